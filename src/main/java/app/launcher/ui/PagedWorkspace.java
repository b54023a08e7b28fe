/*
 * Paged container for the launcher's workspace pages. It decides when a touch belongs to itself
 * rather than to a scrollable child, feeds touches to a SwipeDetector, and keeps the shared
 * WorkspaceMetrics in step with its measured size and window insets. On a down event it records
 * the start point and finds any scrollable view under the finger. On a move it takes over when
 * that view can't scroll further in the drag direction. A rightward move past swipeThreshold sets
 * horizontalDrag, which stops feeding the detector until up or cancel. The first layout selects
 * the page whose id is 1.
 */
package app.launcher.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.ActivityLauncher;

import app.workspace.WorkspaceMetrics;

public final class PagedWorkspace extends PagedViewGroup {
    public static final int[] PAGE_SCROLL_AXES = {0, 1};
    public float downX;
    public float downY;
    public View touchedScrollable;
    public boolean horizontalDrag;
    public boolean fullscreen;
    public boolean stableInsets;
    /**
     * -1 means no pointer is tracked; the id is set on down and cleared on up or cancel.
     */
    public int swipePointerId = -1;
    public final int[] touchCoords = new int[2];
    public boolean needsInitialPage = true;
    public final Rect systemInsets = new Rect();
    public WorkspaceMetrics profile;
    public int pagingTouchSlop;
    public int halfTouchSlop;
    public int swipeThreshold;
    public final SwipeDetector touchHandler;

    public PagedWorkspace(Context context, SwipeDetector touchHandler) {
        super(context);
        this.profile = ActivityLauncher.getLauncher(context).gridSettings;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        // Example: a paging slop of 16 px gives a halfTouchSlop of 8 and a swipeThreshold of 32.
        this.halfTouchSlop = (int) ((float) this.pagingTouchSlop * 0.5F);
        this.swipeThreshold = this.pagingTouchSlop * 2;
        this.setClipToPadding(false);
        this.touchHandler = touchHandler;
    }

