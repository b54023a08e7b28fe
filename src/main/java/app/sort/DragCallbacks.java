package app.sort;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag reordering hooks; DragHelper.clearView calls onSortConfirmed after every drop.
 */
public interface DragCallbacks {

    /** Returns true if the dragged item may be dropped.
     *
     * @param draggedViewHolder the holder being dragged.
     */
    boolean canDrop(RecyclerView.ViewHolder draggedViewHolder);

    /** Called when the item of {@code originalHolder} is moved to the position of
     * {@code targetHolder}.
     *
     * @param originalHolder the holder being dragged.
     * @param targetHolder the holder whose position is taken.
     */
    void onItemMoved(RecyclerView.ViewHolder originalHolder, RecyclerView.ViewHolder targetHolder);

    /** Called when a dragged item has been released. */
    void onSortConfirmed();

}
