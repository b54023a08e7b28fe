/*
 * Performs one system action for a gesture, chosen by the integer code fixed at construction;
 * accept expects a Context and switches on that code. System services are fetched lazily into
 * shared static fields of AppState, and later calls and other handlers reuse them. When a
 * capability is missing, the handler shows a toast, asks for the accessibility service, or opens a
 * dialog whose buttons are SettingsDialogClickListener instances with codes 1, 2 and 4. Codes 0 to
 * 11 each have their own branch, and any other code toggles Do Not Disturb.
 */
package app.billing;

import android.accessibilityservice.AccessibilityService;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.oblelix.zenit.AccessibleService;
import com.oblelix.zenit.ActivitySettings;
import com.oblelix.zenit.DeviceAdministrator;
import com.oblelix.zenit.R;

import util.ActionConsumer;
import state.AppState;
import util.Utilities;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.reflect.InvocationTargetException;

public final class GestureActionHandler implements ActionConsumer {

    /**
     * Selects the branch in accept. Any value outside 0 to 11, including a negative one, reaches
     * the default Do Not Disturb toggle.
     */
    public final int action;

    public GestureActionHandler(int action) {
        this.action = action;
    }

    /**
     * The argument is cast to Context before any branch runs, so an argument of another type
     * throws ClassCastException and no action happens.
     */
    @Override
    public final void accept(Object o) {
        Context context = (Context) o;
        // Only the branches that end with break assign this: the missing audio service in code 1,
        // the lockNow failure in code 5 and the flashlight failure in code 11. Every other path
        // returns, so the show call after the switch always sees an assigned toast.
        Toast toast;
        switch (this.action) {
            case 0:
                SharedPreferences prefs = Utilities.getPrefs(context);
                // The hint shows until its "don't show again" button writes false to this key
                // (SettingsDialogClickListener action 2).
                if (prefs.getBoolean("pref_key_show_gestures_supported", true)) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                    builder.setTitle(R.string.dialog_title_no_gesture_action);
                    builder.setMessage(R.string.dialog_message_no_gesture_action);
                    builder.setPositiveButton(R.string.open, new SettingsDialogClickListener(context, 1));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    SettingsDialogClickListener dontShowListener = new SettingsDialogClickListener(context, 2);
                    builder.setNegativeButton(R.string.dont_show_again, dontShowListener);
                    // With cancelable set to false, a tap outside the dialog or Back does not
                    // close it, so only one of its buttons can dismiss it.
                    builder.setCancelable(false);
                    builder.show();
                    return;
                }
                return;
            case 1:
                // Without policy access the branch returns at once and leaves the ringer
                // unchanged. The mode changes only after access is confirmed.
                if (AppState.checkPolicyAccess(context)) {
                    if (AppState.audioManager == null) {
                        AppState.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    }
                    AudioManager audioManager = AppState.audioManager;
                    if (audioManager != null) {
                        // Cycle vibrate -> silent, normal -> vibrate, silent -> normal
                        int ringerMode = audioManager.getRingerMode();
                        // Any unexpected mode falls through to normal.
                        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                            ringerMode = AudioManager.RINGER_MODE_SILENT;
                        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                        } else {
                            ringerMode = AudioManager.RINGER_MODE_NORMAL;
                        }
                        AppState.audioManager.setRingerMode(ringerMode);
                        return;
                    }
                    // Reached only when the audio service cannot be obtained. The break hands the
                    // toast to the shared show call after the switch.
                    toast = Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT);
                    break;
                } else {
                    return;
                }
            case 2:
                if (AppState.audioManager == null) {
                    AppState.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                if (AppState.audioManager != null) {
                    // A down event and an up event with the same timestamp form one complete
                    // media-key press, here for the previous track.
                    long previousKeyTime = SystemClock.uptimeMillis();
                    AppState.audioManager.dispatchMediaKeyEvent(new KeyEvent(previousKeyTime, previousKeyTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
                    AppState.audioManager.dispatchMediaKeyEvent(new KeyEvent(previousKeyTime, previousKeyTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
                    return;
                }
                Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT).show();
                return;
            case 3:
                if (AppState.audioManager == null) {
                    AppState.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                if (AppState.audioManager != null) {
                    // This is the same down-then-up pair as code 2, but it sends the next-track
                    // key.
                    long nextKeyTime = SystemClock.uptimeMillis();
                    AppState.audioManager.dispatchMediaKeyEvent(new KeyEvent(nextKeyTime, nextKeyTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
                    AppState.audioManager.dispatchMediaKeyEvent(new KeyEvent(nextKeyTime, nextKeyTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
                    return;
                }
                Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT).show();
                return;
            case 4:
                context.startActivity(new Intent(context, ActivitySettings.class));
                return;
            case 5:
                // From Android P the accessibility service can lock the screen by itself. Older
                // releases need device admin and DevicePolicyManager.lockNow instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AccessibilityService accessibilityService = AccessibleService.instance;
                    if (accessibilityService == null) {
                        AppState.promptAccessibilityService(context);
                        return;
                    } else {
                        accessibilityService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                        return;
                    }
                } else {
                    if (AppState.devicePolicyManager == null) {
                        AppState.devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    }
                    if (AppState.devicePolicyManager == null) {
                        Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ComponentName componentName = new ComponentName(context, DeviceAdministrator.class);
                    // Without active admin, a dialog offers SettingsDialogClickListener action 4,
                    // whose default branch opens the admin screen.
                    if (!AppState.devicePolicyManager.isAdminActive(componentName)) {
                        MaterialAlertDialogBuilder adminBuilder = new MaterialAlertDialogBuilder(context);
                        adminBuilder.setTitle(R.string.dialog_title_missing_device_admin_access);
                        adminBuilder.setMessage(R.string.dialog_message_missing_device_admin_access);
                        adminBuilder.setPositiveButton(R.string.open, new SettingsDialogClickListener(context, 4));
                        adminBuilder.setNegativeButton(android.R.string.cancel, null);
                        adminBuilder.show();
                        return;
                    }
                    // If lockNow throws SecurityException, the catch turns it into the shared
                    // unsupported toast. The break leaves the switch without running code 6.
                    try {
                        AppState.devicePolicyManager.lockNow();
                        return;
                    } catch (SecurityException unused) {
                        toast = Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT);
                        break;
                    }
                }
            // Codes 6, 8 and 9 follow one pattern. When the service instance is connected they run
            // a single global action; otherwise they prompt the user to enable the service.
            case 6:
                AccessibilityService recentsService = AccessibleService.instance;
                if (recentsService == null) {
                    AppState.promptAccessibilityService(context);
                    return;
                } else {
                    recentsService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    return;
                }
            case 7:
                AccessibilityService notificationsService = AccessibleService.instance;
                // opened records whether the panel was opened.
                boolean opened = notificationsService != null ? notificationsService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS) : false;
                // The reflection fallback runs only when no service instance exists. If the
                // service exists but its global action returns false, neither the fallback nor the
                // prompt runs.
                if (notificationsService == null && !opened) {
                    // Without the accessibility service, fall back to the hidden StatusBarManager API
                    try {
                        if (AppState.statusBarService == null) {
                            AppState.statusBarService = context.getSystemService("statusbar");
                        }
                        // After one successful lookup, the Method stays cached in AppState and
                        // later calls reuse it. A failed lookup leaves the field null, so the next
                        // call tries again.
                        if (AppState.expandPanelMethod == null) {
                            AppState.expandPanelMethod = Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel", new Class[0]);
                        }
                        AppState.expandPanelMethod.invoke(AppState.statusBarService, new Object[0]);
                        opened = true;
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException unused) {
                        Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT).show();
                    }
                }
                // This is true only when the reflection fallback failed. In that case the user
                // sees both the unsupported toast and the accessibility prompt.
                if (notificationsService == null && !opened) {
                    AppState.promptAccessibilityService(context);
                    return;
                }
                return;
            case 8:
                AccessibilityService quickSettingsService = AccessibleService.instance;
                if (quickSettingsService == null) {
                    AppState.promptAccessibilityService(context);
                    return;
                } else {
                    quickSettingsService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                    return;
                }
            case 9:
                AccessibilityService powerDialogService = AccessibleService.instance;
                if (powerDialogService == null) {
                    AppState.promptAccessibilityService(context);
                    return;
                } else {
                    powerDialogService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                    return;
                }
            case 10:
                // The default adapter is cached in AppState like the other service handles.
                if (AppState.bluetoothAdapter == null) {
                    AppState.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                // A device without Bluetooth has no adapter.
                if (AppState.bluetoothAdapter == null) {
                    Toast.makeText(context, R.string.action_not_supported, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean accepted = false;
                // Without the Bluetooth permission the calls throw; that counts as not accepted.
                try {
                // enable and disable return true once the change has been started. The toast
                // therefore reports that the request was accepted, not the final adapter state.
                if (AppState.bluetoothAdapter.isEnabled() ? AppState.bluetoothAdapter.disable() : AppState.bluetoothAdapter.enable()) {
                    accepted = true;
                }
                } catch (SecurityException unused) {
                    accepted = false;
                }
                Toast.makeText(context, accepted ? R.string.toggling_bluetooth : R.string.action_not_supported, accepted ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // A device without a flash and a release older than M both get the same long
                // version toast.
                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Toast.makeText(context, R.string.action_not_supported_android_version, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    if (cameraManager != null) {
                        // First back-facing camera that has a flash
                        String torchCameraId = null;
                        // Cameras are scanned in the order getCameraIdList returns them, and the
                        // loop stops at the first match.
                        for (String cameraId : cameraManager.getCameraIdList()) {
                            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                            Boolean hasFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                            // Cameras that report null for either key are skipped.
                            if (hasFlash != null && hasFlash.booleanValue() && lensFacing != null && lensFacing.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                                torchCameraId = cameraId;
                                break;
                            }
                        }
                        if (torchCameraId != null) {
                            // Torch state is kept in AppState.flashlightOn and flipped on each
                            // call that sets the torch.
                            cameraManager.setTorchMode(torchCameraId, !AppState.flashlightOn);
                            // The flag flips only after setTorchMode returns. If setTorchMode
                            // throws, the stored torch state stays as it was.
                            AppState.flashlightOn = !AppState.flashlightOn;
                            return;
                        }
                        // Throwing here sends the no-camera case into the catch below. That way
                        // every flashlight failure, including camera access errors, gets the same
                        // toast.
                        throw new IllegalStateException("No camera with flashlight");
                    }
                    throw new IllegalStateException("Can't access flashlight manager");
                } catch (Throwable th) {
                    // For example, when no back camera has a flash, the toast shows the
                    // cant_start_flashlight text, then ": ", then "No camera with flashlight".
                    toast = Toast.makeText(context, context.getString(R.string.cant_start_flashlight) + ": " + th.getMessage(), Toast.LENGTH_SHORT);
                    break;
                }
            default:
                // Interruption filters need Android M, so older releases get the version toast and
                // nothing changes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Toast.makeText(context, R.string.action_not_supported_android_version, Toast.LENGTH_LONG).show();
                    return;
                } else if (AppState.checkPolicyAccess(context)) {
                    if (AppState.notificationManager == null) {
                        AppState.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    // Alarms-only switches back to all; any other filter switches to alarms-only.
                    AppState.notificationManager.setInterruptionFilter(AppState.notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALARMS ? NotificationManager.INTERRUPTION_FILTER_ALL : NotificationManager.INTERRUPTION_FILTER_ALARMS);
                    // The toast confirms that the filter change was requested; it does not read
                    // the filter back.
                    Toast.makeText(context, R.string.toggling_do_not_disturb, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
        }
        // Shows the toast assigned by whichever branch broke out of the switch.
        toast.show();
        return;
    }
}