    /**
     * Depth-first search for the first ScrollView, NestedScrollView, ListView or RecyclerView
     * under touchXY, allowing touchSlop of extra reach on each side. touchXY is rewritten into the
     * hit child's coordinates as the search descends, so callers pass a scratch array. Only the
     * first hit child at each level is explored; if that child is neither scrollable nor a
     * ViewGroup, the search ends with null.
     */
    public static View findScrollableView(ViewGroup container, int[] touchXY, int touchSlop) {
        int childCount = container.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View child = container.getChildAt(i);
                // Converts the touch into child coordinates, counting the parent's scroll; a touch
                // at 300 with scrollX 0 and child left 250 gives x 50.
                int x = touchXY[0] + container.getScrollX() - child.getLeft();
                int y = touchXY[1] + container.getScrollY() - child.getTop();
                boolean intersect = x >= -touchSlop
                        && x <= child.getRight() - child.getLeft() + touchSlop
                        && y >= -touchSlop
                        && y <= child.getBottom() - child.getTop() + touchSlop;
                if (intersect) {
                    touchXY[0] = x;
                    touchXY[1] = y;
                }

                if (intersect) {
                    if (!(child instanceof ScrollView)
                            && !(child instanceof NestedScrollView)
                            && !(child instanceof ListView)
                            && !(child instanceof RecyclerView)) {
                        return child instanceof ViewGroup
                                ? findScrollableView((ViewGroup) child, touchXY, touchSlop) : null;
                    }
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other pointer, and the start point
     * resets to that pointer's position so drag distance is not measured from the lifted finger.
     * Index 1 is used if index 0 lifted; otherwise index 0 is used.
     */
    private void handleSwipePointerUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (event.getPointerId(pointerIndex) == this.swipePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.downX = event.getX(newPointerIndex);
            this.downY = event.getY(newPointerIndex);
            this.swipePointerId = event.getPointerId(newPointerIndex);
        }

    }

    /**
     * Linear search; returns -1 when no child has the id, including when there are no children.
     */
    public final int indexOfChildWithId(int id) {
        int childCount = this.getChildCount();
        if (childCount == 0) {
            return -1;
        }
        for (int i = 0; i != childCount; ++i) {
            if (getChildAt(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses the system UI flags from the two modes. With neither mode set it uses one fixed set;
     * fullscreen picks a larger set and stable-only a middle one, and stableInsets also adds
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION. The same two fields later decide which insets
     * onApplyWindowInsets reads.
     */
    public final void setSystemUiFlags(boolean fullscreen, boolean stableInsets) {
        this.fullscreen = fullscreen;
        this.stableInsets = stableInsets;
        int flags;
        if (!fullscreen && !stableInsets) {
            flags = 1792;
        } else {
            if (fullscreen) {
                flags = 5892;
            } else {
                flags = 5888;
            }

            if (stableInsets) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }

        this.setSystemUiVisibility(flags);
    }

    /**
     * Puts child where the current child with childId sits and gives child that id. With no
     * current child the position is -1, so addView appends. Passing null only removes the current
     * child, and passing the same view changes nothing.
     */
    public final void replaceChildWithId(ViewGroup child, int childId) {
        int index = indexOfChildWithId(childId);
        View current = null;
        if (index >= 0) {
            current = getChildAt(index);
        }

        if (current != child) {
            int position = this.indexOfChild(current);
            if (current != null) {
                this.removeView(current);
            }
            if (child != null) {
                child.setId(childId);
                this.addView(child, position);
            }
        }
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        int left;
        // stableInsets selects stable insets for the left, right and bottom edges, while
        // fullscreen alone decides the top edge.
        if (this.stableInsets) {
            left = windowInsets.getStableInsetLeft();
        } else {
            left = windowInsets.getSystemWindowInsetLeft();
        }

        int top;
        if (this.fullscreen) {
            top = windowInsets.getStableInsetTop();
        } else {
            top = windowInsets.getSystemWindowInsetTop();
        }

        int right;
        if (this.stableInsets) {
            right = windowInsets.getStableInsetRight();
        } else {
            right = windowInsets.getSystemWindowInsetRight();
        }

        int bottom;
        if (this.stableInsets) {
            bottom = windowInsets.getStableInsetBottom();
        } else {
            bottom = windowInsets.getSystemWindowInsetBottom();
        }

        Rect insets = this.systemInsets;
        insets.set(left, top, right, bottom);
        boolean recalculate = false;
        WorkspaceMetrics metrics = this.profile;
        Context context = this.getContext();
        Rect contentPadding = metrics.contentPadding;
        // Recalculates the metrics only when the insets actually changed, not on every insets
        // dispatch.
        if (!contentPadding.equals(insets)) {
            contentPadding.set(insets);
            metrics.recalculate(context, null);
            recalculate = true;
        }

        // The top inset is left out of the view's padding; it is recorded only in the metrics'
        // contentPadding.
        this.setPadding(insets.left, 0, insets.right, insets.bottom);
        if (recalculate) {
            // Follow-up work is posted only when the metrics were recalculated.
            this.post(new PostedActions(5, this));
        }

        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean handledBySwipe = false;
        boolean intercept = false;
        // While a horizontal drag is active the detector is not fed, so it doesn't react to the
        // sideways swipe.
        if (!horizontalDrag) {
            handledBySwipe = this.touchHandler.onTouchEvent(event);
        }

        switch (action) {
            // Records the start point and looks for a scrollable view under it.
            case MotionEvent.ACTION_DOWN: {
                this.downX = event.getX();
                this.downY = event.getY();
                this.touchCoords[0] = (int) this.downX;
                this.touchCoords[1] = (int) this.downY;
                this.swipePointerId = event.getPointerId(0);
                this.touchedScrollable = findScrollableView(this, this.touchCoords, this.pagingTouchSlop);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.swipePointerId = -1;
                this.horizontalDrag = false;
                break;
            }
            // A rightward move beyond swipeThreshold (twice the paging slop) starts a
            // drag. Leftward moves never set it.
            case MotionEvent.ACTION_MOVE: {
                // Always intercepts when there are no pages. Otherwise the child keeps the touch
                // when nothing scrollable was hit, or when it can still scroll in the drag
                // direction, or when the move is within half the slop. Example: with halfTouchSlop
                // 8, a 20 px downward drag on a list already at its top is intercepted.
                if (this.swipePointerId != -1) {
                    int i = event.findPointerIndex(this.swipePointerId);
                    float x = event.getX(i);
                    if (x - this.downX > this.swipeThreshold) {
                        this.horizontalDrag = true;
                    }

                    float y = event.getY(i);
                    int deltaY = (int) (y - this.downY);
                    if (this.getPageCount() == 0) {
                        intercept = true;
                    } else if (this.touchedScrollable == null
                            || ((
                            this.touchedScrollable.canScrollVertically(-1) || deltaY <= this.halfTouchSlop)
                            && (
                            this.touchedScrollable.canScrollVertically(1)
                                    || deltaY >= -this.halfTouchSlop))) {
                        intercept = false;
                    } else {
                        intercept = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                this.handleSwipePointerUp(event);
            }
        }

        // Intercepts when the pager itself claims the event, or when the detector or the scroll
        // check claimed it and no horizontal drag is in progress.
        if (!super.onInterceptTouchEvent(event) && (!handledBySwipe && !intercept || this.horizontalDrag)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout, so later layouts keep whatever page the user is on.
        if (this.needsInitialPage) {
            // Start on the child whose id is 1
            this.setCurrentPage(this.indexOfChildWithId(1));
            this.needsInitialPage = false;
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero sizes are skipped, so the metrics are never recalculated from an unmeasured pass.
        if (!(MeasureSpec.getSize(widthMeasureSpec) <= 0)
                && !(MeasureSpec.getSize(heightMeasureSpec) <= 0)) {
            WorkspaceMetrics style = this.profile;
            Context ctx = this.getContext();
            if (MeasureSpec.getSize(widthMeasureSpec) != style.overrideWidth
                    || MeasureSpec.getSize(heightMeasureSpec) != style.overrideHeight) {
                style.overrideWidth = MeasureSpec.getSize(widthMeasureSpec);
                style.overrideHeight = MeasureSpec.getSize(heightMeasureSpec);
                style.recalculate(ctx, null);
            }
        }

        // Page spacing follows sidePadding, which recalculate may have just changed, so it is set
        // before super measures the pages.
        this.setPageSpacing(this.profile.sidePadding);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The down event already reached the detector in onInterceptTouchEvent, which always runs
        // on down, so it is not passed a second time.
        if (!this.horizontalDrag && action != MotionEvent.ACTION_DOWN) {
            this.touchHandler.onTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.downY = event.getY();
                this.swipePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.swipePointerId = -1;
                this.horizontalDrag = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.swipePointerId != -1) {
                    int pointerId = event.findPointerIndex(this.swipePointerId);
                    float deltaX = event.getX(pointerId);
                    if (deltaX - this.downX > this.swipeThreshold) {
                        this.horizontalDrag = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                this.handleSwipePointerUp(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public final void requestDisallowInterceptTouchEvent(boolean child) {
        // Resets the swipe detector whenever a child changes its interception request.
        this.touchHandler.reset();
        super.requestDisallowInterceptTouchEvent(child);
    }

    @Override
    public final void requestLayout() {

        // Forces every visible child to lay out again, so a change in the metrics reaches pages
        // that didn't request layout themselves.
        for (int i = 0; i < this.getChildCount(); ++i) {
            View view = this.getChildAt(i);
            if (view.getVisibility() != GONE) {
                view.forceLayout();
            }
        }

        super.requestLayout();
    }

    @Override
    public final void onDragStarted() {
        // Resets the swipe detector when a drag starts.
        this.touchHandler.reset();
    }
}
