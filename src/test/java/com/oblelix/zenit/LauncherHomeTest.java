/*
 * Runs ActivityLauncher under Robolectric on a 360×640 dp xhdpi screen against the apps the Device
 * helper installs. It checks the home screen the launcher builds, how it launches apps and how it
 * follows package changes, back, HOME, rotation and the settings tip. Most tests go through
 * start(), which marks the intro done, sends a HOME intent and waits for Application.appModel to
 * report ready before settling. Results are read from the view tree: apps() and find() walk it for
 * views tagged with an AppInfo, and shows() looks for a TextView with a given string. launched()
 * reads the activity shadow's queue of started intents. Preferences are seeded before start()
 * because the launcher reads them while it builds.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ui.ShortcutView;
import launcher.AppInfo;
import com.oblelix.zenit.drawer.AppGridScrollView;
import com.oblelix.zenit.drawer.AppListView;
import com.oblelix.zenit.drawer.DotsScrollBar;
import com.oblelix.zenit.drawer.LineScrollbar;
import com.oblelix.zenit.drawer.PagedWorkspace;
import com.oblelix.zenit.drawer.ThumbScrollbar;
import com.oblelix.zenit.drawer.WidgetScrollView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 4: the launcher starts, shows the drawer, dock and widget page, launches and tracks the installed apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherHomeTest {
    /** Device apps 0 to 5 (Phone, Browser, Music, Camera, Clock, Notes) as the drawer sorts them by label. */
    private static final List<ComponentName> ALL = components(1, 3, 4, 2, 5, 0);
    /**
     * The dock a first start builds: Phone, Browser, Music and Camera, apps 0 to 3 in index order
     * rather than in drawer order.
     */
    private static final List<ComponentName> DEFAULT_DOCK = components(0, 1, 2, 3);

    /**
     * Default SharedPreferences of the application, seeded by tests before start() and read back
     * for stored flags.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher the way the host does on a HOME intent, with the intro completed, and lets the model load. */
    private static ActivityController<ActivityLauncher> start() throws InterruptedException {
        // Without this flag the launcher starts the intro instead and builds no workspace, as
        // firstStartRunsTheIntroForResultAndBuildsNothing shows.
        prefs().edit().putBoolean("pref_key_intro_completed", true).commit();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<ActivityLauncher> controller = Robolectric.buildActivity(ActivityLauncher.class, home).setup();
        // The model loads on its worker thread; a slow machine may need a while for every app.
        for (int i = 0; i < 200 && !loaded(); i++) {
            Thread.sleep(25);
        }
        // The loop stops after at most 200 polls of 25 ms, about 5 s, even if the model is still
        // not ready; the settle runs either way, and the asserts then show whatever has loaded.
        StartLauncher.settle();
        return controller;
    }

    private static boolean loaded() {
        // ready is read while holding appModel.stateLock, so each poll is a synchronized read of
        // the flag from the test thread.
        synchronized (Application.appModel.stateLock) {
            return Application.appModel.ready;
        }
    }

    /** The apps a page or the dock shows, in order: every view bound to an app carries its AppInfo as tag. */
    private static List<ComponentName> apps(View view) {
        List<ComponentName> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<ComponentName> out) {
        // A tagged view counts as one app and its children are not searched; otherwise children
        // are visited depth first in index order, so the list follows the layout order.
        if (view.getTag() instanceof AppInfo) {
            out.add(((AppInfo) view.getTag()).component);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<ComponentName> components(int... apps) {
        List<ComponentName> out = new ArrayList<>();
        // Maps indices to components through Device.component and keeps the given order, so
        // components(5, 4) is Notes then Clock.
        for (int app : apps) out.add(Device.component(app));
        return out;
    }

    private static View find(View view, int app) {
        // A tagged view ends the search on its branch: it is the result when its component is the
        // wanted app, otherwise null with its children unvisited.
        if (view.getTag() instanceof AppInfo) {
            return Device.component(app).equals(((AppInfo) view.getTag()).component) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), app);
                // The first match in depth-first order wins, so for an app shown twice only the
                // first view is returned.
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ComponentName launched(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next launch; it returns null when nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent();
    }

    /** Enough apps for a drawer of several pages. */
    private static void installMoreApps(int count) {
        for (int i = 0; i < count; i++) {
            // Adds count packages named com.example.extra0 onward and labelled Extra 0 onward,
            // with null for the last two arguments, unlike the browser install below that passes
            // an action and a category.
            Device.install(RuntimeEnvironment.getApplication(), "com.example.extra" + i, "Extra " + i, null, null);
        }
    }

    private static boolean shows(Activity activity, int text) {
        // Searches from the decor view, so text anywhere in the window's view tree counts, not
        // only inside the workspace.
        return showsText(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean showsText(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches as well
        // as a plain String.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // ---- Job 1: first start ----

    @Test
    public void firstStartRunsTheIntroForResultAndBuildsNothing() {
        // Built with no intent and no intro flag: the first start asks for ActivityIntro with
        // request code 400 and leaves pagedWorkspace and workspaceModel null.
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        ShadowActivity.IntentForResult intro = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(new ComponentName(launcher, ActivityIntro.class), intro.intent.getComponent());
        assertEquals(400, intro.requestCode);
        assertNull(launcher.pagedWorkspace);
        assertNull(launcher.workspaceModel);
    }

    @Test
    public void introDoneRecreatesTheLauncherWithItsWorkspace() throws InterruptedException {
        ActivityController<ActivityLauncher> controller = Robolectric.buildActivity(ActivityLauncher.class).setup();
        ActivityLauncher first = controller.get();
        ShadowActivity.IntentForResult intro = shadowOf(first).getNextStartedActivityForResult();
        // The intro is never run here, so the flag it would store is written directly before
        // RESULT_OK is delivered.
        prefs().edit().putBoolean("pref_key_intro_completed", true).commit();
        shadowOf(first).receiveResult(intro.intent, Activity.RESULT_OK, null);
        StartLauncher.settle();
        // The result recreates the activity: the controller now returns a different instance, and
        // that one builds the workspace and the full drawer.
        ActivityLauncher second = controller.get();
        assertNotSame(first, second);
        assertNotNull(second.pagedWorkspace);
        assertEquals(ALL, apps(second.appDrawer.appDrawer));
    }

    @Test
    public void introLeftWithResultFirstUserFinishesTheLauncher() {
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        ShadowActivity.IntentForResult intro = shadowOf(launcher).getNextStartedActivityForResult();
        // With RESULT_FIRST_USER as the result, the launcher ends up finishing and builds nothing.
        shadowOf(launcher).receiveResult(intro.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(launcher.isFinishing());
    }

    // ---- Job 2: the home screen ----

    @Test
    public void homeShowsWidgetPageThenDrawerWithEveryAppAndTheDefaultDock() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        // Child 0 of the paged workspace is the widget page and child 1 the drawer container, and
        // the workspace opens on page 1, the drawer.
        assertTrue(launcher.pagedWorkspace.getChildAt(0) instanceof WidgetScrollView);
        assertTrue(launcher.pagedWorkspace.getChildAt(1) == launcher.appDrawer);
        assertEquals(1, launcher.pagedWorkspace.getNextPage());
        assertTrue(launcher.appDrawer.appDrawer instanceof AppGridScrollView);
        assertEquals(ALL, apps(launcher.appDrawer.appDrawer));
        // Each an icon over the label the host gives the app.
        ShortcutView clock = (ShortcutView) find(launcher.appDrawer.appDrawer, 4);
        // The expected label comes from the host's LauncherApps entry for the clock package rather
        // than from a literal, so the check holds whatever label Device gave it.
        LauncherApps host = (LauncherApps) launcher.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        assertEquals(host.getActivityList("com.example.clock", Process.myUserHandle()).get(0).getLabel().toString(),
                clock.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, so a non-null value there means an
        // icon sits above the text.
        assertNotNull(clock.getCompoundDrawables()[1]);
        // First start: the default dialer, browser, music and camera apps, saved as the dock.
        assertEquals(DEFAULT_DOCK, apps(launcher.appDrawer.hotseat));
        // The dock is also persisted: util.Utilities.getHotseatApps reads back the same four
        // components in the same order.
        assertEquals(DEFAULT_DOCK, util.Utilities.getHotseatApps(launcher));
    }

    @Test
    public void theFirstDockTakesTheBrowserTheUserSetAsDefault() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // A second browser declares MAIN with CATEGORY_APP_BROWSER and is made the preferred
        // activity for that filter; the dock then puts it in the browser slot, index 1, in place
        // of app 1, and leaves the other three slots unchanged.
        ComponentName chosen = Device.install(context, "com.example.browser2", "Browser 2", Intent.ACTION_MAIN,
                Intent.CATEGORY_APP_BROWSER);
        IntentFilter browsers = new IntentFilter(Intent.ACTION_MAIN);
        browsers.addCategory(Intent.CATEGORY_APP_BROWSER);
        context.getPackageManager().addPreferredActivity(browsers, IntentFilter.MATCH_CATEGORY_EMPTY, null, chosen);
        ActivityLauncher launcher = start().get();
        assertEquals(Arrays.asList(Device.component(0), chosen, Device.component(2), Device.component(3)),
                apps(launcher.appDrawer.hotseat));
    }

    @Test
    public void ownActivitiesStayOutOfTheDrawer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo own = context.getPackageManager().getActivityInfo(new ComponentName(context, ActivityShortcut.class), 0);
        UserHandle user = Process.myUserHandle();
        // Builds a LauncherActivityInfo for the launcher's own ActivityShortcut through hidden
        // constructors: first LauncherActivityInfoInternal from the ActivityInfo, a null
        // IncrementalStatesInfo and the user, then LauncherActivityInfo from the context and that
        // object, and registers it with the LauncherApps shadow.
        Object internal = ReflectionHelpers.callConstructor(
                Class.forName("android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, own),
                ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(internal.getClass(), internal));
        shadowOf((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(user, info);
        ActivityLauncher launcher = start().get();
        // The host now lists an activity of this package, yet the drawer still holds only the six
        // device apps.
        assertEquals(ALL, apps(launcher.appDrawer.appDrawer));
    }

    @Test
    public void savedDockIsShownInItsOrder() throws InterruptedException {
        // Saved as Notes then Clock; the dock keeps that order instead of building the default
        // four.
        util.Utilities.saveHotseat(RuntimeEnvironment.getApplication(),
                util.Utilities.serializeComponents(Arrays.asList(Device.component(5), Device.component(4))));
        ActivityLauncher launcher = start().get();
        assertEquals(components(5, 4), apps(launcher.appDrawer.hotseat));
    }

    @Test
    public void drawerStylePicksPagedGridOrListOfCards() throws InterruptedException {
        // Style 1 gives a PagedWorkspace drawer and style 2 an AppListView; each start builds a
        // new launcher that is read back against the same sorted list.
        prefs().edit().putInt("pref_key_drawer_style", 1).commit();
        ActivityLauncher paged = start().get();
        assertTrue(paged.appDrawer.appDrawer instanceof PagedWorkspace);
        assertEquals(ALL, apps(paged.appDrawer.appDrawer));
        prefs().edit().putInt("pref_key_drawer_style", 2).commit();
        ActivityLauncher list = start().get();
        AppListView cards = (AppListView) list.appDrawer.appDrawer;
        // Six adapter items, one card for each device app.
        assertEquals(6, cards.getAdapter().getItemCount());
        assertEquals(ALL, apps(cards));
    }

    @Test
    public void scrollBarStyleAndVisibility() throws InterruptedException {
        // With no stored style the bar is a DotsScrollBar; style 1 gives a LineScrollbar, style 2
        // a ThumbScrollbar, and visibility 2 leaves the bar INVISIBLE.
        ActivityLauncher dots = start().get();
        assertTrue(dots.appDrawer.scrollBar instanceof DotsScrollBar);
        prefs().edit().putInt("pref_key_scrollbar_style", 1).commit();
        assertTrue(start().get().appDrawer.scrollBar instanceof LineScrollbar);
        prefs().edit().putInt("pref_key_scrollbar_style", 2).putInt("pref_key_scrollbar_visibility", 2).commit();
        ActivityLauncher thumb = start().get();
        assertTrue(thumb.appDrawer.scrollBar instanceof ThumbScrollbar);
        assertEquals(View.INVISIBLE, thumb.appDrawer.scrollBar.getVisibility());
    }

    @Test
    public void widgetPageOffByPreference() throws InterruptedException {
        prefs().edit().putBoolean("pref_key_widget_drawer_enabled", false).commit();
        ActivityLauncher launcher = start().get();
        // indexOfChildWithId(0) returning -1 means no workspace child carries id 0, and
        // widgetDrawer stays null as well.
        assertEquals(-1, launcher.pagedWorkspace.indexOfChildWithId(0));
        assertNull(launcher.widgetDrawer);
    }

    @Test
    @Config(application = Device.PhoneWithoutWidgets.class)
    public void noWidgetPageWithoutWidgetSupport() throws InterruptedException {
        // With Device.PhoneWithoutWidgets as the application, widgetsSupported comes out false and
        // no child with id 0 is built, yet the drawer still lists every app.
        ActivityLauncher launcher = start().get();
        assertFalse(launcher.widgetsSupported);
        assertEquals(-1, launcher.pagedWorkspace.indexOfChildWithId(0));
        assertEquals(ALL, apps(launcher.appDrawer.appDrawer));
    }

    @Test
    public void aSecondLauncherGetsTheLoadedModelReplayed() throws InterruptedException {
        // The first start leaves Application.appModel ready, so the second launcher gets every app
        // and the default dock from the model already loaded.
        start();
        assertTrue(Application.appModel.ready);
        ActivityLauncher second = start().get();
        assertEquals(ALL, apps(second.appDrawer.appDrawer));
        assertEquals(DEFAULT_DOCK, apps(second.appDrawer.hotseat));
    }

    // ---- Job 3: tapping an app ----

    @Test
    public void tappingADrawerIconLaunchesTheApp() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        find(launcher.appDrawer.appDrawer, 4).performClick();
        assertEquals(Device.component(4), launched(launcher));
    }

    @Test
    public void tappingADockIconLaunchesTheApp() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        // Dock child 1 is the second of apps 0 to 3, the browser, app 1.
        launcher.appDrawer.hotseat.getChildAt(1).performClick();
        assertEquals(Device.component(1), launched(launcher));
    }

    @Test
    public void tappingAListCardLaunchesTheApp() throws InterruptedException {
        prefs().edit().putInt("pref_key_drawer_style", 2).commit();
        ActivityLauncher launcher = start().get();
        // In the list style the card for app 2 is found by its tag and clicked like a grid icon.
        find(launcher.appDrawer.appDrawer, 2).performClick();
        assertEquals(Device.component(2), launched(launcher));
    }

    @Test
    public void swipingAListCardLeftOpensTheApp() throws InterruptedException {
        prefs().edit().putInt("pref_key_drawer_style", 2).commit();
        ActivityLauncher launcher = start().get();
        RecyclerView list = (RecyclerView) launcher.appDrawer.appDrawer;
        // The touch starts on the row of app 2, at 80% of the list width and at the row's vertical
        // middle.
        View row = list.findContainingItemView(find(list, 2));
        float x = list.getWidth() * 0.8f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves go left by 10% and then by 50% of the width, ending at 30% of it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.1f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.5f, y, 0));
        // Nothing launches while the finger is still down; the launch comes only after the main
        // looper runs for 1 s, with no ACTION_UP sent.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Device.component(2), launched(launcher));
    }

    @Test
    public void launchAnimationPreferencePicksTheOptions() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        View clock = find(launcher.appDrawer.appDrawer, 4);
        clock.performClick();
        // Default 5: a clip reveal from the icon.
        assertEquals(11, shadowOf(launcher).getNextStartedActivityForResult().options.getInt("android:activity.animType"));
        // Value "2" puts the custom enter animation app_launch_zoom_out_enter into the options.
        prefs().edit().putString("pref_key_app_launch_animation", "2").commit();
        clock.performClick();
        assertEquals(R.anim.app_launch_zoom_out_enter,
                shadowOf(launcher).getNextStartedActivityForResult().options.getInt("android:activity.animEnterRes"));
        // Value "0" starts the app with no options bundle at all.
        prefs().edit().putString("pref_key_app_launch_animation", "0").commit();
        clock.performClick();
        ShadowActivity.IntentForResult plain = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Device.component(4), plain.intent.getComponent());
        assertNull(plain.options);
    }

    @Test
    public void circleRevealLaunchesWhenTheRevealEnds() throws InterruptedException {
        // With the circle-reveal flag on, a tap first shows launchRevealView and starts nothing;
        // after 1 s of main-looper time the app starts with app_launch_alpha_in_enter, and the
        // reveal view is INVISIBLE again.
        prefs().edit().putBoolean("pref_key_app_launch_circle_reveal", true).commit();
        ActivityLauncher launcher = start().get();
        find(launcher.appDrawer.appDrawer, 4).performClick();
        assertEquals(View.VISIBLE, launcher.launchRevealView.getVisibility());
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Device.component(4), started.intent.getComponent());
        assertEquals(R.anim.app_launch_alpha_in_enter, started.options.getInt("android:activity.animEnterRes"));
        assertEquals(View.INVISIBLE, launcher.launchRevealView.getVisibility());
    }

    @Test
    public void safeModeBlocksNonSystemApps() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        // Safe mode is switched on in the package manager shadow only after start; the tap on
        // Clock then starts nothing and shows the safe_mode_non_system_app text.
        shadowOf(launcher.getPackageManager()).setSafeMode(true);
        find(launcher.appDrawer.appDrawer, 4).performClick();
        StartLauncher.settle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(shows(launcher, R.string.safe_mode_non_system_app));
    }

    @Test
    public void aLaunchThatFindsNoActivityShowsTheSnackbar() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        // checkActivities(true) makes an intent that resolves to nothing fail to start; with the
        // clock package removed, the tap shows app_not_found instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(launcher.getPackageManager()).removePackage("com.example.clock");
        find(launcher.appDrawer.appDrawer, 4).performClick();
        StartLauncher.settle();
        assertTrue(shows(launcher, R.string.app_not_found));
    }

    // ---- Job 5: packages added and removed ----

    @Test
    public void anInstalledAppAppearsInTheDrawer() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        Context context = RuntimeEnvironment.getApplication();
        // Maps sorts after Clock and before Music, so the package-added callback puts it in at
        // index 3: Browser, Camera, Clock, Maps, Music, Notes, Phone.
        ComponentName maps = Device.install(context, "com.example.maps", "Maps", null, null);
        shadowOf((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).notifyPackageAdded("com.example.maps");
        StartLauncher.settle();
        List<ComponentName> expected = new ArrayList<>(ALL);
        expected.add(3, maps);
        assertEquals(expected, apps(launcher.appDrawer.appDrawer));
    }

    @Test
    public void aRemovedAppLeavesDrawerDockAndHiddenList() throws InterruptedException {
        // Camera and Clock are hidden from the drawer before start. Removing the camera package
        // drops it from the dock, leaving 0, 1, 2, and from the hidden list, leaving only Clock.
        // The drawer, without Camera and the hidden Clock, reads Browser, Music, Notes, Phone.
        util.Utilities.saveHiddenDrawerApps(RuntimeEnvironment.getApplication(),
                util.Utilities.serializeComponents(Arrays.asList(Device.component(3), Device.component(4))));
        ActivityLauncher launcher = start().get();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).notifyPackageRemoved("com.example.camera");
        StartLauncher.settle();
        assertEquals(components(1, 2, 5, 0), apps(launcher.appDrawer.appDrawer));
        assertEquals(components(0, 1, 2), apps(launcher.appDrawer.hotseat));
        assertEquals(Arrays.asList(Device.component(4)), util.Utilities.getHiddenDrawerApps(launcher));
    }

    @Test
    public void pagedAndListDrawersFollowPackageChanges() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        LauncherApps host = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Expected starts as the sorted list without Notes (5), since each pass removes Notes.
        List<ComponentName> expected = components(1, 3, 4, 2, 0);
        for (int style = 1; style <= 2; style++) {
            prefs().edit().putInt("pref_key_drawer_style", style).commit();
            ActivityLauncher launcher = start().get();
            ComponentName maps = Device.install(context, "com.example.maps" + style, "Maps", null, null);
            shadowOf(host).notifyPackageAdded(maps.getPackageName());
            shadowOf(host).notifyPackageRemoved("com.example.notes");
            StartLauncher.settle();
            // Each Maps goes in after Clock: pass 1 at index 3, pass 2 at index 4, after the first
            // Maps, which the shared list keeps.
            expected.add(2 + style, maps);
            assertEquals(expected, apps(launcher.appDrawer.appDrawer));
            // Notes is put back on the device without a host callback; expected keeps it out, and
            // the next pass removes it again.
            Device.install(context, "com.example.notes", "Notes", null, null);
        }
    }

    // ---- the drawer grid and its scroll bar ----

    @Test
    public void gridAndPagedDrawerRowsHoldTheColumnCount() throws InterruptedException {
        ActivityLauncher launcher = start().get();
        prefs().edit().putInt("pref_key_drawer_style", 1).commit();
        ActivityLauncher paged = start().get();
        ViewGroup[] grids = {((AppGridScrollView) launcher.appDrawer.appDrawer).grid,
                (ViewGroup) ((PagedWorkspace) paged.appDrawer.appDrawer).getChildAt(0)};
        int columns = launcher.gridSettings.columns;
        // columns must differ from rows and be under 6, so the check can tell a row from a column
        // and a second row exists.
        assertTrue(columns != launcher.gridSettings.rows && columns < ALL.size());
        for (ViewGroup grid : grids) {
            // Children 0 to columns-1 share one top and child columns starts lower; with 4
            // columns, children 0 to 3 form the first row and child 4 opens the second.
            assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(columns - 1).getTop());
            assertTrue(grid.getChildAt(columns).getTop() > grid.getChildAt(0).getTop());
        }
    }

    @Test
    public void scrollBarShowsOverSeveralPagesAndAutoHidesInModeOne() throws InterruptedException {
        // 36 apps in all, enough that pageCount exceeds 1.
        installMoreApps(30);
        prefs().edit().putInt("pref_key_scrollbar_style", 1).commit();
        ActivityLauncher shown = start().get();
        // After 2 s the line bar still shows at alpha 0.8; with visibility 1, the same wait leaves
        // it at alpha 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown.appDrawer.scrollBar.pageCount > 1);
        assertEquals(0.8f, shown.appDrawer.scrollBar.getAlpha(), 0.01f);
        prefs().edit().putInt("pref_key_scrollbar_visibility", 1).commit();
        ActivityLauncher autoHide = start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(autoHide.appDrawer.scrollBar.pageCount > 1);
        assertEquals(0f, autoHide.appDrawer.scrollBar.getAlpha(), 0.01f);
    }

    @Test
    public void draggingTheThumbScrollsTheDrawer() throws InterruptedException {
        installMoreApps(30);
        prefs().edit().putInt("pref_key_scrollbar_style", 2).commit();
        ActivityLauncher launcher = start().get();
        ThumbScrollbar bar = (ThumbScrollbar) launcher.appDrawer.scrollBar;
        // The host draws the screen; the bar places its thumb while drawn.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch starts at the middle of the thumb, whose offset and length were set by the
        // draw above.
        int x = bar.thumbOffset + bar.thumbLength / 2;
        int y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)));
        // The first move goes just past dragSlop, so the bar takes it as a drag; the second moves
        // by the full trackLength, which puts the thumb at or past the end of the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + bar.dragSlop + 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + bar.trackLength, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + bar.trackLength, y, 0));
        AppGridScrollView drawer = (AppGridScrollView) launcher.appDrawer.appDrawer;
        // The drawer then rests at its maximum scroll: the scroll range minus the visible height.
        assertEquals(drawer.computeVerticalScrollRange() - drawer.getHeight(), drawer.getScrollY());
    }

    // ---- Job 4: back and home ----

    @Test
    public void backBringsTheDrawerPageThenThePagedDrawersFirstPage() throws InterruptedException {
        installMoreApps(30);
        // The paged style with 36 apps gives the drawer more than one page; the drawer is set to
        // page 1 while the workspace shows page 0, the widget page.
        prefs().edit().putInt("pref_key_drawer_style", 1).commit();
        ActivityLauncher launcher = start().get();
        PagedWorkspace drawer = (PagedWorkspace) launcher.appDrawer.appDrawer;
        assertTrue(drawer.getPageCount() > 1);
        drawer.scrollToPage(1, 0);
        launcher.pagedWorkspace.scrollToPage(0, 0);
        StartLauncher.settle();
        // The first back returns the workspace to page 1, the drawer, and leaves the drawer's own
        // page alone; the second back sends the paged drawer to page 0; neither finishes the
        // launcher.
        launcher.onBackPressed();
        assertEquals(1, launcher.pagedWorkspace.getNextPage());
        assertEquals(1, drawer.getNextPage());
        launcher.onBackPressed();
        assertEquals(0, drawer.getNextPage());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void homeIntentDismissesAnOpenSheetElseRunsTheHomeButtonAction() throws InterruptedException {
        // The HOME button action is set to launcher_settings before start.
        prefs().edit().putString("pref_key_home_button_action", "launcher_settings").commit();
        ActivityController<ActivityLauncher> controller = start();
        ActivityLauncher launcher = controller.get();
        // A long press on Clock opens bottomMenu.
        find(launcher.appDrawer.appDrawer, 4).performLongClick();
        StartLauncher.settle();
        assertTrue(launcher.bottomMenu.isAdded());
        // A HOME intent while the sheet is open only dismisses it and starts nothing.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        StartLauncher.settle();
        assertFalse(launcher.bottomMenu.isAdded());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // After the window gains focus, the next HOME intent runs the action and starts
        // ActivitySettings.
        controller.windowFocusChanged(true);
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(new ComponentName(launcher, ActivitySettings.class), launched(launcher));
    }

    // ---- Job 6: rotation and orientation ----

    @Test
    public void landscapeRecalculatesTheGridAndOrientationFollowsThePreference() throws InterruptedException {
        ActivityController<ActivityLauncher> controller = start();
        ActivityLauncher launcher = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        // Switching to landscape and sending a configuration change keeps the same instance, so
        // the launcher handles the change itself: gridSettings reports landscape and the drawer
        // container lays out HORIZONTAL.
        controller.configurationChange();
        StartLauncher.settle();
        assertSame(launcher, controller.get());
        assertTrue(launcher.gridSettings.landscape);
        assertEquals(android.widget.LinearLayout.HORIZONTAL, launcher.appDrawer.getOrientation());
        // The orientation preference reaches the running activity without a restart: storing
        // portrait sets the requested orientation at once.
        prefs().edit().putString("pref_key_launcher_orientation", "portrait").commit();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
    }

    // ---- Job 7: the settings tip ----

    @Test
    public void settingsTipShowsOnceTwoSecondsAfterTheFirstStart() throws InterruptedException {
        start();
        // No tip shows right after start; after 2 s of main-looper time an AlertDialog appears,
        // and its positive button stores pref_key_settings_tip_shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        androidx.appcompat.app.AlertDialog tip = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("pref_key_settings_tip_shown", false));
        // A later start waits 3 s, and no new dialog appears: the latest dialog is still the first
        // tip.
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(tip, ShadowDialog.getLatestDialog());
    }
}
