/*
 * Pages child views horizontally: each child is measured and laid side by side with pageSpacing,
 * and pageOffsets holds the scroll X that shows each page. Drags pass through
 * onInterceptTouchEvent and onTouchEvent, which move scrollPosition, share deltas with an outer
 * nested-scrolling parent, and on release pick a page from distance and velocity. Animations run
 * on an OverScroller: smoothScrollBy stores the target in pendingPage and computeScroll makes it
 * currentPage once the scroller finishes. As a nested-scrolling parent it also turns a child's
 * horizontal scrolls and flings into page moves, and scrollTo renders positions outside the range
 * as damped overscroll.
 */
package app.launcher.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import util.Utilities;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;

import java.util.WeakHashMap;

/**
 * Subclasses get onDragStarted and onPageCountChanged as hooks; both are empty here.
 */
public abstract class PagedViewGroup extends ViewGroup implements NestedScrollingParent3 {

    /**
     * Fraction of page width a slow drag must cover to move one page on release; with a 1000 px
     * page that is 400 px.
     */
    private static final float FAST_SCROLL_VELOCITY_THRESHOLD = 0.4f;
    private static final int INDEX_INVALID = -1;
    private static final int INDEX_INVALID_UINT = -1;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Dp values here are converted to pixels by display density in the constructor.
     */
    private static final int MIN_FLING_VELOCITY_DP = 500;
    private static final int PAGE_INVALID = -1;
    /**
     * Fraction of page width a child-driven nested scroll must move away from the current page
     * offset before onStopNestedScroll advances a page instead of snapping back.
     */
    private static final float PAGE_SLOP = 0.4f;
    /**
     * Fraction of page width past which a drag followed by an opposite fast fling returns to the
     * current page; a 1000 px page gives 333 px.
     */
    private static final float PAGE_VIEW_COUNT_THRESHOLD = 0.33f;
    /**
     * Largest overscroll shown, as a fraction of page width: 70 px for a 1000 px page.
     */
    private static final float OVER_SCROLL_AMOUNT = 0.07f;

    /**
     * Centre of the sine curve in flingToPage: a distance of half a page width gives no sine
     * offset.
     */
    private static final float MARGIN_THRESHOLD = 0.5f;
    private static final int MAX_FLING_VELOCITY_DP = 1500;
    public static final EaseOutQuintInterpolator SCROLL_INTERPOLATOR = new EaseOutQuintInterpolator();
    private static final int SNAP_VELOCITY_DP = 250;

    /**
     * Animation durations in milliseconds; the recover one is used when snapping back from
     * overscroll.
     */
    private static final int SCROLL_DURATION = 750;
    private static final int SCROLL_DURATION_RECOVER = 270;

    /**
     * Pointer whose X drives the drag; INVALID_POINTER_ID between gestures.
     */
    public int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of the page shown at rest; replaced by pendingPage when an animation finishes, and set
     * directly by setCurrentPage and nested-scroll handling.
     */
    public int currentPage = 0;
    /**
     * True until the first layout with a valid currentPage jumps there; until then smoothScrollBy
     * jumps instead of animating.
     */
    public boolean firstLayout = true;
    public boolean isDragging;
    public boolean isRtl;
    /**
     * X of the active pointer at the last processed move, in the event's coordinates.
     */
    public float lastMotionX;
    /**
     * Copy of the last configuration, diffed in onConfigurationChanged.
     */
    public Configuration lastConfiguration;
    public int maxFlingVelocity;
    /**
     * Velocity floor in px/s used by flingToPage when deriving duration, so slower flings do not
     * stretch the animation.
     */
    public int maxSettleVelocity;
    /**
     * Largest in-range scroll X: the offset of the rightmost laid-out page (the last child under
     * LTR, child 0 under RTL).
     */
    public int maxScrollX;
    /**
     * Scroll X that brings each page into view, indexed like the children; rebuilt in onLayout.
     */
    public int[] pageOffsets;
    public int pageSpacing;

    /**
     * Target page of the running animation, or PAGE_INVALID; computeScroll moves it into
     * currentPage when the scroller finishes.
     */
    public int pendingPage = PAGE_INVALID;
    /**
     * Set by screen size or orientation changes so the next layout re-snaps to the target page.
     */
    public boolean pendingLayoutRecalc;
    public OverScroller scroller;
    /**
     * Logical scroll X, not clamped to [0, maxScrollX]; getScrollX shows only a damped amount
     * beyond that range.
     */
    public int scrollPosition;
    public int minFlingVelocity;
    public NestedScrollingChildHelper nestedScrollDelegate;
    public NestedScrollingParentHelper nestedScrollState;
    /**
     * Fling speed in px/s below which flingToPage uses the fixed SCROLL_DURATION.
     */
    public int snapThreshold;
    public int touchSlop;
    /**
     * X where the gesture, or the pointer that took over, went down.
     */
    public float touchDownX;
    /**
     * Window shift reported by the nested-scrolling parent during this gesture, added back to
     * events so distance and velocity ignore that movement of this view.
     */
    public int touchScrollOffset;
    /**
     * Sum of absolute horizontal movement in the gesture; a fling also needs it above touchSlop.
     */
    public float totalDeltaX;
    public VelocityTracker velocityTracker;

