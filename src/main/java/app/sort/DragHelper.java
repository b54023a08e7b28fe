package app.sort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerViewHolder;

import com.oblelix.zenit.R;

import compat.ElevationCompat;
import compat.ViewCompatHelper;

import motion.CurveInterpolator;

import java.util.WeakHashMap;

/**
 * Raises dragged items above their siblings, restores them afterwards and computes the
 * auto-scroll amount while dragging.
 */
public final class DragHelper  {

    public final DragCallbacks callback;

    /**
     * -1 means not loaded yet. It is read from resources on the first computeScrollAmount call.
     */
    @SuppressWarnings("WeakerAccess")
    public int maxDragScrollPerFrame = -1;

    public DragHelper(DragCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Raises the dragged view above its siblings once per drag. The saved original elevation
     * doubles as the marker that this was done.
     */
    public static void onChildDraw(RecyclerView recyclerView, RecyclerViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View view = viewHolder.itemView;
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation == null) {
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                Float elevation = ElevationCompat.getElevation(view);
                int count = recyclerView.getChildCount();
                // Highest sibling elevation plus one keeps the dragged view on top: siblings at 2
                // and 4 give 5.
                float max = 0.0F;
                for (int i=0; i<count; i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child == view) {
                        continue;
                    }
                    WeakHashMap childViewMap = ViewCompatHelper.viewMap;
                    float childElevation = ElevationCompat.getElevation(child);
                    if (childElevation > max) {
                        max = childElevation;
                    }
                }
                ElevationCompat.setElevation(view, max + 1);
                view.setTag(R.id.item_touch_helper_previous_elevation, elevation);
            }
        }
        // Translation follows the finger on every call, raised or not.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    /**
     * Restores the saved elevation and clears the tag, so the next drag saves a fresh value. It
     * then resets translation, fades the row in and confirms the sort, so every drop is saved.
     */
    public void clearView(RecyclerViewHolder viewHolder) {

        View view = viewHolder.itemView;

        final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float previousElevation = (Float) tag;
            WeakHashMap viewMap = ViewCompatHelper.viewMap;
            ElevationCompat.setElevation(view, previousElevation);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);

        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);

        viewHolder.itemView.setAlpha(0.5F);
        viewHolder.itemView.animate().alpha(1).setDuration(100);

        callback.onSortConfirmed();
    }



    /**
     * Interpolator applied to the elapsed drag time.
     */
    public static final CurveInterpolator sDragScrollInterpolator = new CurveInterpolator(1);

    /**
     * Interpolator applied to the over-scroll ratio.
     */
    public static final CurveInterpolator sDragViewScrollCapInterpolator = new CurveInterpolator(2);

    /**
     * Computes the scroll amount for a drag that over-scrolls by {@code overScroll} pixels
     * within a view of {@code size} pixels after {@code duration} milliseconds.
     */
    @SuppressWarnings("WeakerAccess")
    public int computeScrollAmount(RecyclerView recyclerView, int size, int overScroll, long duration) {
        if (maxDragScrollPerFrame == -1) {
            maxDragScrollPerFrame = recyclerView.getResources().getDimensionPixelSize(
                    R.dimen.item_touch_helper_max_drag_scroll_per_frame);
        }
        final int maxScroll = maxDragScrollPerFrame;
        final int absOverScroll = Math.abs(overScroll);
        final int signum = (int) Math.signum(overScroll);
        // The over-scroll share is capped at 1, so dragging far past the edge gives at most
        // maxScroll.
        final float overScrollRatio = Math.min(1f, 1f * absOverScroll / size);
        final int cappedScroll = (int) (signum * maxScroll * sDragViewScrollCapInterpolator
                .getInterpolation(overScrollRatio));
        final float timeRatio;
        // The time factor grows linearly up to 2000 ms. For example, 500 ms gives 0.25.
        if (duration > 2000) {
            timeRatio = 1f;
        } else {
            timeRatio = (float) duration / 2000f;
        }
        final int value = (int) (cappedScroll * sDragScrollInterpolator
                .getInterpolation(timeRatio));
        // A zero result becomes 1 or -1 by the sign of overScroll, so scrolling always moves. An
        // overScroll of 0 gives -1.
        if (value == 0) {
            return overScroll > 0 ? 1 : -1;
        }
        return value;
    }

}
