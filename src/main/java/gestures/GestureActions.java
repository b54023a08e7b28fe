package gestures;

import app.billing.GestureActionHandler;

/**
 * Maps the stored gesture preference values (the entry values of @array/gesture_action_values) to
 * the GestureActionHandler action codes.
 */
public final class GestureActions {
    public static final String[] NAMES = {
            "none", "ringer_mode", "media_previous", "media_next", "launcher_settings", "lock_screen",
            "recent_apps", "notifications", "quick_settings", "power_dialog", "bluetooth", "flashlight",
            "do_not_disturb"};

    private GestureActions() {
    }

    /** "none" gives code 0 (the hint that no action is set); null or an unknown name gives null. */
    public static GestureActionHandler fromName(String name) {
        if (name == null) return null;
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return new GestureActionHandler(i);
        }
        return null;
    }
}
