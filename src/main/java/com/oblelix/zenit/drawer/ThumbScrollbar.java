/*
 * Draws a faint track with a solid draggable thumb and turns thumb drags into scroll requests on
 * the bound AppDrawer. onDraw derives the thumb length, its offset and the free travel
 * (trackLength) for the current orientation, and onTouchEvent relies on those values from the last
 * draw to hit-test and convert a drag into a fraction. While a drag is active, setScroll ignores
 * incoming progress, so the drawer's scroll feedback cannot move the thumb away from the finger.
 * Orientation comes from the metrics' landscape flag and is recorded in vertical during drawing.
 * Page-count changes animate the same way as in the line scrollbar.
 */
package com.oblelix.zenit.drawer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.launcher.ui.AnimationEndActions;
import app.launcher.ui.AnimatedFloatProperty;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;

import util.Utilities;
import app.workspace.WorkspaceMetrics;

/**
 * The Scrollbar with a single draggable thumb
 */
public final class ThumbScrollbar extends ScrollBar {
    // Animated property for the drawn page count
    public static final AnimatedFloatProperty PAGES_PROPERTY = new AnimatedFloatProperty(Float.class, "num_pages", 9);

    public final WorkspaceMetrics metrics;
    public final int lineHeight;
    public final int thumbWidth;
    public final int thumbHeight;
    public final ViewConfiguration viewConfig;
    public final int dragSlop;


    public boolean vertical = false;
    public float drawnPageCount;
    public float position;
    public ValueAnimator pageAnimator;
    public final Paint trackPaint;
    public final Paint thumbPaint;

    public AppDrawer pagedView;
    public boolean allowPresetPageCount;
    public int trackLength;
    public int thumbLength;
    public int thumbOffset;

    public int downX;
    public int downY;
    public int touchOffset;
    public boolean dragging;
    public boolean hasMoved;

    public ThumbScrollbar(Context context) {
        super(context, 0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        metrics = ActivityLauncher.getLauncher(context).gridSettings;

        Resources res = context.getResources();
        lineHeight = res.getDimensionPixelSize(R.dimen.scrollbar_line_height);
        thumbLength = thumbWidth = res.getDimensionPixelSize(R.dimen.scrollbar_thumb_width);
        thumbHeight = res.getDimensionPixelSize(R.dimen.scrollbar_thumb_height);


        viewConfig = ViewConfiguration.get(context);
        // Distance the touch must travel from its down point before a drag may start.
        dragSlop = metrics.lineWidth;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.WHITE);
        // Low alpha keeps the track faint behind the fully opaque thumb.
        trackPaint.setAlpha(75);


        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAlpha(255);
        thumbPaint.setShadowLayer(3, 0, 2, 0x33000000);
    }

    @Override
    public final void bindTo(AppDrawer pagedView) {
        // The drawer is told about this scrollbar before the reference is stored; PagedWorkspace's
        // setScrollbar pushes its current scroll fraction and page count here straight away.
        pagedView.setScrollbar(this);
        this.pagedView = pagedView;
    }

