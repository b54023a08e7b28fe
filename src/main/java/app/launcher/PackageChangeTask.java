package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.ActivityShortcut;
import com.oblelix.zenit.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import launcher.AppInfo;

import palette.DominantColorFinder;

import util.Utilities;

/**
 * Worker-thread work for package changes, picked by index, on the AppFolderManager target with
 * the packageNames. 1: packages added; 2: packages changed or made available; 3: packages removed
 * or made unavailable. The results reach the model through ModelUpdateTask on the main thread.
 */
public final class PackageChangeTask implements Runnable {
    public final Object target;
    public final int index;
    public final Object packageNames;

    public PackageChangeTask(Object target, int index, Object packageNames) {
        this.target = target;
        this.index = index;
        this.packageNames = packageNames;
    }

    @Override
    public final void run() {
        AppFolderManager host = (AppFolderManager) target;
        List<String> packages = Arrays.asList((String[]) packageNames);
        switch (index) {
            case 1:
                host.mainHandler.post(new ModelUpdateTask(host, loadApps(packages), 4));
                break;
            case 2: {
                ArrayList<AppInfo> fresh = loadApps(packages);
                ArrayList<AppInfo> old = appsOf(host, packages);
                ArrayList<AppInfo> removed = new ArrayList<>();
                ArrayList<AppInfo> added = new ArrayList<>();
                ArrayList<AppInfo> updated = new ArrayList<>();
                for (AppInfo app : old) {
                    int i = fresh.indexOf(app);
                    // A new label moves the app in the sorted list, so it is removed and added
                    // again rather than updated in place.
                    if (i == -1 || !Objects.equals(fresh.get(i).title, app.title)) {
                        removed.add(app);
                    }
                }
                for (AppInfo app : fresh) {
                    int i = old.indexOf(app);
                    if (i == -1 || removed.contains(old.get(i))) {
                        added.add(app);
                    } else {
                        updated.add(app);
                    }
                }
                if (!removed.isEmpty()) host.mainHandler.post(new ModelUpdateTask(host, removed, 5));
                if (!updated.isEmpty()) host.mainHandler.post(new ModelUpdateTask(host, updated, 6));
                if (!added.isEmpty()) host.mainHandler.post(new ModelUpdateTask(host, added, 4));
                break;
            }
            case 3:
                host.mainHandler.post(new ModelUpdateTask(host, appsOf(host, packages), 5));
                break;
        }
    }

    /** The model's current entries that belong to the packages, read under the model lock. */
    public static ArrayList<AppInfo> appsOf(AppFolderManager host, List<String> packages) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        synchronized (host.stateLock) {
            for (int i = 0, n = host.appList.size(); i < n; i++) {
                AppInfo app = host.appList.get(i);
                if (packages.contains(app.packageName)) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    /** Fresh entries for the launchable activities of the packages, built like AppLoadTask does. */
    public static ArrayList<AppInfo> loadApps(List<String> packages) {
        Application app = Application.instance;
        PackageManager pm = app.getPackageManager();
        LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandle user = Process.myUserHandle();
        int iconDpi = Application.getWorkspaceMetrics(app).densityDpi;
        DominantColorFinder cache = new DominantColorFinder(8);
        List<ComponentName> hidden = Utilities.getHiddenDrawerApps(app);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String packageName : packages) {
            List<LauncherActivityInfo> infos = launcherApps.getActivityList(packageName, user);
            if (infos == null) continue;
            for (LauncherActivityInfo info : infos) {
                AppInfo item = AppLoadTask.createAppItem(pm, info, Application.iconCache, user, iconDpi, cache);
                item.selected = hidden != null && hidden.contains(item.component);
                apps.add(item);
            }
        }
        // The launcher's own entries never show in the drawer.
        apps.remove(new AppInfo(new ComponentName(app, ActivityLauncher.class)));
        apps.remove(new AppInfo(new ComponentName(app, ActivityShortcut.class)));
        return apps;
    }
}
