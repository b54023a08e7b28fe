/*
 * Draws one rounded bar whose length is the available track divided by the drawn page count and
 * whose position along the track follows a scroll fraction held between 0 and 1. The track runs
 * horizontally unless the grid metrics report landscape, in which case it runs vertically. The
 * first call to setNumPages sets the count at once; later changes animate the drawn count through
 * PAGES_PROPERTY. Each setter redraws only when its stored value actually changes.
 */
package com.oblelix.zenit.drawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.launcher.ui.AnimationEndActions;
import app.launcher.ui.AnimatedFloatProperty;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;

import app.workspace.WorkspaceMetrics;

/**
 * The scrollbar that gives visual indication of current scroll progress for the workspace (paged)
 */
public final class LineScrollbar extends ScrollBar {
    // Animated property for the drawn page count
    public static final AnimatedFloatProperty PAGES_PROPERTY = new AnimatedFloatProperty(Float.class, "num_pages", 8);

    public final Paint paint = new Paint();
    public float drawnPageCount;
    public Animator pageAnimator;
    public float scroll;
    public WorkspaceMetrics metrics;

    public boolean allowPresetPageCount;
    public int lineHeight;

    public LineScrollbar(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        metrics = ActivityLauncher.getLauncher(context).gridSettings;
        lineHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.scrollbar_line_height);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 0, 2, 0x33000000);
    }

    @Override
    public void setNumPages(int numPages) {
        super.setNumPages(numPages);
        // A drawn count of 0 means no count has been shown yet, so the first count is applied
        // directly instead of being animated up from zero.
        if (drawnPageCount == 0) {
            drawnPageCount = numPages;
            invalidate();
        } else if (drawnPageCount != numPages) {
            Animator numPagesAnim =
                    ObjectAnimator.ofFloat(this, PAGES_PROPERTY, numPages);

            // Any running count animation is cancelled first so two animators never drive the same
            // property at once.
            if (pageAnimator != null) {
                pageAnimator.cancel();
            }
            pageAnimator = numPagesAnim;
            pageAnimator.addListener(new AnimationEndActions(6, this));
            pageAnimator.setDuration(FADE_DURATION);
            pageAnimator.start();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages there is nothing to draw, and dividing by a zero count is avoided.
        if (drawnPageCount == 0) {
            return;
        }

        float rectLeft;
        float rectTop;
        float rectRight;
        float rectBottom;
        float radiusX;
        float radiusY;

        if (!metrics.landscape) {
            // horizontal drawing
            int start = getPaddingLeft();
            int maxWidth = getWidth() - start - getPaddingRight();
            float pageWidth = maxWidth / (float) drawnPageCount;

            // The bar travels over the track minus its own length, so at scroll 1 its end meets
            // the right padding; e.g. maxWidth 300 and 3 pages give pageWidth 100, and scroll 0.5
            // puts offsetX at start + 100.
            float offsetX = start + (maxWidth - pageWidth) * scroll;

            rectLeft = offsetX;
            // Top and bottom are placed symmetrically so the line is centred across the view's
            // height.
            rectTop = (getHeight() - lineHeight) / 2f;
            rectRight = offsetX + pageWidth;
            rectBottom = (getHeight() + lineHeight) / 2f;
            radiusX = radiusY = lineHeight;
        } else {
            // vertical
            int start = getPaddingTop();
            int maxHeight = getHeight() - start - getPaddingBottom();
            float pageHeight = maxHeight / (float) drawnPageCount;

            float offsetY = start + (maxHeight - pageHeight) * scroll;
            rectLeft = (getWidth() - lineHeight) / 2f;
            rectTop = offsetY;
            rectRight = (getWidth() + lineHeight) / 2f;
            rectBottom = offsetY + pageHeight;
            radiusX = radiusY = lineHeight;
        }
        canvas.drawRoundRect(rectLeft, rectTop, rectRight, rectBottom, radiusX, radiusY, paint);
    }

    @Override
    public void setAllowPresetPageCount(boolean allow) {
        super.setAllowPresetPageCount(allow);
        if (allowPresetPageCount != allow) {
            allowPresetPageCount = allow;
            invalidate();
        }
    }

    @Override
    public void setScroll(float scroll) {
        super.setScroll(scroll);
        // Out-of-range input is clamped before the comparison, so repeated overscroll values that
        // clamp to the same end do not trigger redraws.
        if (scroll < 0)
            scroll = 0;
        if (scroll > 1)
            scroll = 1;
        if (this.scroll != scroll) {
            this.scroll = scroll;
            invalidate();
        }
    }
}
