/*
 * Binds the apps of a FolderDialog's folder to ShortcutView cells. It reads the folder contents
 * from the dialog on every count and bind. Each cell gets a click listener and a long-click
 * listener that removes the app from the folder.
 */
package app.launcher.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;
import listener.AppClickListener;
import launcher.AppInfo;

public final class FolderPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FolderDialog folderDialog;

    public FolderPageAdapter(FolderDialog folderDialog) {
        this.folderDialog = folderDialog;
    }

    @Override
    public final int getItemCount() {
        return this.folderDialog.folder.contents.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutView shortcutView = (ShortcutView) ((FolderItemViewHolder) holder).itemView;
        // Each entry is cast to AppInfo, so every item in the folder must be an AppInfo.
        shortcutView.setLauncherApp((AppInfo) this.folderDialog.folder.contents.get(position));
        shortcutView.setOnClickListener(new AppClickListener(this, 1, shortcutView));
        shortcutView.setOnLongClickListener(new FolderItemLongClickListener(this, shortcutView));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShortcutView shortcutView = new ShortcutView(this.folderDialog.launcher);
        shortcutView.setTextColor(this.folderDialog.textColor);
        // Turns off the text shadow and the ambient glow that IconTextView draws otherwise, since
        // these labels sit on the dialog's card.
        shortcutView.setBlurDisabled(true);
        return new FolderItemViewHolder(shortcutView);
    }
}
