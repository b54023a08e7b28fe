package dispatch;

import java.util.ArrayList;

import app.launcher.AppFolderManager;
import app.launcher.FolderStore;
import com.oblelix.zenit.Application;

/**
 * Main-thread steps of a model load, picked by index, on the AppFolderManager target with the value arg.
 * 5: loads the saved folders (arg is the Application) from the app list posted before; 6: installs the list of
 * installed icon packs.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int index;
    public final Object arg;

    public DispatchRunnable(Object target, int index, Object arg) {
        this.target = target;
        this.index = index;
        this.arg = arg;
    }

    @Override
    public final void run() {
        AppFolderManager host = (AppFolderManager) target;
        switch (index) {
            case 5:
                FolderStore store = new FolderStore((Application) arg, host);
                synchronized (host.stateLock) {
                    host.folderStore = store;
                }
                break;
            case 6:
                synchronized (host.removalLock) {
                    host.recentRemovals.clear();
                    host.recentRemovals.addAll((ArrayList) arg);
                }
                break;
        }
    }
}