    /**
     * Reused offsetInWindow array for nested-scroll dispatch during drags.
     */
    public final int[] nestedOffsets = new int[2];


    /**
     * Reused consumed array for nested-scroll dispatch during drags.
     */
    public final int[] nestedConsumed = new int[2];


    /**
     * Scratch point for hitTestNestedPage, which rewrites it into child coordinates.
     */
    public final int[] touchPoint = new int[2];

    /**
     * Width and height of each page: measured size minus padding.
     */
    public final int[] pageSize = new int[2];

    public PagedViewGroup(Context context) {
        super(context);

        Resources resources = getResources();
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledPagingTouchSlop();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();

        // Example at density 2.0: minimum fling 1000 px/s, snap threshold 500 px/s, settle
        // velocity 3000 px/s.
        float density = resources.getDisplayMetrics().density;
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        snapThreshold = (int) (SNAP_VELOCITY_DP * density);
        maxSettleVelocity = (int) (MAX_FLING_VELOCITY_DP * density);

        // Every page animation uses this scroller with an ease-out quint curve.
        scroller = new OverScroller(getContext(), SCROLL_INTERPOLATOR);

        Configuration config = resources.getConfiguration();
        isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Kept as a copy so later configurations can be diffed against it.
        lastConfiguration = new Configuration(config);
        nestedScrollState = new NestedScrollingParentHelper(this);
        nestedScrollDelegate = new NestedScrollingChildHelper(this);
        // Turns on the child side so drags and flings can be offered to an outer nested-scrolling
        // parent.
        setNestedScrollingEnabled(true);
    }

