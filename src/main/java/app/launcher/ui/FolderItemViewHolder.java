package app.launcher.ui;

import recycler.RecyclerViewHolder;

/**
 * The adapter casts itemView back to ShortcutView, so the constructor takes only that type.
 */
public final class FolderItemViewHolder extends RecyclerViewHolder {
    public FolderItemViewHolder(ShortcutView view) {
        super(view);
    }
}
