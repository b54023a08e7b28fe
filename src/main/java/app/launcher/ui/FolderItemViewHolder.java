/*
 * Holds one ShortcutView for a single cell in the folder grid.
 */
package app.launcher.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class FolderItemViewHolder extends RecyclerView.ViewHolder {
    public FolderItemViewHolder(ShortcutView view) {
        super(view);
    }
}
