package settings;

import android.content.SharedPreferences;

/** Shared preferences opened once and kept for the process. */
public final class AppPrefs {
    /** The "app_folders" preferences, opened on first use by FolderStore. */
    public static SharedPreferences appFolders;

    private AppPrefs() {
    }
}