    /**
     * Type-aware parent callbacks forward to the legacy overloads and ignore the input type.
     */
    @Override
    public final void onNestedScrollAccepted(View consumer, View originalConsumer, int axes, int type) {
        onNestedScrollAccepted(consumer, originalConsumer, axes);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollDelegate.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollDelegate.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // Always dispatched as a touch scroll (type 0).
        return nestedScrollDelegate.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    @Override
    public final boolean dispatchNestedScroll(int
                                                      dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollDelegate.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * X left over by the child moves the pages; both leftovers are then marked consumed, and the
     * original deltas are forwarded to this view's own parent.
     */
    @Override
    public final void onNestedScroll(View consumer, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        scrollBy(dxUnconsumed, 0);
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
        nestedScrollDelegate.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type, consumed);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollState.getNestedScrollAxes();
    }

    @Override
    public final void computeScroll() {
        // While the animation runs, follow the scroller and invalidate to draw the next frame;
        // scrollPosition is compared as well because it can differ from getScrollX under
        // overscroll.
        if (scroller.computeScrollOffset()) {
            if (scrollPosition != scroller.getCurrX() || getScrollX() != scroller.getCurrX())
                scrollTo(scroller.getCurrX(), 0);
            invalidate();
        } else {
            // After the scroller finishes, the animation's target becomes the current page once
            // and is then cleared.
            int targetPage = pendingPage;
            if (targetPage != PAGE_INVALID) {
                currentPage = getValidPage(targetPage);
                pendingPage = PAGE_INVALID;
            }
        }
    }

    @Override
    public final void onStopNestedScroll(View target, int type) {
        onStopNestedScroll(target);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return nestedScrollDelegate.hasNestedScrollingParent(0);
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return nestedScrollDelegate.isNestedScrollingEnabled();
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public final boolean onStartNestedScroll(View target, View originalTarget, int axes, int type) {
        return onStartNestedScroll(target, originalTarget, axes);
    }

    @Override
    public final void stopNestedScroll() {
        nestedScrollDelegate.stopNestedScroll(0);
    }

    /**
     * Stops the animation where it is; with clearPending false the target survives and the next
     * computeScroll commits it as currentPage.
     */
    public final void abortScroll(boolean clearPending) {
        scroller.abortAnimation();
        if (clearPending)
            pendingPage = PAGE_INVALID;
    }

    /**
     * Begins a drag once the active pointer moves more than touchSlop in X from lastMotionX and no
     * child is running a horizontal nested scroll here. Example: slop 16, lastMotionX 100, x 120
     * starts a drag.
     */
    public final void handleMoveEvent(MotionEvent event) {
        int childCount = getChildCount();
        if (childCount < 1) return;

        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex == INDEX_INVALID_UINT) return;

        float x = event.getX(pointerIndex);
        boolean pastSlop = (int) Math.abs(x - lastMotionX) > touchSlop;
        // Bit 1 is the horizontal scroll axis.
        boolean scrollingHorizontally = (getNestedScrollAxes() & 1) != 0;
        if (pastSlop && !scrollingHorizontally) {
            isDragging = true;

            totalDeltaX = totalDeltaX + Math.abs(lastMotionX - x);
            // Resetting the anchor to the crossing point keeps the first drag move from jumping by
            // the slop distance.
            lastMotionX = x;
            touchScrollOffset = 0;
            onDragStarted();
        }
    }

    /**
     * Only screen size and orientation changes flag a re-snap; other changes just refresh the
     * stored copy.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        int typeConfigurationChange = ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION;
        if ((newConfig.diff(lastConfiguration) & typeConfigurationChange) != 0) {
            pendingLayoutRecalc = true;
        }
        lastConfiguration.setTo(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns isDragging, so this view takes the gesture once a drag has begun; the velocity
     * tracker starts with the first event it sees.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int childCount = getChildCount();
        if (childCount <= 0) return false;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getActionMasked();

        // Once dragging, moves are claimed at once without re-checking slop.
        if (action == MotionEvent.ACTION_MOVE && isDragging) return true;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until a down has set the active pointer.
                if (activePointerId != INVALID_POINTER_ID) {
                    handleMoveEvent(event);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                totalDeltaX = 0;
                touchDownX = lastMotionX;
                activePointerId = event.getPointerId(0);

                // A touch during a settling animation catches it as a drag, unless the touch lands
                // on a pager nested inside this one, which then gets the gesture.
                if (isPageSettling()) {
                    int x = (int) touchDownX;
                    int[] point = touchPoint;
                    point[0] = x;
                    point[1] = (int) event.getY();

                    isDragging = !hitTestNestedPage(this, point, touchSlop);
                    if (isDragging) {
                        onDragStarted();
                    }
                } else {
                    // An animation within a third of touchSlop of its end is finished by jumping
                    // to its target page.
                    if (!scroller.isFinished()) {
                        setCurrentPage(getNextPage());
                    }
                }
                // Announces a horizontal nested scroll (axis 1) to any outer parent.
                startNestedScroll(1);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetTouch();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The tracker is dropped and recreated on the next event, so velocity restarts
                // from the remaining pointer.
                handlePointerUp(event);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return isDragging;
    }

    /**
     * Places pages left to right from the left padding, spaced by pageSpacing; under RTL the loop
     * starts at the last child so child 0 ends up rightmost.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int pageCount = getChildCount();
        boolean offsetChanged = false;
        // The offsets array follows the child count; a new array counts as changed.
        if (pageOffsets == null || pageCount != pageOffsets.length) {
            pageOffsets = new int[pageCount];
            offsetChanged = true;
        }
        if (pageCount == 0) {
            maxScrollX = 0;
            return;
        }

        int childLeft = getPaddingLeft();
        int childRight = childLeft + pageSize[0];
        int childTop = getPaddingTop();
        int childBottom = childTop + pageSize[1];
        int contentLeft = getPaddingLeft();
        int contentRight = getWidth() - getPaddingRight();
        int startIndex = this.isRtl ? (pageCount - 1) : 0;
        int endIndex = this.isRtl ? -1 : pageCount;
        int step = this.isRtl ? -1 : 1;
        for (int i = startIndex; i != endIndex; i += step) {
            getChildAt(i).layout(childLeft, childTop, childRight, childBottom);
            // LTR offset is how far the page's right edge passes the content right edge, floored
            // at 0; RTL offset is the distance from the content left. Example LTR, width 1080, no
            // padding, spacing 20: page 1 spans 1100 to 2180, so its offset is 1100.
            int offset = this.isRtl ? (childLeft - contentLeft) : Math.max(0, childRight - contentRight);
            if (this.pageOffsets[i] != offset) {
                this.pageOffsets[i] = offset;
                offsetChanged = true;
            }

            childLeft = childRight + pageSpacing;
            childRight = childLeft + pageSize[0];
        }

        // The page laid out furthest right gives the scroll limit.
        maxScrollX = getPageOffset(this.isRtl ? 0 : pageCount - 1);

        // The first layout with a valid page shows it at once without animating.
        if (firstLayout && currentPage >= 0 && currentPage < pageCount) {
            jumpToCurrentPage();
            firstLayout = false;
        }

        // When offsets shift with no animation running, or after a size change, jump back onto the
        // target page so it stays aligned.
        if ((scroller.isFinished() && offsetChanged) || pendingLayoutRecalc) {
            pendingLayoutRecalc = false;
            setCurrentPage(getNextPage());
        }
    }

    /**
     * Every child is measured exactly to the padded size; a zero width or height falls back to
     * ViewGroup's own measuring and children are not measured here.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pageCount = getChildCount();
        if (pageCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0 && height > 0) {
            pageSize[0] = width - getPaddingLeft() - getPaddingRight();
            pageSize[1] = height - getPaddingTop() - getPaddingBottom();

            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageSize[0], View.MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageSize[1], View.MeasureSpec.EXACTLY);

            int i = 0;
            while (i < pageCount) {
                getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
                i++;
            }
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A child's fling cancels any animation and moves at most one page: under LTR negative
     * velocity goes to the next page and positive to the previous, mirrored under RTL. Returns
     * false for zero velocity or at either end, leaving the fling unconsumed.
     */
    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        abortScroll(true);
        if (velocityX == 0f) return false;

        boolean fastFling = isRtl ? velocityX > 0f : velocityX < 0f;

        if (!fastFling && currentPage > 0) {
            flingToPage(currentPage - 1, (int) velocityX);
            return true;
        }

        if (fastFling && currentPage < getChildCount() - 1) {
            flingToPage(currentPage + 1, (int) velocityX);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Pre-fling is left entirely to this view's own parent.
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Before a page's child scrolls, this pager takes the part of dx that brings that page back to
     * its offset. Example: page offset 1100, scrollPosition 1000 gives 100; dx 30 consumes 30, dx
     * 150 consumes only 100.
     */
    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int pageIndex = INDEX_INVALID;
        // Only targets whose direct parent is one of the pages are handled.
        View view = (View) target.getParent();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == view) {
                pageIndex = i;
                break;
            }
        }
        if (pageIndex == INDEX_INVALID) return;

