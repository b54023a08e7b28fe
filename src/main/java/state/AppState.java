package state;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.oblelix.zenit.R;

import app.billing.SettingsDialogClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.reflect.Method;

/**
 * System services and state that GestureActionHandler looks up once and keeps for later gestures,
 * plus the prompts shown when an action lacks a permission.
 */
public final class AppState {
    public static AudioManager audioManager;
    public static DevicePolicyManager devicePolicyManager;
    /** The "statusbar" service (a hidden StatusBarManager), for expandPanelMethod. */
    public static Object statusBarService;
    public static Method expandPanelMethod;
    public static BluetoothAdapter bluetoothAdapter;
    /** Torch state as last set by the flashlight gesture. */
    public static boolean flashlightOn;
    public static NotificationManager notificationManager;

    private AppState() {
    }

    /** Asks the user to enable the app's accessibility service; Open goes to accessibility settings. */
    public static void promptAccessibilityService(Context context) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.dialog_title_missing_accessibility_service);
        builder.setMessage(R.string.dialog_message_missing_accessibility_service);
        builder.setPositiveButton(R.string.open, new SettingsDialogClickListener(context, 0));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * True when the app may change ringer and Do Not Disturb state (always below API 23). Otherwise a
     * dialog offers the notification policy access settings, and this returns false.
     */
    public static boolean checkPolicyAccess(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            return true;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.dialog_title_missing_dnd_access);
        builder.setMessage(R.string.dialog_message_missing_dnd_access);
        builder.setPositiveButton(R.string.open, new SettingsDialogClickListener(context, 3));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        return false;
    }
}
