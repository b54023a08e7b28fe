package preference;

import android.content.Context;

/** Names of the app's preference files. */
public final class PrefFiles {
    private PrefFiles() {
    }

    /** The file behind PreferenceManager.getDefaultSharedPreferences(context). */
    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