        int pageScrollOffset = getPageOffset(pageIndex) - scrollPosition;
        if (dx > 0 && pageScrollOffset > 0) {
            int clampedDx = Utilities.clamp(dx, 0, pageScrollOffset);
            scrollBy(clampedDx, 0);
            consumed[0] = clampedDx;
            return;
        } else if (dx >= 0 || pageScrollOffset >= 0) {

            // The page is aligned or dx moves away from it, so the outer parent gets the chance
            // instead.
            dispatchNestedPreScroll(dx, dy, consumed, null);
        } else {
            // dx is negative and the page lies to the left: consume down to the remaining negative
            // gap.
            int clampedDx = Utilities.clamp(dx, pageScrollOffset, 0);
            scrollBy(clampedDx, 0);
            consumed[0] = clampedDx;
        }
    }

    /**
     * Legacy overload: applies unconsumed Y to this view's vertical scroll and forwards what moved
     * and what is left.
     */
    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int deltaY = getScrollY();
        scrollBy(0, dyUnconsumed);
        int scrolled = getScrollY() - deltaY;
        nestedScrollDelegate.dispatchNestedScroll(0, scrolled, 0, dyUnconsumed - scrolled, null);
    }

    @Override
    public final void onNestedScrollAccepted(View target, View nestedScrollTarget, int axes) {
        nestedScrollState.onNestedScrollAccepted(target, nestedScrollTarget, axes);
        // Propagates the accepted nested scroll outward as a horizontal one.
        startNestedScroll(1);
    }

    /**
     * Accepts horizontal scrolls only; any animation target is committed first and the animation
     * stopped, even when the scroll is refused.
     */
    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        if (pendingPage != PAGE_INVALID) {
            currentPage = pendingPage;
        }
        abortScroll(true);
        return (axes & 1) != 0;
    }

    /**
     * Decides the page after a child-driven scroll stops, unless an animation is already running.
     * Example: page width 1000, scrollPosition 500 past page 0's offset: 500 exceeds 400, so LTR
     * goes to page 1; 300 would snap back.
     */
    @Override
    public final void onStopNestedScroll(View target) {
        nestedScrollState.onStopNestedScroll(target);
        if (!scroller.isFinished()) return;

        int pageWidth = getChildAt(currentPage).getMeasuredWidth();
        int pageScrollOffset = scrollPosition - getPageOffset(currentPage);
        boolean isPageSlopEnough = Math.abs(pageScrollOffset) > PAGE_SLOP * pageWidth;
        boolean atEdge = getScrollX() < 0 || maxScrollX < getScrollX();

        if (atEdge || !isPageSlopEnough) {
            snapToNearestPage();
        } else {
            // Positive offset means scrolled right of the page: next page under LTR, previous
            // under RTL.
            int targetPage = (pageScrollOffset > 0 ? this.isRtl : !this.isRtl) ?
                    currentPage - 1 : currentPage + 1;
            scrollToPage(targetPage, SCROLL_DURATION);
        }
    }

    /**
     * Returns true whenever there are pages, so this view receives the rest of the gesture.
     * Velocity is tracked on a copy shifted by touchScrollOffset.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() <= 0) return false;

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchScrollOffset = 0;
        }
        MotionEvent motionEvent = MotionEvent.obtain(event);
        motionEvent.offsetLocation(touchScrollOffset, 0f);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    // Active pointer missing from this event: skip the move but keep consuming.
                    if (pointerIndex == INDEX_INVALID) {
                        motionEvent.recycle();
                        return true;
                    }
                    float x = event.getX(pointerIndex);
                    // Positive deltaX means the finger moved left, so scroll X grows.
                    int deltaX = (int) (lastMotionX - x);
                    totalDeltaX = totalDeltaX + Math.abs(deltaX);
                    lastMotionX = x;
                    int[] consumed = nestedConsumed;
                    int[] offset = nestedOffsets;
                    // The outer parent sees the move first; when it takes part, what it consumed
                    // is removed and its window shift recorded.
                    if (dispatchNestedPreScroll(deltaX, 0, consumed, offset)) {

                        deltaX -= consumed[0];
                        touchScrollOffset += offset[0];
                    }
                    lastMotionX -= offset[0];
                    int oldScrollPosition = scrollPosition;
                    // The in-range part is applied first so the parent can be offered the
                    // remainder. Example: maxScrollX 2200, scrollPosition 2180, deltaX 50 scrolls
                    // 20 and leaves 30.
                    int newScrollX = Utilities.clamp(oldScrollPosition + deltaX, 0, maxScrollX);
                    scrollTo(newScrollX, getScrollY());
                    int scrolledAmount = scrollPosition - oldScrollPosition;
                    int remainingDeltaX = deltaX - scrolledAmount;

                    consumed[0] = 0;
                    int[] offsetInWindow = nestedOffsets;
                    nestedScrollDelegate.dispatchNestedScroll(scrolledAmount, 0, remainingDeltaX, 0, offsetInWindow, 0, consumed);
                    // If the parent took none of the remainder it becomes overscroll here, since
                    // scrollBy works on the unclamped scrollPosition.
                    if (consumed[0] == 0) {
                        scrollBy(remainingDeltaX, 0);
                    }

                    // After the scroll dispatch, nestedOffsets carries that dispatch's window
                    // shift, which is applied too.
                    lastMotionX = lastMotionX - offset[0];
                    touchScrollOffset += offset[0];
                } else {
                    handleMoveEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    float x = event.getX(pointerIndex);
                    // Drag distance since down with the parent's window shifts added back;
                    // negative means dragged left.
                    int offsetLocationX = (int) (x - touchDownX) + touchScrollOffset;
                    int pageWidth = getChildAt(currentPage).getMeasuredWidth();
                    boolean pastThresh = Math.abs(offsetLocationX) > FAST_SCROLL_VELOCITY_THRESHOLD * pageWidth;
                    // Velocity in px/s, capped at the platform maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
                    totalDeltaX = totalDeltaX + Math.abs(lastMotionX - x);
                    // A fling needs both movement beyond touchSlop and speed above
                    // minFlingVelocity.
                    boolean fastFling = totalDeltaX > touchSlop && Math.abs(velocityX) > minFlingVelocity;
                    boolean leftFling = offsetLocationX < 0;
                    boolean leftVelocity = velocityX < 0;
                    // True when the drag exceeds a third of the page width.
                    boolean isOffsetSmall = Math.abs(offsetLocationX) > pageWidth * PAGE_VIEW_COUNT_THRESHOLD;
                    boolean isSameDirection = Math.signum(velocityX) == Math.signum(offsetLocationX);
                    // A fast fling against a long drag returns to the current page.
                    boolean reverseFling = isOffsetSmall && !isSameDirection && fastFling;
                    int targetPage;
                    // Example: page 1000, dragged 400 left then flung right at 2000 px/s with a
                    // 1000 px/s floor: reverseFling holds and the target stays on the current
                    // page.
                    if (fastFling) {
                        if (leftVelocity) {
                            // Leftward fling not at the end of the range: one page forward under
                            // LTR, back under RTL, unless reversed.
                            if (scrollPosition < maxScrollX) {

                                targetPage = currentPage;
                                if (!reverseFling) {
                                    targetPage += isRtl ? -1 : 1;
                                }
                                flingToPage(targetPage, velocityX);
                            } else {
                                // At the end of the range the fling is offered to the outer parent
                                // and this pager settles back.
                                dispatchNestedFling(velocityX, 0f, false);
                                snapToNearestPage();
                            }
                        } else if (scrollPosition > 0) {

                            targetPage = currentPage;
                            if (!reverseFling) {
                                targetPage += isRtl ? 1 : -1;
                            }
                            flingToPage(targetPage, velocityX);
                        } else {
                            dispatchNestedFling(velocityX, 0f, false);
                            snapToNearestPage();
                        }

                    } else if (pastThresh) {
                        // Slow release past the distance threshold: leftward drags go to the next
                        // page under LTR, mirrored under RTL.
                        if (leftFling) {
                            targetPage = !reverseFling ? currentPage + (isRtl ? -1 : 1) : currentPage;
                        } else {
                            targetPage = !reverseFling ? currentPage + (isRtl ? 1 : -1) : currentPage;
                        }
                        // While overscrolled, only settle back into range.
                        boolean atEdge = getScrollX() < 0 || maxScrollX < getScrollX();
                        if (atEdge) {
                            snapToNearestPage();
                        } else {
                            flingToPage(targetPage, velocityX);
                        }
                    } else {
                        // Short slow drag: return to whichever page is nearest.
                        snapToNearestPage();
                    }
                }
                resetTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Cancelled drags settle on the nearest page.
                    snapToNearestPage();
                }
                resetTouch();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // A down during a settling animation catches it: the scroller stops but keeps its
                // target page.
                isDragging = isPageSettling();
                if (isDragging) {
                    onDragStarted();
                }
                if (isDragging) {
                    abortScroll(false);
                } else if (!scroller.isFinished()) {
                    setCurrentPage(getNextPage());
                }
                float downX = event.getX();
                touchDownX = downX;
                lastMotionX = downX;
                totalDeltaX = 0f;
                touchScrollOffset = 0;
                activePointerId = event.getPointerId(0);
                startNestedScroll(1);
                break;
        }
        motionEvent.recycle();
        return true;
    }

    @Override
    public final void onViewAdded(View view) {
        super.onViewAdded(view);
        // Subclasses hear the new count after every added child.
        onPageCountChanged(getChildCount());
    }

    @Override
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // Keeps currentPage within the shrunk child range before subclasses hear the new count.
        currentPage = getValidPage(currentPage);
        onPageCountChanged(getChildCount());
    }

    public void onDragStarted() {
    }

    public void onPageCountChanged(int count) {
    }

    /**
     * Animates to the page nearest the current view.
     */
    public void reset() {
        snapToNearestPage();
    }

    /**
     * Below snapThreshold the fixed 750 ms is used; faster flings get a duration from distance and
     * speed. Example: width 1000, distance 1000, velocity 2000 px/s, maxSettleVelocity 3000: n is
     * 1, v is about 617, 617 / 3000 s rounds to 206 ms, times 4 gives 824 ms.
     */
    public final void flingToPage(int page, int velocity) {
        page = getValidPage(page);
        int width = pageSize[0];
        int delta = width / 2;
        if (Math.abs(velocity) < snapThreshold) {
            scrollToPage(page, SCROLL_DURATION);
            return;
        }
        int pageScrollOffset = getPageOffset(page) - scrollPosition;
        // n is the distance as a fraction of one page width, capped at 1.
        float n = Math.min(1.0f, Math.abs(pageScrollOffset) * 1.0f / (delta * 2));
        float v = delta * (float) Math.sin((float) ((n - MARGIN_THRESHOLD) * 0.4712389167638204)) + delta;
        // Speeds below maxSettleVelocity are raised to it, so only faster flings shorten the
        // animation.
        int duration = Math.round(Math.abs(v / Math.max(maxSettleVelocity, Math.abs(velocity))) * 1000.0f) * 4;
        smoothScrollBy(page, pageScrollOffset, duration);
    }

    /**
     * Shows the current page instantly, or scroll 0 when currentPage is out of range. The scroller
     * is moved to that position and force-finished so isPageSettling and computeScroll see no
     * animation, and any pending target is dropped.
     */
    public final void jumpToCurrentPage() {
        int page = this.currentPage;
        int scrollX = 0;
        if (page >= 0 && page < getChildCount()) {
            scrollX = getPageOffset(this.currentPage);
        }
        scrollTo(scrollX, 0);
        OverScroller overScroller = this.scroller;
        overScroller.startScroll(overScroller.getCurrX(), getScrollY(), scrollX - this.scroller.getCurrX(), 0);
        this.scroller.forceFinished(true);
        this.pendingPage = PAGE_INVALID;
    }

    // Steps past pages whose offsets lie outside the scroll range, then clamps to a child index.
    public final int getValidPage(int page) {
        // Direction toward higher offsets: +1 under LTR, -1 under RTL. An index outside the array
        // reads offset 0, so index 5 with 3 pages is not moved by either loop and only the final
        // clamp applies.
        int i = !this.isRtl ? 1 : -1;
        int j = getPageOffset(page);
        while (j < 0) {
            page += i;
            int k = getPageOffset(page);
            if (k <= j) {
                j = k;
                break;
            }
            j = k;
        }
        while (j > this.maxScrollX) {
            page -= i;
            int k = getPageOffset(page);
            if (k >= j) break;
            j = k;
        }
        return Utilities.clamp(page, 0, getChildCount() - 1);
    }

    public final int getPageOffset(int page) {
        // 0 before the first layout and for any index outside the array.
        if (pageOffsets == null) return 0;
        return (page < pageOffsets.length && page >= 0) ? pageOffsets[page] : 0;
    }

    public int getNextPage() {
        // The animation's target when one is pending, otherwise the page at rest.
        return pendingPage != PAGE_INVALID ? pendingPage : currentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    // Whether the point, widened by the slop, lands on a nested PagedViewGroup; the point is moved into child coordinates.
    public static boolean hitTestNestedPage(ViewGroup viewGroup, int[] point, int dx) {
        // Children are tried in index order and the first whose bounds, widened by dx on every
        // side, contain the point decides: a pager returns true, another ViewGroup is searched
        // recursively, any other view returns false.
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                boolean withinBounds = true;

                // Converts to child coordinates through the parent's scroll. Example: x 500 with
                // scrollX 1080 and child left 1080 gives 1080 - 1080 + 500 = 500.
                int newX = point[0] + viewGroup.getScrollX() - child.getLeft();
                int newY = point[1] + viewGroup.getScrollY() - child.getTop();
                int left = -dx;

                if (newX < left || newX > child.getRight() - child.getLeft() + dx) {
                    withinBounds = false;
                }
                if (newY < left || newY > child.getBottom() - child.getTop() + dx) {
                    withinBounds = false;
                }

                if (withinBounds) {
                    // Only a hit rewrites the point, so recursion starts from coordinates local to
                    // that child.
                    point[0] = newX;
                    point[1] = newY;
                }

                if (withinBounds) {
                    if (child instanceof PagedViewGroup) {
                        return true;
                    }
                    if (child instanceof ViewGroup) {
                        return hitTestNestedPage((ViewGroup) child, point, dx);
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public final boolean isPageSettling() {
        // Running and at least a third of touchSlop from its end; integer division, so slop 24
        // gives 8 px.
        return Math.abs(scroller.getFinalX() - scroller.getCurrX()) >= touchSlop / 3 &&
                !scroller.isFinished();
    }

    @Override
    public final void scrollBy(int x, int y) {
        // Relative to the unclamped scrollPosition, so repeated calls past an edge accumulate
        // overscroll.
        scrollTo(scrollPosition + x, getScrollY() + y);
    }

    // scrollPosition keeps the unclamped position; the part beyond the range is shown as overscroll.
    @Override
    public final void scrollTo(int x, int y) {
        // Example: maxScrollX 2200, x 2300: the view sits at 2200 and applyOverScroll gets 100; x
        // -50 pins to 0 and passes -50.
        scrollPosition = x;

        if (x < 0) {
            super.scrollTo(0, y);
        } else if (x > maxScrollX) {
            super.scrollTo(maxScrollX, y);
            x -= maxScrollX;
        } else {
            super.scrollTo(x, y);
            return;
        }

        applyOverScroll(x);
    }

    /**
     * Drops any animation and its target, then jumps to the validated page; with no children
     * nothing else changes.
     */
    public void setCurrentPage(int page) {
        if (!this.scroller.isFinished()) {
            abortScroll(true);
        }

        if (this.getChildCount() != 0) {
            this.currentPage = this.getValidPage(page);
            this.jumpToCurrentPage();
            this.invalidate();
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollDelegate.setNestedScrollingEnabled(enabled);
    }

    public void setPageSpacing(int pageSpacing) {
        this.pageSpacing = pageSpacing;
        // Offsets depend on spacing, so layout is redone.
        requestLayout();
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return nestedScrollDelegate.startNestedScroll(axes, 0);
    }

    public final void smoothScrollBy(int targetPage, int pageScrollDelta, int duration) {
        // Before the first layout offsets are unknown, so the page is shown directly.
        if (firstLayout) {
            setCurrentPage(targetPage);
            return;
        }

        pendingPage = getValidPage(targetPage);
        // A zero duration becomes the distance in pixels read as milliseconds.
        if (duration == 0) duration = Math.abs(pageScrollDelta);

        // With no distance no animation starts; pendingPage is still committed by the next
        // computeScroll, which sees a finished scroller.
        if (pageScrollDelta != 0) {
            if (!scroller.isFinished()) {
                abortScroll(false);
            }
            // Starts from the unclamped scrollPosition so an overscrolled view animates back from
            // where it logically is.
            scroller.startScroll(scrollPosition, 0, pageScrollDelta, 0, duration);
            invalidate();
        }
    }

    // Damped offset shown past either end of the scroll range.
    public final void applyOverScroll(int dx) {
        // Ease-out cubic on the fraction of a page width, capped once dx reaches one page.
        // Example: page 1000, dx 100: fraction 0.1 becomes -0.9, cubed -0.729, plus 1 gives 0.271,
        // times 70 gives 19 px.
        if (dx == 0) return;

        int pageWidth = pageSize[0];
        int overScrollAmount;
        if (Float.compare(dx, 0) == 0) {
            overScrollAmount = 0;
        } else {
            float fraction = dx * 1.0f / pageWidth;
            float direction = fraction / Math.abs(fraction);
            fraction = Math.abs(fraction) - 1.0f;
            float overScrollFactor = (fraction * fraction * fraction + 1.0f) * direction;

            overScrollAmount = Math.round((Math.abs(overScrollFactor) >= 1.0f ? overScrollFactor / Math.abs(overScrollFactor) : overScrollFactor) * OVER_SCROLL_AMOUNT * pageWidth);
        }

        // When called from scrollTo, the base is the range edge it just pinned the view to.
        super.scrollTo(Utilities.clamp(getScrollX(), 0, maxScrollX) + overScrollAmount, getScrollY());
        invalidate();
    }

    /**
     * Ends the gesture: releases the tracker, clears drag state and stops the outward nested
     * scroll.
     */
    public final void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        isDragging = false;
        activePointerId = INVALID_POINTER_ID;
        stopNestedScroll();
    }

    public final void handlePointerUp(MotionEvent event) {
        int actionIndex = event.getActionIndex();
        // Only the active pointer lifting matters; the other of the first two pointers takes over
        // and the distance anchors restart at its X, so measuring does not jump between fingers.
        if (event.getPointerId(actionIndex) == activePointerId) {
            int targetIndex = actionIndex == 0 ? 1 : 0;
            float newDownX = event.getX(targetIndex);
            lastMotionX = newDownX;
            touchDownX = newDownX;
            activePointerId = event.getPointerId(targetIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Chooses the child whose centre is closest to the view centre, using displayed scroll X
     * including overscroll. Example: width 1000, no spacing, scrollX 1400: centres 1500 and 2500
     * sit 400 and 600 from 1900, so page 1 wins.
     */
    public final void snapToNearestPage() {
        int targetDisplacementX;
        int nearestPage = 0;
        int scrollX = getScrollX();
        int currentPageCenterX = scrollX + (pageSize[0] >> 1);
        int pageCount = getChildCount();
        int minDis = Integer.MAX_VALUE;
        int index = -1;

        int i = 0;
        while (i < pageCount) {
            int pageLeft = 0;
            if (i >= 0 && i < getChildCount()) {
                pageLeft = getChildAt(i).getLeft();
            }
            int distance = pageLeft + (pageSize[0] >> 1) - currentPageCenterX;
            if (Math.abs(distance) < minDis) {
                minDis = Math.abs(distance);
                index = i;
            }
            i++;
        }
        nearestPage = index;
        boolean isScrollXInRange = getScrollX() <= maxScrollX && getScrollX() >= 0;
        // Holds a duration: shorter when recovering from overscroll.
        targetDisplacementX = isScrollXInRange ? SCROLL_DURATION : SCROLL_DURATION_RECOVER;
        scrollToPage(nearestPage, targetDisplacementX);
    }

    public final void scrollToPage(int page, int duration) {
        // Animates from the unclamped position to the validated page's offset.
        page = getValidPage(page);
        int scrollLength = getPageOffset(page) - scrollPosition;
        smoothScrollBy(page, scrollLength, duration);
    }


}
