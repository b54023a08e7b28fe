package dispatch;

import java.util.ArrayList;

import app.launcher.AppFolderManager;
import app.launcher.FolderStore;
import com.oblelix.zenit.Application;

/**
 * Main-thread steps of a model load, picked by index, on the AppFolderManager a with the value c.
 * 5: loads the saved folders (c is the Application) from the app list posted before; 6: installs the list of
 * installed icon packs.
 */
public final class DispatchRunnable implements Runnable {
    public final Object a;
    public final int b;
    public final Object c;

    public DispatchRunnable(Object target, int index, Object arg) {
        this.a = target;
        this.b = index;
        this.c = arg;
    }

    @Override
    public final void run() {
        AppFolderManager host = (AppFolderManager) a;
        switch (b) {
            case 5:
                FolderStore store = new FolderStore((Application) c, host);
                synchronized (host.stateLock) {
                    host.folderStore = store;
                }
                break;
            case 6:
                synchronized (host.removalLock) {
                    host.recentRemovals.clear();
                    host.recentRemovals.addAll((ArrayList) c);
                }
                break;
        }
    }
}