    public final boolean isOnThumb(int x, int y) {
        boolean touch = true;
        if (!vertical) {
            // The hit test uses touchOffset, the touch's distance from the thumb start, while x
            // and y only pick the mode: the exact thumb span applies when the point is outside the
            // bar or preset counts are off, and only if the thumb is at least 60 px long;
            // otherwise a quarter of the thumb length is added on each side, e.g. thumbLength 40
            // accepts -10 to 50.
            if ((y < 0 || y >= getHeight() || x < 0 || !allowPresetPageCount) && thumbLength >= 60) {
                touch = touch && touchOffset >= 0 && touchOffset <= thumbLength;
            } else {
                // Widened hit area around the thumb
                touch = touch && touchOffset >= -thumbLength * .25f
                        && touchOffset <= thumbLength * 1.25f;
            }
        } else {
            if ((x < 0 || x >= getWidth() || y < 0 || !allowPresetPageCount) && thumbLength >= 60) {
                touch = touch && touchOffset >= 0 && touchOffset <= thumbLength;
            } else {
                // Widened hit area around the thumb
                touch = touch && touchOffset >= -thumbLength * .25f
                        && touchOffset <= thumbLength * 1.25f;
            }
        }
        return touch;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                // touchOffset is measured against the thumbOffset stored by the last onDraw, so a
                // drag keeps the grab point under the finger.
                touchOffset = !vertical ? downX - thumbOffset : downY - thumbOffset;
                if (isOnThumb(x, y)) {
                    // Stop the paged view's scrolling as the thumb is touched
                    pagedView.stopScrolling();
                    // Returning true claims the gesture so the following move events arrive here.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int touchPosition = !vertical ? x : y;
                final int diff = !vertical ? x - downX : y - downY;

                // hasMoved latches once movement passes the paging touch slop and stays set until
                // up or cancel.
                hasMoved |= Math.abs(diff) > viewConfig.getScaledPagingTouchSlop();

                // Because hasMoved is updated just above, a drag begins only on a move whose
                // distance exceeds dragSlop while still within the paging touch slop.
                if (!dragging && !hasMoved && isOnThumb(downX, downY)) {
                    if (Math.abs(diff) > dragSlop) {
                        dragging = true;
                        // Stops the parent from intercepting the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (dragging) {
                    // The scroll fraction is the position of the thumb divided by the
                    // scrollable range
                    int thumbPosition = Utilities.clamp(touchPosition - touchOffset, 0,
                            trackLength);
                    // E.g. trackLength 200, touch at 150 and touchOffset 30 give thumbPosition 120
                    // and a fraction of 0.6.
                    float scrollFraction = thumbPosition /
                            (float) trackLength;
                    // position is set here directly because setScroll ignores updates while
                    // dragging.
                    position = scrollFraction;

                    pagedView.scrollToFraction(scrollFraction);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasMoved = false;
                if (dragging) {
                    dragging = false;
                    // Ending a drag clears the flag before reset, so the return below reports the
                    // gesture as no longer consumed.
                    pagedView.reset();
                }
                break;
        }
        return dragging;
    }

    @Override
    public void setNumPages(int numPages) {
        super.setNumPages(numPages);
        if (drawnPageCount == 0) {
            drawnPageCount = numPages;
            invalidate();
        } else if (drawnPageCount != numPages) {
            ObjectAnimator numPagesAnim =
                    ObjectAnimator.ofFloat(this, PAGES_PROPERTY, numPages);

            if (pageAnimator != null) {
                pageAnimator.cancel();
            }
            pageAnimator = numPagesAnim;
            pageAnimator.addListener(new AnimationEndActions(7, this));
            pageAnimator.setDuration(FADE_DURATION);
            pageAnimator.start();
        }
    }

    @Override
    public void setScroll(float scrollProgress) {
        // Progress is ignored while the bar is fully transparent or being dragged.
        if (getAlpha() != 0 && !dragging) {
            super.setScroll(scrollProgress);
            if (position != scrollProgress) {
                // The raw value is compared but the stored position is clamped to 0..1.
                position = Math.max(0.0F, Math.min(scrollProgress, 1.0F));
                invalidate();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (drawnPageCount == 0)
            return;

        // A fully transparent track skips drawing, which also leaves thumb sizes and offsets
        // unchanged.
        if (trackPaint.getAlpha() == 0)
            return;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        final int width = getWidth() - left - right;
        final int height = getHeight() - top - bottom;
        final boolean landscape = metrics.landscape;

        if (!landscape) {
            vertical = false;
            canvas.save();
            canvas.translate(left, top);

            // Draw the track line centred across the bar
            int y = (height - this.lineHeight) >> 1;
            canvas.drawRoundRect(0, y, width, y + this.lineHeight,
                    this.lineHeight, this.lineHeight, trackPaint);

            // Draw the thumb
            if (!allowPresetPageCount) {
                // Without preset counts the thumb covers one page's share: width 300 with 4 pages
                // gives 75, leaving 225 of travel, so position 0.4 puts it at x 90.
                thumbLength = (int) (width / (float) drawnPageCount);
            } else {
                // With preset counts allowed the thumb keeps its fixed resource length.
                thumbLength = thumbWidth;
            }
            int maxThumbLength = width - thumbLength;
            int x = (int) (maxThumbLength * position);
            thumbOffset = x;
            // Stored for onTouchEvent, which divides the dragged thumb position by this travel.
            trackLength = maxThumbLength;


            canvas.drawRoundRect(x, (height - this.thumbHeight) >> 1,
                    x + thumbLength, (height + this.thumbHeight) >> 1, this.thumbHeight, this.thumbHeight, thumbPaint);
            canvas.restore();
        } else {
            vertical = true;
            canvas.save();
            canvas.translate(left, top);

            // Draw the track line centred across the bar, a bit fainter
            float alpha = trackPaint.getAlpha();
            // The vertical track is dimmed to 70% temporarily; the original alpha is restored
            // below, so the reduction does not compound on later draws.
            trackPaint.setAlpha((int) (alpha * 0.7f));
            int x = (width - this.lineHeight) >> 1;
            canvas.drawRoundRect(x, 0, x + this.lineHeight,
                    height, this.lineHeight, this.lineHeight, trackPaint);

            // Draw the thumb
            if (!allowPresetPageCount) {
                thumbLength = (int) (height / (float) drawnPageCount);
            } else {
                thumbLength = thumbWidth;
            }
            int maxThumbLength = height - thumbLength;
            int y = (int) (maxThumbLength * position);
            thumbOffset = y;
            trackLength = maxThumbLength;

            trackPaint.setAlpha((int) alpha);

            canvas.drawRoundRect((width - this.thumbHeight) >> 1, y,
                    (width + this.thumbHeight) >> 1, y + thumbLength, this.thumbHeight, this.thumbHeight, thumbPaint);
            canvas.restore();
        }
    }

    @Override
    public void setAllowPresetPageCount(boolean allow) {
        super.setAllowPresetPageCount(allow);
        if (allowPresetPageCount != allow) {
            allowPresetPageCount = allow;
            invalidate();
        }
    }
}
