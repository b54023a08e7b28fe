/*
 * Connects ItemTouchHelper to a DragCallbacks target so list rows can be dragged up and down to
 * reorder them. Each move during a drag goes to onItemMoved. Releasing the row ends in clearView,
 * which restores the row and calls onSortConfirmed. While a row is dragged it sits one unit above
 * its highest sibling, and its old elevation is kept in a view tag until clearView puts it back.
 * Auto-scroll near the edges grows with both how far the row hangs outside the list and how long
 * the drag has lasted.
 */
package app.sort;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.oblelix.zenit.R;

import compat.ElevationCompat;

import motion.CurveInterpolator;

/**
 * Raises dragged items above their siblings, restores them afterwards and computes the
 * auto-scroll amount while dragging.
 */
public final class DragHelper extends ItemTouchHelper.Callback {

    /**
     * Decides which rows may move, and receives each move and the final release.
     */
    public final DragCallbacks callback;

    /**
     * -1 means not yet read; the pixel size is loaded from resources on the first scroll
     * computation and then kept.
     */
    @SuppressWarnings("WeakerAccess")
    public int maxDragScrollPerFrame = -1;

    public DragHelper(DragCallbacks callback) {
        this.callback = callback;
    }

    /** Up and down drags only, for rows the adapter lets go; no swipes. */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return callback.canDrop(viewHolder) ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    /** A row may only take the place of another row that may be dragged. */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return callback.canDrop(target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so the drag continues from
        // the new position.
        callback.onItemMoved(viewHolder, target);
        return true;
    }

    /**
     * getMovementFlags grants no swipe directions, so there is nothing to handle here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** Drags start from the row's handle (ActivitySort.onTouch), not from a long press. */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Delegates to the static version and ignores the canvas and action state, so this drawing
        // replaces the default ItemTouchHelper drawing.
        onChildDraw(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        return computeScrollAmount(recyclerView, viewSize, viewSizeOutOfBounds, msSinceStartScroll);
    }

    public static void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View view = viewHolder.itemView;
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            // The tag is set only on the first active frame of a drag, so the elevation is raised
            // once rather than climbing every frame.
            if (originalElevation == null) {
                Float elevation = ElevationCompat.getElevation(view);
                int count = recyclerView.getChildCount();
                float max = 0.0F;
                // The dragged row is skipped so its own elevation does not count. For example,
                // siblings at 2 and 4 lift the row to 5.
                for (int i=0; i<count; i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child == view) {
                        continue;
                    }
                    float childElevation = ElevationCompat.getElevation(child);
                    if (childElevation > max) {
                        max = childElevation;
                    }
                }
                ElevationCompat.setElevation(view, max + 1);
                // The saved value is a Float, so clearView can tell a stored elevation apart from
                // an empty tag.
                view.setTag(R.id.item_touch_helper_previous_elevation, elevation);
            }
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        View view = viewHolder.itemView;

        final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float previousElevation = (Float) tag;
            ElevationCompat.setElevation(view, previousElevation);
        }
        // Clearing the tag lets the next drag of this view save a fresh elevation.
        view.setTag(R.id.item_touch_helper_previous_elevation, null);

        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);

        // The row fades back in from half transparency over 100 ms to mark the drop.
        viewHolder.itemView.setAlpha(0.5F);
        viewHolder.itemView.animate().alpha(1).setDuration(100);

        // Runs after the view is reset, so the callback sees the final order of the finished drag.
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
        // How far the row hangs out, as a fraction of its size and capped at 1. For example, 30 px
        // out on a 120 px row gives 0.25.
        final float overScrollRatio = Math.min(1f, 1f * absOverScroll / size);
        final int cappedScroll = (int) (signum * maxScroll * sDragViewScrollCapInterpolator
                .getInterpolation(overScrollRatio));
        final float timeRatio;
        // The time factor ramps up over two seconds. For example, 500 ms gives 0.25, and anything
        // past 2000 ms gives 1.
        if (duration > 2000) {
            timeRatio = 1f;
        } else {
            timeRatio = (float) duration / 2000f;
        }
        final int value = (int) (cappedScroll * sDragScrollInterpolator
                .getInterpolation(timeRatio));
        // A result that truncates to zero becomes 1 or -1 in the overhang's direction, so
        // scrolling never stalls while the row is out of bounds.
        if (value == 0) {
            return overScroll > 0 ? 1 : -1;
        }
        return value;
    }

}
