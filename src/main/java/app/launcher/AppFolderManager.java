/*
 * Keeps the launcher's in-memory model: a sorted app list, dock apps, widget groups, app widgets,
 * folders from FolderStore, and per-package notification counts, each read under one of three
 * locks. Package events from LauncherApps become PackageChangeTask runnables posted to the worker
 * thread, but only while the model is ready and not paused. scheduleReload either posts a
 * ScheduledActions to the main thread or queues a fresh AppLoadTask on the worker. Notification
 * changes and folder edits reach listeners held through weak references. The getters return the
 * live collections themselves, so callers see later changes.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import app.billing.CancellableTask;

import androidx.recyclerview.widget.SortedList;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.notification.NotificationService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.ItemModel;
import launcher.NotificationCounter;

import model.AppModelCallback;

// Holds the launcher's app model, folders and notification counts, and forwards package changes to the worker thread.
public final class AppFolderManager extends LauncherApps.Callback implements AppModelCallback {
    public static final List weatherPackages = Arrays.asList("com.huawei.android.totemweather", "com.huawei.android.totemweatherwidget", "com.hihonor.android.totemweather", "com.hihonor.android.totemweatherwidget", "com.hihonor.calendar", "com.hihonor.calendar.widget", "com.hihonor.calendar.widget.month");
    /**
     * Initial capacity 10. ModelUpdateTask opType 1 replaces the whole contents, and opType 5
     * drops removed apps from it.
     */
    public final ArrayList dockApps;
    /**
     * Ordering and identity are decided by the AppCallback passed to SortedList, so indexOf and
     * add follow that callback rather than plain equals.
     */
    public final SortedList<AppInfo> appList;
    public final ArrayList recentRemovals;
    /**
     * Guards only the read of recentRemovals in getRecentRemovals.
     */
    public final Object removalLock;
    /**
     * Guards notificationsByPackage and the NotificationCounter objects in it during add and
     * remove.
     */
    public final Object notificationLock;
    /**
     * Guards ready, paused, pendingTask and the reads of the model collections; FolderStore also
     * takes it while scanning appList.
     */
    public final Object stateLock;
    /**
     * Bound to the main looper, so CallbackTask and ScheduledActions posted here run on the UI
     * thread, after the current lock is released.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public FolderStore folderStore;
    /**
     * While true, postToWorker drops package events instead of queueing them; setReady always
     * clears it.
     */
    public boolean paused;
    public final ArrayList listeners;
    /**
     * The AppLoadTask most recently queued by scheduleReload, kept so a later reload can cancel
     * it.
     */
    public AppLoadTask pendingTask;
    /**
     * Starts false, so package events that arrive before setReady(true) are discarded.
     */
    public boolean ready;
    /**
     * Maps a package name to its NotificationCounter. An entry is created on that package's first
     * notification and deleted once a removal leaves it with no tracked keys.
     */
    public final HashMap notificationsByPackage;
    public final ItemModel itemModel;
    /**
     * Not final, because ModelUpdateTask opType 3 allocates a new list when this is null.
     */
    public List appWidgets;
    public final ArrayList widgetGroups;

    /**
     * folderStore is not set here and ready stays false, so folder operations and package events
     * wait until other code sets them. The manager registers itself for LauncherApps callbacks
     * before it is published to NotificationService.
     */
    public AppFolderManager(Context context) {
        AppCallback callback = new AppCallback();
        this.appList = new SortedList<>(AppInfo.class, callback);
        this.itemModel = new ItemModel();
        this.dockApps = new ArrayList(10);
        this.widgetGroups = new ArrayList(15);
        this.appWidgets = new ArrayList(10);
        this.notificationsByPackage = new HashMap();
        this.recentRemovals = new ArrayList();
        this.listeners = new ArrayList(2);
        this.stateLock = new Object();
        this.notificationLock = new Object();
        this.removalLock = new Object();
        ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).registerCallback(this);
        // A WeakReference does not keep this manager from being garbage collected.
        NotificationService.modelRef = new WeakReference(this);
        NotificationService currentService = NotificationService.instance;
        if (currentService != null) {
            Handler handler = currentService.workerHandler;
            if (handler != null) {
                // Sent only when a NotificationService instance and its worker handler already
                // exist; otherwise nothing is sent.
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }


    /**
     * The ready/paused check and the post happen under stateLock, so an event cannot slip in
     * between them while setReady is changing the flags.
     */
    public final void postToWorker(PackageChangeTask runnable) {
        synchronized (this.stateLock) {
            if (this.ready && !this.paused) {
                WorkerThread.workerHandler.post(runnable);
            }
        }
    }

    /**
     * The lock covers only the field read. The SortedList itself is returned without a copy, and
     * callers iterate it without the lock.
     */
    public final SortedList<AppInfo> getAppList() {
        SortedList<AppInfo> itemCatalog;
        synchronized (this.stateLock) {
            itemCatalog = this.appList;
        }
        return itemCatalog;
    }

    public final List getAppWidgets() {
        List list;
        synchronized (this.stateLock) {
            list = this.appWidgets;
        }
        return list;
    }

    public final FolderStore getFolderStore() {
        FolderStore folderStore;
        synchronized (this.stateLock) {
            folderStore = this.folderStore;
        }
        return folderStore;
    }

    public final ArrayList getDockApps() {
        ArrayList arrayList;
        synchronized (this.stateLock) {
            arrayList = this.dockApps;
        }
        return arrayList;
    }

    /**
     * Uses removalLock rather than stateLock.
     */
    public final ArrayList getRecentRemovals() {
        ArrayList arrayList;
        synchronized (this.removalLock) {
            arrayList = this.recentRemovals;
        }
        return arrayList;
    }

    public final HashMap getNotificationsByPackage() {
        HashMap hashMap;
        synchronized (this.notificationLock) {
            hashMap = this.notificationsByPackage;
        }
        return hashMap;
    }

    public final ArrayList getWidgetGroups() {
        ArrayList arrayList;
        synchronized (this.stateLock) {
            arrayList = this.widgetGroups;
        }
        return arrayList;
    }

    /**
     * updateNotification decides whether anything changed. Only then is CallbackTask(this, 2)
     * posted, and it runs on the main thread after this lock is released.
     */
    public final void addNotification(StatusBarNotification notification) {
        synchronized (this.notificationLock) {
            String packageName = notification.getPackageName();
            NotificationCounter notificationCounter = (NotificationCounter) this.notificationsByPackage.get(packageName);
            if (notificationCounter == null) {
                notificationCounter = new NotificationCounter();
                this.notificationsByPackage.put(packageName, notificationCounter);
            }
            if (notificationCounter.updateNotification(notification)) {
                this.mainHandler.post(new CallbackTask(this, 2));
            }
        }
    }

    /**
     * The amount stored under the notification's key is subtracted from the package total; for
     * example, a key stored with 3 lowers count by 3. A missing or zero entry counts as no change,
     * so nothing is posted and the package entry is kept even if its map is now empty.
     */
    public final void removeNotification(StatusBarNotification notification) {
        boolean changed = false;
        synchronized (this.notificationLock) {
            String packageName = notification.getPackageName();
            NotificationCounter notificationCounter = (NotificationCounter) this.notificationsByPackage.get(packageName);
            if (notificationCounter != null) {
                Integer num = (Integer) notificationCounter.notificationCounts.remove(notification.getKey());
                if (num != null && num.intValue() != 0) {
                    notificationCounter.count -= num.intValue();
                    changed = true;
                }
                if (changed) {
                    // The package entry is dropped only on a change that leaves no keys.
                    if (notificationCounter.notificationCounts.size() <= 0) {
                        this.notificationsByPackage.remove(packageName);
                    }
                    this.mainHandler.post(new CallbackTask(this, 2));
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException if the folder is not in folderStore.folders. If the app is
     * not in the folder, remove does nothing, but a non-empty folder is still saved and reported
     * as updated.
     */
    public final void removeFromFolder(FolderInfo folderInfo, AppInfo appInfo) {
        // Read before contents change, so listeners receive the folder's position from before the
        // edit.
        int position = this.itemModel.getPosition(folderInfo);
        FolderStore folderStore;
        synchronized (this.stateLock) {
            folderStore = this.folderStore;
        }
        if (folderStore.folders.indexOf(folderInfo) == -1) {
            throw new IllegalArgumentException("Given folder must belong to the app folder list");
        }
        folderInfo.contents.remove(appInfo);
        boolean folderRemoved = false;
        // The folder is deleted when its last app leaves. It is saved only if it was actually in
        // the list, but listeners always get onItemRemoved.
        if (folderInfo.contents.isEmpty()) {
            if (folderStore.folders.remove(folderInfo)) {
                folderStore.saveFolders();
            }
            folderRemoved = true;
        } else {
            folderStore.saveFolders();
        }
        // Cleared weak references are skipped here but not purged.
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ModelListener listener = (ModelListener) ((WeakReference) iterator.next()).get();
            if (listener != null) {
                if (folderRemoved) {
                    listener.onItemRemoved(folderInfo, position);
                } else {
                    listener.onItemUpdated(folderInfo, position);
                }
            }
        }
    }

    @Override
    public final void onPackageAdded(String packageName, UserHandle user) {
        // Codes passed to PackageChangeTask: 1 for added, 2 for changed and 3 for removed. The
        // UserHandle is not forwarded.
        postToWorker(new PackageChangeTask(this, 1, new String[]{packageName}));
    }

    @Override
    public final void onPackageChanged(String packageName, UserHandle user) {
        postToWorker(new PackageChangeTask(this, 2, new String[]{packageName}));
    }

    @Override
    public final void onPackageRemoved(String packageName, UserHandle user) {
        postToWorker(new PackageChangeTask(this, 3, new String[]{packageName}));
    }

    @Override
    public final void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        for (String str : packageNames) {
            Application application = Application.instance;
        }
        // Packages becoming available are handled as changes, with code 2. The replacing flag is
        // not consulted.
        postToWorker(new PackageChangeTask(this, 2, packageNames));
    }

    @Override
    public final void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        for (String str : packageNames) {
            Application application = Application.instance;
        }
        // Packages becoming unavailable are handled as removals, with code 3, whether or not they
        // are being replaced.
        postToWorker(new PackageChangeTask(this, 3, packageNames));
    }

    /**
     * scheduleReload calls this while already holding stateLock; Java monitors are reentrant, so
     * the nested synchronized block does not block.
     */
    public final void cancelPendingTask() {
        synchronized (this.stateLock) {
            CancellableTask task = this.pendingTask;
            this.pendingTask = null;
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Dead references are purged first, then the list is scanned from the end, so each removal
     * shifts only indices already visited. Every reference to the same listener is removed.
     */
    public final void removeListener(ModelListener listener) {
        purgeListeners();
        int size = this.listeners.size();
        while (true) {
            size--;
            if (size >= 0) {
                WeakReference weakReference = (WeakReference) this.listeners.get(size);
                if (weakReference.get() == listener) {
                    this.listeners.remove(weakReference);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Scans backwards for the same reason as removeListener and drops every reference whose
     * listener has been collected.
     */
    public final void purgeListeners() {
        int size = this.listeners.size();
        if (size == 0) {
            return;
        }
        while (true) {
            size--;
            if (size >= 0) {
                WeakReference weakReference = (WeakReference) this.listeners.get(size);
                if (weakReference.get() == null) {
                    this.listeners.remove(weakReference);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Forgets pendingTask without cancelling it, so an already queued AppLoadTask still runs.
     */
    public final void setReady(boolean ready) {
        synchronized (this.stateLock) {
            this.ready = ready;
            this.paused = false;
            this.pendingTask = null;
        }
    }

    /**
     * If the call is not forced and the model is ready and unpaused, only ScheduledActions(17,
     * this) is posted to the main thread, and ready and paused are read here without the lock.
     * Otherwise any pending load is cancelled and a new one is recorded and queued on the worker.
     */
    public final void scheduleReload(boolean force) {
        if (!force && this.ready && !this.paused) {
            this.mainHandler.post(new com.oblelix.zenit.ScheduledActions(17, this));
            return;
        }
        synchronized (this.stateLock) {
            cancelPendingTask();
            AppLoadTask loadTask = new AppLoadTask(this);
            this.pendingTask = loadTask;
            WorkerThread.workerHandler.post(loadTask);
        }
    }
}
