/*
 * Serves two roles, chosen by kind. As a task callback, execute either deletes stored events by id
 * or records one failure per entry of a key-to-count map. As a fragment result listener for the
 * folder-name dialog, it reads new_folder_name from the result bundle and either renames a folder
 * or creates one that holds an app. Both folder paths save the folder store and then notify every
 * live model listener. An empty name leaves everything unchanged.
 */
package app.workspace;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentResultListener;

import com.android.billingclient.api.Purchase;
import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.Application;

import upload.EventStores;
import upload.EventFailure;

import storage.EventDatabase;

import tasks.TaskCallback;

import events.ErrorReason;

import l1.f_2;

import icon.BitmapIcon;

import app.billing.BillingManager;

import launcher.AppInfo;
import launcher.FolderInfo;

import app.launcher.AppFolderManager;
import app.launcher.FolderStore;
import app.launcher.ModelListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * kind selects behaviour. For execute, 3 deletes events by id and any other value records
 * failures. For onFragmentResult, 0 renames a folder and any other value creates one. target
 * and argument are cast to match, so a mismatched kind throws ClassCastException.
 */
public final class FolderActionHandler implements FragmentResultListener, TaskCallback {
    public final Object target;
    public final Object argument;
    public final int kind;

    public FolderActionHandler(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 3: {
                EventStores task = (EventStores) this.target;
                Iterable ids = (Iterable) this.argument;
                EventDatabase database = task.eventStore;
                // With no ids nothing runs, so the statement never gets an empty IN list;
                // otherwise every matching row is removed in one statement.
                if (ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventDatabase.toInClause(ids);
                    database.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                EventStores task = (EventStores) this.target;
                Map counts = (Map) this.argument;
                // Each entry maps a String key to an Integer count, and one failure with reason
                // INVALID_PAYLOD is added per entry, so an empty map adds none.
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    long count = ((Integer) entry.getValue()).intValue();
                    ErrorReason reason = ErrorReason.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    EventDatabase store = task.metricsStore;
                    store.addFailure(new EventFailure(count, key, reason));
                }
                return null;
            }
        }
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        switch (this.kind) {
            case 0:
                // Rename an existing folder
                ActivityLauncher activityLauncher = (ActivityLauncher) this.target;
                FolderInfo folder = (FolderInfo) this.argument;
                String name = bundle.getString("new_folder_name");
                // TextUtils.isEmpty is also true for null, so a missing or blank name changes
                // nothing.
                if (!TextUtils.isEmpty(name)) {
                    AppFolderManager appFolderManager = activityLauncher.workspaceModel;
                    // The position is read before the rename and passed to the listeners after it.
                    int position = appFolderManager.itemModel.getPosition(folder);
                    FolderStore folderStore;
                    synchronized (appFolderManager.stateLock) {
                        folderStore = appFolderManager.folderStore;
                    }
                    // The folder must be in the store's list; otherwise an exception is thrown
                    // before the title changes.
                    if (!folderStore.folders.contains(folder)) {
                        throw new IllegalArgumentException("App folder list does not contain the folder " + folder);
                    }
                    folder.title = name;
                    folderStore.saveFolders();
                    // Listeners are held weakly; references that are already cleared are skipped,
                    // not removed.
                    for (WeakReference reference : (ArrayList<WeakReference>) appFolderManager.listeners) {
                        ModelListener listener = (ModelListener) reference.get();
                        if (listener != null) {
                            listener.onItemUpdated(folder, position);
                        }
                    }
                    return;
                }
                return;
            default:
                // Create a new folder holding the given app
                ActivityLauncher launcher = (ActivityLauncher) this.target;
                AppInfo appInfo = (AppInfo) this.argument;
                String folderName = bundle.getString("new_folder_name");
                if (!TextUtils.isEmpty(folderName)) {
                    AppFolderManager folderManager = launcher.workspaceModel;
                    ArrayList contents = new ArrayList<>();
                    contents.add(appInfo);
                    FolderStore folders = folderManager.getFolderStore();
                    ArrayList folderList = folders.folders;
                    // The new folder takes one past the highest existing position. For example,
                    // positions 1, 4 and 2 give 5. With no folders, or only non-positive
                    // positions, maxPosition stays 0 and the new folder gets 1.
                    int maxPosition = 0;
                    for (FolderInfo existing : (ArrayList<FolderInfo>) folderList) {
                        int existingPosition = existing.position;
                        if (existingPosition > maxPosition) {
                            maxPosition = existingPosition;
                        }
                    }
                    int newPosition = maxPosition + 1;
                    // Each new folder gets an icon built from the shared FolderStore.folderColor.
                    BitmapIcon icon = Application.iconCache.createFolderIcon(FolderStore.folderColor);
                    FolderInfo newFolder = new FolderInfo(newPosition, folderName, contents, icon);
                    // The folder goes into the store's own list before saving, so both the save
                    // and the later position lookup include it.
                    folderList.add(newFolder);
                    folders.saveFolders();
                    for (WeakReference reference : (ArrayList<WeakReference>) folderManager.listeners) {
                        ModelListener listener = (ModelListener) reference.get();
                        if (listener != null) {
                            // Each listener is given the folder's position in the item model,
                            // looked up again for every listener.
                            listener.onItemAdded(newFolder, folderManager.itemModel.getPosition(newFolder));
                        }
                    }
                    return;
                }
                return;
        }
    }

    public final void onBillingResult(f_2 billingEvent) {
        BillingManager billingManager = (BillingManager) this.target;
        Purchase purchase = (Purchase) this.argument;
        List list = BillingManager.upgradeSkus;
        Objects.toString(purchase);
        int responseCode = billingEvent.b;
    }
}
