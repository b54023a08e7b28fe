/*
 * Robolectric tests that drive the launcher with synthetic touches and call gesture actions
 * directly. They check what each action starts, dispatches or toggles on shadowed system services,
 * then cover notification-dot counts and drawing and the default-launcher settings path. Before
 * and after every test the app's static service references are cleared, since the app caches them
 * in statics that outlive a test. launch builds and settles ActivityLauncher and drains the
 * activities its start opened. After that, getNextStartedActivity reports only what the test
 * caused. Touches are built by event and sent by touch, fling and fingers; dialogs come from
 * ShadowDialog and are clicked through their AlertDialog buttons, with the main looper idled after
 * each step.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import app.badge.BadgeRenderer;
import app.launcher.ui.AppIconView;
import app.launcher.ui.ShortcutView;
import com.oblelix.zenit.notification.NotificationService;
import gestures.GestureActions;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import state.AppState;

/** Issue 10: home-screen gestures and their actions, notification dots, the default-launcher picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GesturesTest {
    /**
     * The Robolectric application every test uses for preferences and the package manager.
     */
    private Context app;
    /**
     * The default preferences, where the tests write the gesture, indicator and first-run settings
     * the launcher reads.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Written with commit before any activity is built, so the values are in place when the
        // launcher starts; the two flags are set to true for every test.
        prefs.edit().putBoolean("pref_key_intro_completed", true).putBoolean("pref_key_settings_tip_shown", true).commit();
        resetStatics();
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    /** The app keeps services and the running services in static fields; each test's device is new. */
    private static void resetStatics() {
        AppState.audioManager = null;
        AppState.devicePolicyManager = null;
        AppState.statusBarService = null;
        AppState.expandPanelMethod = null;
        AppState.bluetoothAdapter = null;
        // Reset to false so a torch test begins with the torch counted as off.
        AppState.flashlightOn = false;
        AppState.notificationManager = null;
        AccessibleService.instance = null;
        NotificationService.instance = null;
    }

    // ---- the launcher and touches on it ----

    private ActivityLauncher launch(ActivityController<ActivityLauncher>[] out) throws InterruptedException {
        // setup runs the activity through create, start, resume and visible, and settle runs after
        // it so the test only touches a launcher that has finished starting.
        ActivityController<ActivityLauncher> controller =
                Robolectric.buildActivity(ActivityLauncher.class, new Intent(app, ActivityLauncher.class)).setup();
        StartLauncher.settle();
        // out is an optional one-element array through which a test gets the controller, for later
        // focus changes and new intents.
        if (out != null) out[0] = controller;
        ActivityLauncher launcher = controller.get();
        // Each call removes one started intent, so the loop empties the queue; the body is left
        // empty on purpose.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        return launcher;
    }

    private ActivityLauncher launch() throws InterruptedException {
        return launch(null);
    }

    /**
     * Builds a touch-screen event with one finger pointer per {x, y} pair; pointer ids are the
     * array indexes 0, 1, 2…, pressure and size are 1, and meta state, buttons, device id, edge
     * flags and flags are 0.
     */
    private static MotionEvent event(long downTime, long time, int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, time, action, points.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void touch(Activity activity, MotionEvent event) {
        // The event is recycled right after dispatch, so it must not be used again by the caller.
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A quick vertical flick of one finger in the middle of the home screen. */
    private static void fling(Activity activity, boolean up) {
        // The start points leave room for 300 px of travel each way. On this 640 dp xhdpi screen
        // (1280 px high), an up fling starts at y 960 and ends at 660. A down fling starts at 448
        // and ends at 748. Both take 40 ms, 100 px every 10 ms.
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() * (up ? 0.75f : 0.35f);
        float dir = up ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        touch(activity, event(t, t, MotionEvent.ACTION_DOWN, new float[] {x, y}));
        for (int i = 1; i <= 3; i++) {
            touch(activity, event(t, t + 10 * i, MotionEvent.ACTION_MOVE, new float[] {x, y + dir * 100 * i}));
        }
        touch(activity, event(t, t + 40, MotionEvent.ACTION_UP, new float[] {x, y + dir * 300}));
        // Idling runs the work the gesture posted (dialogs, activity starts, key dispatch) before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two or three fingers put down and lifted again. */
    private static void fingers(Activity activity, int count) {
        View root = activity.getWindow().getDecorView();
        float y = root.getHeight() * 0.6f;
        float[][] points = new float[count][];
        for (int i = 0; i < count; i++) {
            // Fingers are spaced evenly across the width; with three fingers on width w they sit
            // at w/4, w/2 and 3w/4.
            points[i] = new float[] {root.getWidth() * (i + 1f) / (count + 1), y};
        }
        long t = SystemClock.uptimeMillis();
        touch(activity, event(t, t, MotionEvent.ACTION_DOWN, points[0]));
        for (int n = 2; n <= count; n++) {
            // Finger n goes down as pointer index n-1, encoded above ACTION_POINTER_INDEX_SHIFT;
            // the event lists the first n pointers, e.g. the third finger is ACTION_POINTER_DOWN |
            // (2 << 8) with three pointers.
            touch(activity, event(t, t + n, MotionEvent.ACTION_POINTER_DOWN | ((n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    Arrays.copyOf(points, n)));
        }
        // Lifted in reverse, highest index first, each event still listing every pointer down at
        // that moment; the last finger leaves with a plain ACTION_UP at t + 30 ms, so the whole
        // tap is short.
        for (int n = count; n >= 2; n--) {
            touch(activity, event(t, t + 20 + n, MotionEvent.ACTION_POINTER_UP | ((n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    Arrays.copyOf(points, n)));
        }
        touch(activity, event(t, t + 30, MotionEvent.ACTION_UP, points[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowAccessibilityService startAccessibilityService() {
        // Building and creating the service runs its onCreate; its shadow records every
        // performGlobalAction call for the assertions.
        return shadowOf(Robolectric.buildService(AccessibleService.class).create().get());
    }

    private static Dialog latestDialog() {
        // The most recent dialog shown in the test, or null after ShadowDialog.reset until another
        // is shown.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling lets the work the button's click handler posts run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ---- 1. gestures on the home screen ----

    @Test
    public void gesturesAndHomeButtonRunTheActionsTheSettingsName() throws Exception {
        // A one-element array lets launch hand back the controller, needed later for window focus
        // and a new HOME intent.
        ActivityController<ActivityLauncher>[] controller = new ActivityController[1];
        ActivityLauncher launcher = launch(controller);
        ShadowAccessibilityService service = startAccessibilityService();
        prefs.edit().putString("pref_key_gesture_swipe_up_action", "launcher_settings")
                .putString("pref_key_gesture_swipe_down_action", "media_next")
                .putString("pref_key_gesture_two_fingers_action", "recent_apps")
                .putString("pref_key_gesture_three_fingers_action", "power_dialog")
                .putString("pref_key_home_button_action", "quick_settings").commit();

        // Swipe up is set to launcher_settings, so the flick starts ActivitySettings.
        fling(launcher, true);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName(launcher, ActivitySettings.class), started.getComponent());

        fling(launcher, false);
        // media_next sends one press, a down and an up event, hence two events with the next-track
        // key first.
        List<KeyEvent> keys = shadowOf((AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());

        fingers(launcher, 2);
        fingers(launcher, 3);
        // The home press is delivered as a new MAIN/HOME intent while the window has focus, and is
        // mapped to quick_settings.
        controller[0].windowFocusChanged(true);
        controller[0].newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        // Two fingers, three fingers and home run as global actions, in the order performed.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG,
                AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS), service.getGlobalActionsPerformed());
        // None of the three global actions starts an activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withTouchGesturesOffNoGestureRuns() throws Exception {
        ActivityLauncher launcher = launch();
        prefs.edit().putString("pref_key_gesture_swipe_up_action", "launcher_settings")
                .putString("pref_key_gesture_two_fingers_action", "launcher_settings")
                .putBoolean("pref_key_touch_gestures_enabled", false).commit();
        fling(launcher, true);
        fingers(launcher, 2);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Turned on again without relaunching, so the setting is read at gesture time.
        prefs.edit().putBoolean("pref_key_touch_gestures_enabled", true).commit();
        fingers(launcher, 2);
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void theUpAfterALongPressIsNoGesture() throws Exception {
        ActivityLauncher launcher = launch();
        prefs.edit().putString("pref_key_gesture_swipe_up_action", "launcher_settings").commit();
        View root = launcher.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() * 0.75f;
        long t = SystemClock.uptimeMillis();
        touch(launcher, event(t, t, MotionEvent.ACTION_DOWN, new float[] {x, y}));
        // The finger is held past the long-press timeout by 50 ms before it moves, so the detector
        // has already seen a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        long u = SystemClock.uptimeMillis();
        for (int i = 1; i <= 3; i++) {
            // The move and up times start from u, the clock after the wait, while the down time
            // stays t.
            touch(launcher, event(t, u + 10 * i, MotionEvent.ACTION_MOVE, new float[] {x, y - 100 * i}));
        }
        touch(launcher, event(t, u + 40, MotionEvent.ACTION_UP, new float[] {x, y - 300}));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // A normal flick afterwards still works, so the long press leaves the detector ready for
        // the next gesture.
        fling(launcher, true);
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
    }

    // ---- 2. each action ----

    @Test
    public void noActionSetShowsTheHintWithOpenAndDontShowAgain() throws Exception {
        ActivityLauncher launcher = launch();
        // With no action set for swipe up, the flick shows the hint instead of doing anything.
        fling(launcher, true);
        AlertDialog hint = (AlertDialog) latestDialog();
        assertTrue(hint.isShowing());
        assertEquals(launcher.getString(R.string.dialog_message_no_gesture_action), message(hint));
        // Open on the hint starts the settings screen.
        click(hint, AlertDialog.BUTTON_POSITIVE);
        assertEquals(new ComponentName(launcher, ActivitySettings.class),
                shadowOf(launcher).getNextStartedActivity().getComponent());

        fling(launcher, false);
        AlertDialog again = (AlertDialog) latestDialog();
        assertTrue(again != hint && again.isShowing());
        // Don't show again stores false under pref_key_show_gestures_supported.
        click(again, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("pref_key_show_gestures_supported", true));
        fling(launcher, true);
        // After that choice no new hint is shown, so the latest dialog is still the one just
        // dismissed.
        assertTrue(latestDialog() == again);
    }

    @Test
    public void ringerAndDoNotDisturbAskForPolicyAccessThenCycle() throws Exception {
        ActivityLauncher launcher = launch();
        AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Policy access is denied first, so both ringer_mode and do_not_disturb must ask for it
        // before changing anything.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);

        GestureActions.fromName("ringer_mode").accept(launcher);
        AlertDialog ask = (AlertDialog) latestDialog();
        assertEquals(launcher.getString(R.string.dialog_message_missing_dnd_access), message(ask));
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // No settings app here answers the policy-access screen: the hint says where to go.
        assertEquals(launcher.getString(R.string.dnd_enable_hint), ShadowToast.getTextOfLatestToast());
        installSettingsScreen(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        // With the policy-access screen installed, the same prompt's positive button starts it
        // instead of showing the hint.
        GestureActions.fromName("do_not_disturb").accept(launcher);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(launcher).getNextStartedActivity().getAction());
        // Neither prompt changed the ringer mode.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // With access granted, each ringer_mode call moves one step: normal to vibrate, vibrate to
        // silent, silent back to normal.
        int[] cycle = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        for (int mode : cycle) {
            GestureActions.fromName("ringer_mode").accept(launcher);
            assertEquals(mode, audio.getRingerMode());
        }
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        // do_not_disturb toggles between ALL and ALARMS: ALL goes to ALARMS, and ALARMS goes back
        // to ALL.
        GestureActions.fromName("do_not_disturb").accept(launcher);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.getCurrentInterruptionFilter());
        GestureActions.fromName("do_not_disturb").accept(launcher);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
    }

    @Test
    public void mediaPreviousSendsOneKeyPress() throws Exception {
        ActivityLauncher launcher = launch();
        GestureActions.fromName("media_previous").accept(launcher);
        List<KeyEvent> keys = shadowOf((AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        // One press is two events: a down at index 0 and an up at index 1, both for the
        // previous-track key.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keys.get(1).getKeyCode());
    }

    @Test
    public void systemActionsWithoutTheServicePromptAndWithItRunItsGlobalAction() throws Exception {
        ActivityLauncher launcher = launch();
        String ask = launcher.getString(R.string.dialog_message_missing_accessibility_service);
        for (String name : new String[] {"lock_screen", "recent_apps", "quick_settings", "power_dialog"}) {
            // Reset before each action so the message read belongs to that action's prompt.
            ShadowDialog.reset();
            GestureActions.fromName(name).accept(launcher);
            assertEquals(name, ask, message(latestDialog()));
        }
        // The shade without the service: StatusBarManager opens it, nothing to ask.
        ShadowDialog.reset();
        GestureActions.fromName("notifications").accept(launcher);
        assertNull(latestDialog());
        assertNull(ShadowToast.getLatestToast());
        // Open on the prompt: the accessibility settings with this app's service picked out.
        installSettingsScreen(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        GestureActions.fromName("lock_screen").accept(launcher);
        // The positive button opens the accessibility settings; the extra names this app's service
        // component in flattened form.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, open.getAction());
        assertEquals(new ComponentName(launcher, AccessibleService.class).flattenToString(),
                open.getStringExtra(":settings:fragment_args_key"));

        ShadowAccessibilityService service = startAccessibilityService();
        // With the service running, all five actions, notifications included, go through it as
        // global actions in this order.
        for (String name : new String[] {"lock_screen", "recent_apps", "notifications", "quick_settings", "power_dialog"}) {
            GestureActions.fromName(name).accept(launcher);
        }
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), service.getGlobalActionsPerformed());
    }

    @Test
    public void deviceAdminScreenAsksToActivateTheAdminAndCloses() {
        // setup runs onCreate, which starts the add-device-admin request for DeviceAdministrator
        // and finishes the activity.
        Activity activity = Robolectric.buildActivity(DeviceAdminActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started.getAction());
        assertEquals(new ComponentName(activity, DeviceAdministrator.class),
                started.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothGestureTogglesTheAdapter() throws Exception {
        ActivityLauncher launcher = launch();
        // Without Bluetooth support the action only shows the not-supported toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        GestureActions.fromName("bluetooth").accept(launcher);
        assertEquals(launcher.getString(R.string.action_not_supported), ShadowToast.getTextOfLatestToast());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // The adapter starts disabled: the first call enables it and shows the toggling toast, the
        // second disables it.
        GestureActions.fromName("bluetooth").accept(launcher);
        assertTrue(adapter.isEnabled());
        assertEquals(launcher.getString(R.string.toggling_bluetooth), ShadowToast.getTextOfLatestToast());
        GestureActions.fromName("bluetooth").accept(launcher);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void torchGestureTogglesTheBackCameraWithAFlash() throws Exception {
        ActivityLauncher launcher = launch();
        GestureActions.fromName("flashlight").accept(launcher);
        // Before the flash feature is set, the action only shows this toast.
        assertEquals(launcher.getString(R.string.action_not_supported_android_version), ShadowToast.getTextOfLatestToast());

        shadowOf(launcher.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        CameraManager cameras = (CameraManager) launcher.getSystemService(Context.CAMERA_SERVICE);
        // The front camera "0" also has a flash and is listed first, so the torch turning on for
        // "1" shows the action picks the back-facing camera, not the first one with a flash.
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_FRONT, true));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_BACK, true));
        GestureActions.fromName("flashlight").accept(launcher);
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        // A second call turns the same camera's torch off again.
        GestureActions.fromName("flashlight").accept(launcher);
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    private static CameraCharacteristics camera(int facing, boolean flash) {
        // Characteristics are created through the Robolectric shadow, which lets the test set the
        // lens facing and flash availability.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = (ShadowCameraCharacteristics) org.robolectric.shadow.api.Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return c;
    }

    // ---- 3. notification dots ----

    private static StatusBarNotification notification(Context context, String pkg, int id, int number, String title,
            boolean summary) {
        // Every notification is in group "g"; the number, the summary flag and an optional title
        // are the inputs the counting rules look at.
        Notification.Builder builder = new Notification.Builder(context, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setNumber(number).setGroup("g").setGroupSummary(summary);
        if (title != null) builder.setContentTitle(title);
        // pkg serves as both package and op package, the tag is null and the uid is 10000 + id;
        // the key is built from user, package, id, tag and uid, so the same id gives the same key.
        return new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, builder.build(), Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    /**
     * Depth-first search for the first view of type whose launcher app has package pkg; only
     * ShortcutView and AppIconView carry an app, and null means no match anywhere in the tree.
     */
    private static <T extends View> T find(View view, Class<T> type, String pkg) {
        if (type.isInstance(view)) {
            launcher.AppInfo info = view instanceof ShortcutView ? ((ShortcutView) view).getLauncherApp()
                    : view instanceof AppIconView ? ((AppIconView) view).getLauncherApp() : null;
            if (info != null && pkg.equals(info.packageName)) return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, pkg);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Records what the badge renderer draws: the dot's rectangle and the count text. */
    private static final class BadgeCanvas extends Canvas {
        /**
         * Its fill and text paints are compared by identity to pick out the badge's draw calls
         * from the rest of the icon.
         */
        final BadgeRenderer renderer;
        /**
         * Last rectangle drawn with the fill paint; stays null when no dot is drawn.
         */
        RectF dot;
        /**
         * Last text drawn with the text paint; stays null when no count is drawn.
         */
        String count;

        BadgeCanvas(BadgeRenderer renderer) {
            // The 300 × 300 bitmap only gives the view a surface to draw on; the two overrides
            // record instead of drawing.
            super(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
            this.renderer = renderer;
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // The rectangle is copied because the caller may reuse its RectF after the call.
            if (paint == renderer.fillPaint) dot = new RectF(rect);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            if (paint == renderer.textPaint) count = text;
        }
    }

    private static BadgeCanvas draw(ActivityLauncher launcher, View view) {
        // Uses the launcher's own badge renderer so the paints match those the icon draws with.
        BadgeCanvas canvas = new BadgeCanvas(launcher.gridSettings.badgeRenderer);
        view.draw(canvas);
        return canvas;
    }

    private static void settleAnimations() throws InterruptedException {
        StartLauncher.settle();
        // After settling, the main looper's clock is moved one second ahead so running badge
        // animations reach their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void postedNotificationsPutADotWithTheCountOnTheAppsIconsAndRemovalTakesItAway() throws Exception {
        ActivityLauncher launcher = launch();
        prefs.edit().putString("pref_key_notification_indicators_location", "3")
                .putString("pref_key_notification_indicators_size", "2")
                .putBoolean("pref_key_notification_indicators_show_count", true).commit();
        // The first notification is active before the listener connects, so it is counted from
        // onListenerConnected; the second arrives through onNotificationPosted.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        StatusBarNotification first = notification(launcher, "com.example.phone", 1, 0, "Missed call", false);
        shadowOf(service).addActiveNotification(first);
        service.onListenerConnected();
        StatusBarNotification second = notification(launcher, "com.example.phone", 2, 2, "Voicemail", false);
        service.onNotificationPosted(second);
        settleAnimations();

        View root = launcher.getWindow().getDecorView();
        ShortcutView drawerIcon = find(root, ShortcutView.class, "com.example.phone");
        AppIconView dockIcon = find(root, AppIconView.class, "com.example.phone");
        // Each notification counts its number, or 1 when the number is 0: first counts 1, second
        // counts 2, so 1 + 2 = 3 on both the drawer and dock icons.
        assertEquals(3, drawerIcon.notificationCount);
        assertEquals(3, dockIcon.notificationCount);
        // A 10 dp radius at xhdpi density 2.0 is 20 px.
        int radius = Math.round(10 * launcher.getResources().getDisplayMetrics().density);

        BadgeCanvas drawer = draw(launcher, drawerIcon);
        assertEquals("3", drawer.count);
        // The dot's center must match the grid settings' badge position within half a pixel.
        assertEquals(launcher.gridSettings.drawerBadgeX, drawer.dot.centerX(), 0.5f);
        assertEquals(launcher.gridSettings.drawerBadgeY, drawer.dot.centerY(), 0.5f);
        assertEquals(radius, drawer.dot.height() / 2, 0.5f);
        // top left of the icon
        assertTrue(drawer.dot.centerX() < drawerIcon.getWidth() / 2f && drawer.dot.centerY() < drawerIcon.getHeight() / 2f);

        BadgeCanvas dock = draw(launcher, dockIcon);
        assertEquals("3", dock.count);
        assertEquals(launcher.gridSettings.dockBadgeX, dock.dot.centerX(), 0.5f);
        assertEquals(launcher.gridSettings.dockBadgeY, dock.dot.centerY(), 0.5f);
        assertTrue(dock.dot.centerX() < dockIcon.getWidth() / 2f && dock.dot.centerY() < dockIcon.getHeight() / 2f);

        // The show-count setting is read when drawing: with it off, the dot is drawn without a
        // number.
        prefs.edit().putBoolean("pref_key_notification_indicators_show_count", false).commit();
        BadgeCanvas plain = draw(launcher, drawerIcon);
        assertNotNull(plain.dot);
        assertNull(plain.count);

        // Once both are removed, the count is 0 and neither icon draws a dot.
        service.onNotificationRemoved(second);
        service.onNotificationRemoved(first);
        settleAnimations();
        assertEquals(0, drawerIcon.notificationCount);
        assertNull(draw(launcher, drawerIcon).dot);
        assertNull(draw(launcher, dockIcon).dot);
    }

    @Test
    public void countsArePerNotificationKeyAndSkipSummariesAndEmptyOnes() throws Exception {
        ActivityLauncher launcher = launch();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onListenerConnected();
        // Id 1 is posted twice with the same key, so the second (number 4) replaces the first; the
        // group summary (id 2) and the untitled one (id 3) are skipped, and removing unknown id 9
        // changes nothing, giving 4.
        service.onNotificationPosted(notification(launcher, "com.example.notes", 1, 0, "Note", false));
        service.onNotificationPosted(notification(launcher, "com.example.notes", 1, 4, "Notes", false));
        service.onNotificationPosted(notification(launcher, "com.example.notes", 2, 0, "Group", true));
        service.onNotificationPosted(notification(launcher, "com.example.notes", 3, 0, null, false));
        service.onNotificationRemoved(notification(launcher, "com.example.notes", 9, 0, "Other", false));
        settleAnimations();
        assertEquals(4, find(launcher.getWindow().getDecorView(), ShortcutView.class, "com.example.notes").notificationCount);

        // Disconnecting the listener drops every count back to 0.
        service.onListenerDisconnected();
        settleAnimations();
        assertEquals(0, find(launcher.getWindow().getDecorView(), ShortcutView.class, "com.example.notes").notificationCount);
    }

    // ---- 4. default launcher picker ----

    /** The device's settings app answers this screen's action. */
    private void installSettingsScreen(String action) {
        ComponentName screen = new ComponentName("com.android.settings", "com.android.settings." + action);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    @Test
    public void defaultLauncherSettingOpensTheHomeSettings() {
        installSettingsScreen(android.provider.Settings.ACTION_HOME_SETTINGS);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Idling lets the preference fragment attach before its preference is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        clickPreference(settings, "pref_key_default_launcher");
        assertEquals(android.provider.Settings.ACTION_HOME_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutHomeSettingsThePickerIsEnabledForTheHomeChooserAndDisabledAgain() {
        android.content.pm.PackageManager pm = app.getPackageManager();
        ComponentName picker = new ComponentName(app, LauncherPickerActivity.class);
        // No home-settings screen is installed here, so openLauncherSettings takes the picker
        // path; the wrapper records the picker's enabled state at the moment startActivity is
        // called.
        int[] stateAtStart = {-1};
        Intent[] started = new Intent[1];
        Context context = new android.content.ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                stateAtStart[0] = pm.getComponentEnabledSetting(picker);
                started[0] = intent;
            }
        };
        LauncherPickerActivity.openLauncherSettings(context);
        assertEquals(Intent.ACTION_MAIN, started[0].getAction());
        assertTrue(started[0].hasCategory(Intent.CATEGORY_HOME));
        // The picker was enabled while the home chooser was being started and is disabled once
        // openLauncherSettings returns.
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, stateAtStart[0]);
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(picker));
    }

    private static void clickPreference(ActivitySettings settings, String key) {
        // Looks through every attached preference fragment and clicks the first preference with
        // this key; throws AssertionError when none has it.
        for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.preference.PreferenceFragmentCompat) {
                androidx.preference.Preference p = ((androidx.preference.PreferenceFragmentCompat) f).findPreference(key);
                if (p != null) {
                    p.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void launcherShortcutOpensTheSettingsAndCloses() {
        // setup runs onCreate, which starts ActivitySettings and finishes the shortcut activity.
        Activity shortcut = Robolectric.buildActivity(ActivityShortcut.class).setup().get();
        Intent started = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), started.getComponent().getClassName());
        assertTrue(shortcut.isFinishing());
    }
}
