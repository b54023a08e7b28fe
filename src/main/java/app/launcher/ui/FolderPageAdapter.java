package app.launcher.ui;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ObservableAdapter;
import recycler.RecyclerViewHolder;
import listener.AppClickListener;
import launcher.AppInfo;

/**
 * Shows the contents of the dialog's folder. The item count is read live from the folder, so
 * removals show up on the next rebind.
 */
public final class FolderPageAdapter extends ObservableAdapter {

    public final FolderDialog folderDialog;

    public FolderPageAdapter(FolderDialog folderDialog) {
        this.folderDialog = folderDialog;
    }

    @Override
    public final int getItemCount() {
        return this.folderDialog.folder.contents.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ShortcutView shortcutView = (ShortcutView) ((FolderItemViewHolder) holder).itemView;
        shortcutView.setLauncherApp((AppInfo) this.folderDialog.folder.contents.get(position));
        // Views are recycled across positions, so both listeners are rebuilt on every bind to hold
        // the current view and item.
        shortcutView.setOnClickListener(new AppClickListener(this, 1, shortcutView));
        shortcutView.setOnLongClickListener(new FolderItemLongClickListener(this, shortcutView));
    }

    @Override
    public final RecyclerViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        // Every cell gets the dialog's resolved primary text colour.
        ShortcutView shortcutView = new ShortcutView(this.folderDialog.launcher);
        shortcutView.setTextColor(this.folderDialog.textColor);
        // Turns off the label shadow and glow that IconTextView draws.
        shortcutView.setBlurDisabled(true);
        return new FolderItemViewHolder(shortcutView);
    }
}
