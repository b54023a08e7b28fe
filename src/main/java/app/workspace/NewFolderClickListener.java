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

/**
 * Picks come from a list whose first item is "create new folder", followed by the folders in
 * order, so item n maps to folders[n - 1].
 */
public final class NewFolderClickListener implements DialogInterface.OnClickListener {
    public final AppInfo folder;
    public final ActivityLauncher launcher;
    public final List folders;
    public final FolderStore folderList;

    public NewFolderClickListener(ActivityLauncher launcher, AppInfo folder, ArrayList list, FolderStore folderStore) {
        this.launcher = launcher;
        this.folder = folder;
        this.folders = list;
        this.folderList = folderStore;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityLauncher activityLauncher = this.launcher;
        AppInfo folder2 = this.folder;
        // The first entry creates a new folder; the others are existing folders
        if (which == 0) {
            // The result handler is registered before the dialog is shown; kind 1 makes
            // FolderActionHandler create a new folder holding this app from the entered name.
            activityLauncher.getSupportFragmentManager().setFragmentResultListener(NewAppFolderDialogFragment.REQUEST_KEY, activityLauncher, new FolderActionHandler(activityLauncher, 1, folder2));
            String dialogTitle = activityLauncher.getString(R.string.create_new_folder);
            NewAppFolderDialogFragment alertDialog = new NewAppFolderDialogFragment();
            Bundle args = new Bundle();
            args.putString("dialog_title", dialogTitle);
            alertDialog.setArguments(args);
            alertDialog.show(activityLauncher.getSupportFragmentManager(), "fragment_new_app_folder");
            return;
        }
        FolderInfo folder3 = (FolderInfo) this.folders.get(which - 1);
        FolderStore foldersList2 = this.folderList;
        // The chosen folder must still be in the store; otherwise an exception is thrown before
        // anything changes.
        if (foldersList2.folders.indexOf(folder3) == -1) {
            throw new IllegalArgumentException("Given folder must belong to the app folder list");
        }
        folder3.contents.add(folder2);
        // The folder is saved before the launcher is told of the update.
        foldersList2.saveFolders();
        AppFolderManager workspaceModel = activityLauncher.workspaceModel;
        ItemModel appFolderRankTracker;
        // Only reading the rank tracker reference happens under the model's lock.
        synchronized (workspaceModel.stateLock) {
            appFolderRankTracker = workspaceModel.itemModel;
        }
        activityLauncher.onItemUpdated(folder3, appFolderRankTracker.getPosition(folder3));
    }
}
