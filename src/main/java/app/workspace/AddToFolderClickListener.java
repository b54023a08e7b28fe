/*
 * Handles a choice in a folder-picker dialog for one app. Choice 0 opens a dialog to name a new
 * folder and hands that dialog's result to a FolderActionHandler, which creates the folder around
 * the app. Any other choice adds the app to an existing folder, saves the folder store and tells
 * the launcher the folder changed at its model position.
 */
package app.workspace;

import android.content.DialogInterface;
import android.os.Bundle;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import com.oblelix.zenit.dialog.NewAppFolderDialogFragment;

import app.launcher.AppFolderManager;
import app.launcher.FolderStore;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.ItemModel;

import java.util.ArrayList;
import java.util.List;

public final class AddToFolderClickListener implements DialogInterface.OnClickListener {
    public final AppInfo app;
    public final ActivityLauncher launcher;
    public final List folders;
    public final FolderStore folderStore;

    public AddToFolderClickListener(ActivityLauncher launcher, AppInfo app, ArrayList folders, FolderStore folderStore) {
        this.launcher = launcher;
        this.app = app;
        this.folders = folders;
        this.folderStore = folderStore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityLauncher activityLauncher = this.launcher;
        // The first entry creates a new folder; the others are existing folders
        if (which == 0) {
            // The result listener is registered before the dialog is shown, so the name the user
            // enters reaches the kind 1 handler.
            activityLauncher.getSupportFragmentManager().setFragmentResultListener(NewAppFolderDialogFragment.REQUEST_KEY, activityLauncher, new FolderActionHandler(activityLauncher, 1, this.app));
            String dialogTitle = activityLauncher.getString(R.string.create_new_folder);
            NewAppFolderDialogFragment alertDialog = new NewAppFolderDialogFragment();
            Bundle args = new Bundle();
            args.putString("dialog_title", dialogTitle);
            alertDialog.setArguments(args);
            alertDialog.show(activityLauncher.getSupportFragmentManager(), "fragment_new_app_folder");
            return;
        }
        // The dialog list is offset by one, so which 3 picks folders[2].
        FolderInfo folder = (FolderInfo) this.folders.get(which - 1);
        // The folder must be in the store's folder list; otherwise an exception is thrown before
        // the app is added.
        if (this.folderStore.folders.indexOf(folder) == -1) {
            throw new IllegalArgumentException("Given folder must belong to the app folder list");
        }
        folder.contents.add(this.app);
        this.folderStore.saveFolders();
        AppFolderManager workspaceModel = activityLauncher.workspaceModel;
        ItemModel itemModel;
        // itemModel is read under stateLock, the same lock that guards the manager's other shared
        // state.
        synchronized (workspaceModel.stateLock) {
            itemModel = workspaceModel.itemModel;
        }
        activityLauncher.onItemUpdated(folder, itemModel.getPosition(folder));
    }
}
