package app.sort;

import recycler.RecyclerViewHolder;

/**
 * Drag reordering hooks; DragHelper.clearView calls onSortConfirmed after every drop.
 */
public interface DragCallbacks {

    /** Returns true if the dragged item may be dropped.
     *
     * @param draggedViewHolder the holder being dragged.
     */
    boolean canDrop(RecyclerViewHolder draggedViewHolder);

    /** Called when the item of {@code originalHolder} is moved to the position of
     * {@code targetHolder}.
     *
     * @param originalHolder the holder being dragged.
     * @param targetHolder the holder whose position is taken.
     */
    void onItemMoved(RecyclerViewHolder originalHolder, RecyclerViewHolder targetHolder);

    /** Called when a dragged item has been released. */
    void onSortConfirmed();

}
