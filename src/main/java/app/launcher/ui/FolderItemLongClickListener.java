/*
 * Long-pressing an app inside an open folder removes the app from that folder through the
 * launcher's workspace model. It then shows a short Snackbar naming the app and the folder, and
 * closes the dialog.
 */
package app.launcher.ui;

import android.view.View;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import launcher.AppInfo;
import com.google.android.material.snackbar.Snackbar;

public final class FolderItemLongClickListener implements View.OnLongClickListener {

    public final FolderPageAdapter adapter;
    public final ShortcutView view;

    public FolderItemLongClickListener(FolderPageAdapter folderPageAdapter, ShortcutView shortcutView) {
        this.adapter = folderPageAdapter;
        this.view = shortcutView;
    }

    @Override  // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        FolderDialog dialog = this.adapter.folderDialog;
        // With no callbacks or no bound app, nothing is removed, but the dialog still closes and
        // the press is still consumed.
        if (dialog.callbacks != null && this.view.getLauncherApp() != null) {
            AppInfo item = this.view.getLauncherApp();
            // The callbacks object is cast to ActivityLauncher, so it must be that activity.
            ActivityLauncher launcher = (ActivityLauncher) dialog.callbacks;
            launcher.workspaceModel.removeFromFolder(dialog.folder, item);
            Snackbar.make(launcher.pagedWorkspace, launcher.getString(R.string.app_removed_from_folder, item.title, dialog.folder.title), Snackbar.LENGTH_SHORT).show();
        }

        dialog.dismiss();
        return true;
    }

}
