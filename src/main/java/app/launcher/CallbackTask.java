/*
 * Runnable run on the main thread that notifies host.listeners, which are held as weak references.
 * mode chooses the callback. ON_REFRESH calls onReloadRequested. ON_RESET first publishes the
 * loaded apps and folders on itemModel and then calls onDataReset. Any other mode calls
 * onLayoutChanged under notificationLock.
 */
package app.launcher;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CallbackTask implements Runnable {

    static final int ON_REFRESH = 0;
    static final int ON_RESET = 1;

    public final int mode;

    public final AppFolderManager host;

    public CallbackTask(AppFolderManager host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case ON_REFRESH:
                for (WeakReference<ModelListener> ref : (ArrayList<WeakReference<ModelListener>>) host.listeners) {
                    // A listener that has already been garbage-collected returns null and is
                    // skipped, not removed.
                    final ModelListener listener = ref.get();
                    if (listener != null) listener.onReloadRequested();
                }
                return;
            case ON_RESET:
                // ON_RESET stores the app list and folders on itemModel before onDataReset, so
                // listeners see the new data.
                final ArrayList folders = host.folderStore.folders;
                host.itemModel.apps = host.appList;
                host.itemModel.appFolders = folders;
                for (WeakReference<ModelListener> ref : (ArrayList<WeakReference<ModelListener>>) host.listeners) {
                    final ModelListener listener = ref.get();
                    if (listener != null) listener.onDataReset();
                }
                return;
            default:
                // Only this branch iterates under notificationLock, and it indexes the list by the
                // size read once at the start.
                synchronized (host.notificationLock) {
                    if (host.listeners.size() != 0) {
                        for (int i = 0, size = host.listeners.size(); i < size; ++i) {
                            Reference<ModelListener> ref = (Reference<ModelListener>) host.listeners.get(i);
                            final ModelListener listener = ref.get();
                            if (listener != null)
                                listener.onLayoutChanged();
                        }
                    }
                }
        }
    }
}
