package compat;

import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;

/** Starts a deep shortcut (API 25 and up) through LauncherApps. */
public final class ShortcutStarter {
    private ShortcutStarter() {
    }

    public static void startShortcut(LauncherApps launcherApps, ShortcutInfo shortcut) {
        launcherApps.startShortcut(shortcut, null, null);
    }
}
