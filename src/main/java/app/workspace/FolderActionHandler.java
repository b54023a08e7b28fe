package app.workspace;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentResultListener;

import com.android.billingclient.api.Purchase;
import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.Application;

import upload.DatabaseTask;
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
 * failures. For b, 0 renames a folder and any other value creates one. target and argument are
 * cast to match, so a mismatched kind throws ClassCastException.
 */
public final class FolderActionHandler implements FragmentResultListener, TaskCallback {
    public final Object target;
    public final Object argument;
    public final int kind;

    public FolderActionHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 3: {
                DatabaseTask task = (DatabaseTask) this.target;
                Iterable ids = (Iterable) this.argument;
                EventDatabase database = (EventDatabase) task.eventStore;
                // An empty id set issues no statement.
                if (ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventDatabase.toInClause(ids);
                    database.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                DatabaseTask task = (DatabaseTask) this.target;
                Map counts = (Map) this.argument;
                // Each entry maps a String key to an Integer count. Each becomes one failure
                // record with reason INVALID_PAYLOD, with the count widened to long.
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    long count = ((Integer) entry.getValue()).intValue();
                    ErrorReason reason = ErrorReason.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    EventDatabase store = (EventDatabase) task.metricsStore;
                    store.addFailure(new EventFailure(count, key, reason));
                }
                return null;
            }
        }
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        int i = this.kind;
        Object obj2 = this.argument;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                // Rename an existing folder
                ActivityLauncher activityLauncher = (ActivityLauncher) obj3;
                FolderInfo folder = (FolderInfo) obj2;
                String string = bundle.getString("new_folder_name");
                // A missing or empty name leaves the folder unchanged.
                if (!TextUtils.isEmpty(string)) {
                    AppFolderManager appFolderManager = activityLauncher.workspaceModel;
                    // The position is read before the rename and is what listeners receive.
                    int position = appFolderManager.itemModel.getPosition(folder);
                    FolderStore folderStore;
                    // Only reading the store reference is locked; the rename and the save below
                    // run outside the lock.
                    synchronized (appFolderManager.stateLock) {
                        folderStore = appFolderManager.folderStore;
                    }
                    if (!folderStore.folders.contains(folder)) {
                        throw new IllegalArgumentException("App folder list does not contain the folder " + folder);
                    }
                    folder.title = string;
                    folderStore.saveFolders();
                    // Listeners are held weakly; cleared references are skipped but stay in the
                    // list.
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
                ActivityLauncher activityLauncher2 = (ActivityLauncher) obj3;
                AppInfo appInfo = (AppInfo) obj2;
                String string2 = bundle.getString("new_folder_name");
                // A missing or empty name creates nothing.
                if (!TextUtils.isEmpty(string2)) {
                    AppFolderManager appFolderManager2 = activityLauncher2.workspaceModel;
                    ArrayList contents = new ArrayList<>();
                    contents.add(appInfo);
                    String title = string2;
                    FolderStore folders = appFolderManager2.getFolderStore();
                    ArrayList folderList = folders.folders;
                    int i4 = 0;
                    // The new folder gets one past the highest existing position. For example,
                    // positions 2 and 5 give 6, and with no folders it gets 1.
                    for (FolderInfo existing : (ArrayList<FolderInfo>) folderList) {
                        int existingPosition = existing.position;
                        if (existingPosition > i4) {
                            i4 = existingPosition;
                        }
                    }
                    int newPosition = i4 + 1;
                    BitmapIcon icon = Application.sessionHelper.createFolderIcon(FolderStore.folderColor);
                    FolderInfo folder2 = new FolderInfo(newPosition, title, contents, icon);
                    // The folder is added and saved before listeners are told; each listener gets
                    // the tracker position of the new folder.
                    folderList.add(folder2);
                    folders.saveFolders();
                    for (WeakReference reference : (ArrayList<WeakReference>) appFolderManager2.listeners) {
                        ModelListener listener = (ModelListener) reference.get();
                        if (listener != null) {
                            listener.onItemAdded(folder2, appFolderManager2.itemModel.getPosition(folder2));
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
