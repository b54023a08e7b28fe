/*
 * Robolectric tests drive the settings screens as a user would and check both what gets stored in
 * the default shared preferences and what the launcher does with it. They open sub-screens by
 * tapping rows, tap buttons in selection rows and pick entries in list dialogs. Where a launcher
 * is involved, launcherThenSettings starts it and stops it before the settings open, and backHome
 * resumes it. So each test asserts either right after the change, for settings the launcher
 * applies at once, or after backHome, for those it applies on return. backHome and the lifecycle
 * calls on settings rely on fields that only launcherThenSettings and openSettings set, so those
 * must run first.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.NumberPicker;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.oblelix.zenit.drawer.AppGridScrollView;
import com.oblelix.zenit.drawer.ThumbScrollbar;
import com.oblelix.zenit.hotseat.Hotseat;
import com.oblelix.zenit.notification.NotificationService;
import com.oblelix.zenit.settings.AppDrawerPreferenceFragment;
import com.oblelix.zenit.settings.MainPreferenceFragment;
import com.oblelix.zenit.settings.ThemePreferenceFragment;

import app.billing.GestureActionHandler;
import app.launcher.ui.ShortcutView;
import app.workspace.WorkspaceMetrics;
import util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Every test runs on a 360 by 640 dp xhdpi screen, so values read from the screen size, such as
 * the WorkspaceMetrics used by the grid range test, come from the same fixed configuration each
 * time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /**
     * Tests write seed values here before building an activity, and read it afterwards to see what
     * a preference stored.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test, ahead of any activity build; commit() writes synchronously, so the
     * flag is in place when an activity reads it.
     */
    @Before
    public void introDone() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("pref_key_intro_completed", true).commit();
    }

    /**
     * Advances the paused main looper by 100 ms of fake time, which runs posted work such as
     * fragment transactions, dialog shows and short delayed tasks. Each helper that acts calls it,
     * so the results of a tap are visible to the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Null until openSettings runs; each call replaces it. One test uses it to stop and resume the
     * settings activity around a listener connection.
     */
    private ActivityController<ActivitySettings> settings;

    /**
     * setup() takes the activity through create, start, resume and visible; the idle afterwards
     * lets the first preference fragment's transaction land in the container.
     */
    private ActivitySettings openSettings() {
        settings = Robolectric.buildActivity(ActivitySettings.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class)).setup();
        idle();
        return settings.get();
    }

    /**
     * Returns whatever fragment the container holds now, so after open() it is the sub-screen
     * rather than the main screen; the cast fails if a non-preference fragment is there.
     */
    private static PreferenceFragmentCompat shown(ActivitySettings a) {
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Scrolls the shown screen's list to the preference and returns its row. */
    private static View row(ActivitySettings a, String key) {
        // The position is -1 when the key is not on the shown screen, which the assertion below
        // reports with the key as its message.
        RecyclerView list = shown(a).getListView();
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        assertTrue(key, pos >= 0);
        // A scroll request only takes effect on a layout pass, so the list is measured exactly at
        // its current size and laid out in place, which binds a view holder for pos; without this,
        // findViewHolderForAdapterPosition can return null for rows off screen.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        assertNotNull(key, h);
        return h.itemView;
    }

    /** Taps the preference's row, as a finger would. */
    private static void click(ActivitySettings a, String key) {
        // performClick on the row view goes through the preference's own click handling, so
        // switches toggle, dialogs open and screen entries navigate just as on a tap.
        row(a, key).performClick();
        idle();
    }

    /** Opens a sub-screen from the main screen by its entry. */
    private static PreferenceFragmentCompat open(ActivitySettings a, String entryKey) {
        // If the tapped row does not replace the fragment, this simply returns the screen still
        // shown.
        click(a, entryKey);
        return shown(a);
    }

    /**
     * Set only by launcherThenSettings; backHome dereferences it, so it must not be called without
     * that setup first.
     */
    private ActivityController<ActivityLauncher> home;

    /** The launcher is on screen, then the user leaves it for the settings. */
    private ActivityLauncher launcherThenSettings() throws InterruptedException {
        // A MAIN intent with the HOME category is what the launcher activity receives when started
        // as home.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        home = Robolectric.buildActivity(ActivityLauncher.class, intent).setup();
        StartLauncher.settle();
        // Pause then stop puts the launcher in the background state it has while the settings
        // activity is on top, so tests can check which changes it applies while stopped and which
        // on return.
        home.pause().stop();
        return home.get();
    }

    /** The user leaves the settings and the launcher comes back. */
    private void backHome() throws InterruptedException {
        // Start before resume is the lifecycle order of a real return; settling again lets the
        // launcher finish reacting before the test inspects it.
        home.start().resume();
        StartLauncher.settle();
    }

    /** Taps the button at index in a SelectionPreference row. */
    private static void select(ActivitySettings a, String key, int index) {
        // index is the button's position in the group; the tests show the stored int equals it,
        // for example index 1 stores 1 under the drawer style key.
        MaterialButtonToggleGroup group = row(a, key).findViewById(R.id.preference_selection_button_group);
        group.getChildAt(index).performClick();
        idle();
    }

    /** Opens a list preference's dialog by its row and taps the entry with that value. */
    private static void choose(ActivitySettings a, String key, String value) {
        click(a, key);
        // findIndexOfValue returns -1 when the value is not among the entry values, which fails
        // the assertion with that value as the message.
        ListPreference p = shown(a).findPreference(key);
        int index = p.findIndexOfValue(value);
        assertTrue(value, index >= 0);
        // The androidx preference fragment adds the list dialog under this fixed tag in its parent
        // fragment manager.
        DialogFragment df = (DialogFragment) shown(a).getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ListView list = ((AlertDialog) df.getDialog()).getListView();
        // An item click in the list dialog records that index as the choice and dismisses the
        // dialog, and the idle lets the new value reach the preference and its listeners.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** The user bought the upgrade: its purchase is in the billing manager's cached set. */
    private void paid() {
        // Each test that needs the upgrade calls this first, before any activity is built.
        prefs.edit().putStringSet("appwidget_update", Collections.singleton("zenit_upgrade")).commit();
    }

    /**
     * Checks the Up arrow, the back stack entry and animations pushed when a sub-screen opens, and
     * that Up returns to the main screen with its title.
     */
    @Test
    public void screensOpenWithAnimationsAndGoBackUp() {
        ActivitySettings a = openSettings();
        ActionBar bar = a.getSupportActionBar();
        assertNotNull(bar);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shown(a) instanceof MainPreferenceFragment);

        Fragment f = open(a, "pref_key_screen_app_drawer");
        assertTrue(f instanceof AppDrawerPreferenceFragment);
        assertEquals(a.getString(R.string.pref_category_app_drawer), a.getTitle().toString());
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        Object entry = a.getSupportFragmentManager().getBackStackEntryAt(0);
        // The public BackStackEntry interface exposes no animation ids, so the fields are read
        // reflectively from the back stack record.
        assertEquals(R.anim.fragment_intro_enter, (int) ReflectionHelpers.getField(entry, "mEnterAnim"));
        assertEquals(R.anim.fragment_intro_pop_exit, (int) ReflectionHelpers.getField(entry, "mPopExitAnim"));

        // The android.R.id.home item is what the action bar's Up arrow sends, so this pops the
        // sub-screen as a tap on the arrow would.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(shown(a) instanceof MainPreferenceFragment);
        assertEquals(a.getString(R.string.launcher_settings), a.getTitle().toString());
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * The drawer type only changes after backHome, showing the style is applied when the launcher
     * comes back, not while it is stopped.
     */
    @Test
    public void drawerStyleChosenOnScreenShowsOnReturn() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        assertTrue(l.appDrawer.appDrawer instanceof AppGridScrollView);
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_app_drawer");
        select(a, "pref_key_drawer_style", 1);
        assertEquals(1, prefs.getInt("pref_key_drawer_style", 0));
        backHome();
        assertTrue(l.appDrawer.appDrawer instanceof com.oblelix.zenit.drawer.PagedWorkspace);
    }

    /**
     * Index 2 in each row maps to a ThumbScrollbar and to visibility mode 2 on the launcher's
     * scroll bar, both applied on return.
     */
    @Test
    public void scrollBarStyleAndVisibilityShowOnReturn() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_scroll_bar");
        select(a, "pref_key_scrollbar_style", 2);
        select(a, "pref_key_scrollbar_visibility", 2);
        backHome();
        assertTrue(l.appDrawer.scrollBar instanceof ThumbScrollbar);
        assertEquals(2, l.appDrawer.scrollBar.visibilityMode);
    }

    /**
     * The background switch takes effect while the launcher is still stopped, asserted before
     * backHome, while turning the dock off only shows after return. The dock reference is kept so
     * its removal from appDrawer can still be checked once the field is null.
     */
    @Test
    public void dockSwitchesTakeTheDockAndItsBackgroundAway() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        Hotseat dock = l.appDrawer.hotseat;
        assertNotNull(dock.backgroundDrawable);
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_dock");
        click(a, "pref_key_hotseat_background_enabled");
        assertNull(dock.backgroundDrawable);
        click(a, "pref_key_hotseat_enabled");
        backHome();
        assertNull(l.appDrawer.hotseat);
        assertEquals(-1, l.appDrawer.indexOfChild(dock));
    }

    /**
     * The widget page is the workspace child with id 0; indexOfChildWithId gives -1 once it is
     * gone.
     */
    @Test
    public void widgetPageSwitchRemovesThePage() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        assertTrue(l.pagedWorkspace.indexOfChildWithId(0) != -1);
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_widgets");
        click(a, "pref_key_widget_drawer_enabled");
        backHome();
        assertEquals(-1, l.pagedWorkspace.indexOfChildWithId(0));
    }

    @Test
    public void hiddenAndTransparentBarsApply() throws Exception {
        // The bar switches require the upgrade. The translucent status flag reaches the launcher's
        // window at once, while the hide switches only show as workspace state after return.
        paid();
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_theme");
        click(a, "pref_key_transparent_status_bar");
        assertTrue((l.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        click(a, "pref_key_hide_status_bar");
        click(a, "pref_key_hide_navigation_bar");
        backHome();
        assertTrue(l.pagedWorkspace.fullscreen);
        assertTrue(l.pagedWorkspace.stableInsets);
    }

    /**
     * After the switch is tapped, back pressed on the widget page must leave the workspace headed
     * to that same page instead of moving elsewhere.
     */
    @Test
    public void backMovesHomeSwitchOffKeepsThePage() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_gestures");
        click(a, "pref_key_back_moves_home");
        backHome();
        int widgets = l.pagedWorkspace.indexOfChildWithId(0);
        l.pagedWorkspace.scrollToPage(widgets, 0);
        l.onBackPressed();
        assertEquals(widgets, l.pagedWorkspace.getNextPage());
    }

    /**
     * No backHome here: the requested orientation changes on the stopped launcher as soon as the
     * value is chosen.
     */
    @Test
    public void orientationAppliesAtOnce() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_other");
        choose(a, "pref_key_launcher_orientation", "portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, l.getRequestedOrientation());
    }

    /**
     * Picks the extreme values so the stored pair is distinct from the defaults, then checks the
     * prefs, the row's summary and the launcher grid after return.
     */
    @Test
    public void gridPickerStoresRowsAndColumnsAndTheDrawerRelaysOut() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        AppDrawerPreferenceFragment f = (AppDrawerPreferenceFragment) open(a, "pref_key_screen_app_drawer");
        click(a, "pref_key_drawer_custom_grid");
        AlertDialog d = (AlertDialog) ((DialogFragment) f.getParentFragmentManager().findFragmentByTag("grid_size_fragment")).getDialog();
        NumberPicker rows = d.findViewById(R.id.dialog_drawer_grid_picker_rows_picker);
        NumberPicker columns = d.findViewById(R.id.dialog_drawer_grid_picker_columns_picker);
        rows.setValue(rows.getMaxValue());
        columns.setValue(columns.getMinValue());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The values are read back from the pickers, so the comparison holds whatever range the
        // dialog gave them.
        int r = rows.getValue(), c = columns.getValue();
        assertEquals(r, prefs.getInt("pref_key_drawer_custom_rows", -1));
        assertEquals(c, prefs.getInt("pref_key_drawer_custom_columns", -1));
        assertEquals(a.getString(R.string.pref_summary_drawer_grid_size, r, c), f.gridPreference.getSummary().toString());
        backHome();
        assertEquals(r, l.gridSettings.rows);
        assertEquals(c, ((AppGridScrollView) l.appDrawer.appDrawer).grid.numColumns);
    }

    @Test
    public void gridPickerDefaultStoresMinusOne() throws Exception {
        // Seeds 3 so a reset is visible; reading with a default of 0 means a missing key would
        // also fail, so -1 must really be stored.
        prefs.edit().putInt("pref_key_drawer_custom_rows", 3).putInt("pref_key_drawer_custom_columns", 3).commit();
        ActivitySettings a = openSettings();
        AppDrawerPreferenceFragment f = (AppDrawerPreferenceFragment) open(a, "pref_key_screen_app_drawer");
        click(a, "pref_key_drawer_custom_grid");
        AlertDialog d = (AlertDialog) ((DialogFragment) f.getParentFragmentManager().findFragmentByTag("grid_size_fragment")).getDialog();
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(-1, prefs.getInt("pref_key_drawer_custom_rows", 0));
        assertEquals(-1, prefs.getInt("pref_key_drawer_custom_columns", 0));
    }

    /**
     * The icon shape reaches the shared icon renderer at once; after return the first drawer cell
     * is bound to a new app object, which shows the icons were reloaded, and its typeface is the
     * one loaded for labels, not the default.
     */
    @Test
    public void iconShapeAndLabelFontReloadTheIcons() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        ShortcutView before = (ShortcutView) ((AppGridScrollView) l.appDrawer.appDrawer).grid.getChildAt(0);
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_theme");
        choose(a, "pref_key_icon_shape", "0");
        choose(a, "pref_key_label_font", "serif");
        assertEquals(0, Application.iconCache.renderer.shape);
        backHome();
        ShortcutView after = (ShortcutView) ((AppGridScrollView) l.appDrawer.appDrawer).grid.getChildAt(0);
        assertNotSame(before.getLauncherApp(), after.getLauncherApp());
        assertSame(Utilities.loadLabelTypeface(l), after.getTypeface());
        assertNotSame(Typeface.DEFAULT, after.getTypeface());
    }

    @Test
    public void iconPackListsInstalledPacksAfterNone() throws Exception {
        paid();
        // Registers a package whose activity answers the icon-pack theme action, so it is listed
        // after the None entry by its label.
        Device.install(RuntimeEnvironment.getApplication(), "com.example.icons", "Icons", "org.adw.launcher.THEMES", null);
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        ThemePreferenceFragment f = (ThemePreferenceFragment) open(a, "pref_key_screen_theme");
        ListPreference packs = f.findPreference("pref_key_icon_pack");
        assertEquals(Arrays.asList(a.getString(R.string.none), "Icons"), Arrays.asList(packs.getEntries()));
        choose(a, "pref_key_icon_pack", "com.example.icons");
        backHome();
        assertEquals("com.example.icons", Application.iconCache.iconPack.packageName);
    }

    /**
     * Each badge setting reaches the launcher's grid settings at once, with no return needed:
     * location 3, size 2, and the count flag after the switch is tapped.
     */
    @Test
    public void notificationIndicatorSettingsApply() throws Exception {
        paid();
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_theme");
        choose(a, "pref_key_notification_indicators_location", "3");
        assertEquals(3, l.gridSettings.badgeLocation);
        choose(a, "pref_key_notification_indicators_size", "2");
        assertEquals(2, l.gridSettings.badgeSize);
        click(a, "pref_key_notification_indicators_show_count");
        assertTrue(l.gridSettings.badgeRenderer.showCount);
    }

    /**
     * The switch reflects whether the notification listener is connected, not what was tapped.
     * Confirming the dialog only opens the system listener settings and leaves it off; once the
     * service reports a connection and the settings resume, it reads as on.
     */
    @Test
    public void notificationSwitchMirrorsTheListenerAndOpensItsSettings() {
        ActivitySettings a = openSettings();
        ThemePreferenceFragment f = (ThemePreferenceFragment) open(a, "pref_key_screen_theme");
        SwitchPreference sw = f.findPreference("pref_key_notification_indicators_enable");
        assertFalse(sw.isChecked());
        click(a, "pref_key_notification_indicators_enable");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(sw.isChecked());
        settings.pause().stop();
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onListenerConnected();
        settings.start().resume();
        idle();
        assertTrue(sw.isChecked());
        // Disconnects the listener again at the end of the test.
        listener.onListenerDisconnected();
    }

    /**
     * Home animation 9 shows as the pending transition when the launcher returns, and app
     * animation 1 as the enter animation in the options of the next app start, triggered by
     * tapping the first drawer cell.
     */
    @Test
    public void launchAnimationsTakeEffectOnNextLaunchAndReturn() throws Exception {
        paid();
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_other");
        choose(a, "pref_key_app_launch_animation", "1");
        choose(a, "pref_key_home_launch_animation", "9");
        backHome();
        assertEquals(R.anim.app_launch_drop_enter, shadowOf(l).getPendingTransitionEnterAnimationResourceId());
        ((AppGridScrollView) l.appDrawer.appDrawer).grid.getChildAt(0).performClick();
        // The launcher starts apps for a result, so the options bundle is taken from that recorded
        // start.
        Bundle options = shadowOf(l).getNextStartedActivityForResult().options;
        assertEquals(R.anim.app_launch_zoom_in_enter, options.getInt("android:activity.animEnterRes"));
        // The circle reveal switch creates the reveal view on the launcher at once.
        click(a, "pref_key_app_launch_circle_reveal");
        assertNotNull(l.launchRevealView);
    }

    /**
     * The list values are names; the launcher turns them into numeric actions, as the pairs
     * asserted here show: lock_screen in handler 0 becomes 5 and flashlight in handler 3 becomes
     * 11. Turning touch gestures off clears every handler and disables the dependent action rows.
     */
    @Test
    public void gestureActionsStoreNamesTheLauncherReads() throws Exception {
        ActivityLauncher l = launcherThenSettings();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_gestures");
        choose(a, "pref_key_gesture_swipe_up_action", "lock_screen");
        choose(a, "pref_key_gesture_three_fingers_action", "flashlight");
        assertEquals(5, ((GestureActionHandler) l.gestureActions.get(0)).action);
        assertEquals(11, ((GestureActionHandler) l.gestureActions.get(3)).action);
        click(a, "pref_key_touch_gestures_enabled");
        assertTrue(l.gestureActions.isEmpty());
        assertFalse(shown(a).findPreference("pref_key_gesture_swipe_up_action").isEnabled());
    }

    @Test
    public void themeChoiceStoresNightModeAndAppliesIt() {
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_theme");
        // The key comes from a string resource, unlike the literal keys elsewhere; value 2 is
        // stored as MODE_NIGHT_YES and also set as AppCompat's default night mode.
        choose(a, a.getString(R.string.pref_key_app_theme), "2");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getInt("night_mode", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void mainScreenEntriesStartWhatTheyName() {
        // A handler for ACTION_HOME_SETTINGS is registered so the default launcher entry has an
        // activity to start.
        Device.install(RuntimeEnvironment.getApplication(), "com.example.settings", "Settings", Settings.ACTION_HOME_SETTINGS, null);
        ActivitySettings a = openSettings();
        click(a, "pref_key_default_launcher");
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        click(a, "pref_key_contact_developer");
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        click(a, "pref_key_share");
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.play_store_link)));
    }

    /**
     * With activity checking on, Robolectric throws when a started intent has no matching
     * activity; with no mail app installed, the contact entry must catch that and show a snackbar
     * with the no-mail text, found by searching the window's views.
     */
    @Test
    public void contactWithoutMailAppShowsSnackbar() {
        ActivitySettings a = openSettings();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, "pref_key_contact_developer");
        assertTrue(shows(a.getWindow().getDecorView(), a.getString(R.string.no_email_app)));
    }

    /**
     * Checks both that the dialog's WebView loads the asset page and that the shipped asset itself
     * has the expected text.
     */
    @Test
    public void licencesDialogShowsTheShippedPage() throws Exception {
        ActivitySettings a = openSettings();
        click(a, "pref_key_licences");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView web = findWebView(d.getWindow().getDecorView());
        assertEquals("file:///android_asset/licences.html", shadowOf(web).getLastLoadedUrl());
        String page = new String(a.getAssets().open("licences.html").readAllBytes(), "UTF-8");
        assertTrue(page.contains("AndroidX"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; it stops at the
     * first match and returns false for a tree without one.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search returning the first WebView in the tree, or null when there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The first two taps leave the fragment's snackbar field null; only the third creates and
     * shows one.
     */
    @Test
    public void aboutThirdTapShowsSnackbar() {
        ActivitySettings a = openSettings();
        MainPreferenceFragment f = (MainPreferenceFragment) shown(a);
        click(a, "pref_key_about");
        click(a, "pref_key_about");
        assertNull(f.snackbar);
        click(a, "pref_key_about");
        assertTrue(f.snackbar.isShownOrQueued());
    }

    @Test
    public void socialEntryShownOnlyWhenItsAppIsInstalled() {
        // Before any handler is installed, the entry is hidden.
        assertFalse(shown(openSettings()).findPreference("pref_key_instagram_link").isVisible());
        Context c = RuntimeEnvironment.getApplication();
        // The package comes from the fragment's own intent, so the test follows whatever app that
        // entry targets.
        String pkg = MainPreferenceFragment.instagramIntent.getPackage();
        ComponentName cn = Device.install(c, pkg, "Photos", null, null);
        // An https VIEW filter with the DEFAULT category lets the entry's intent resolve to the
        // installed package; a second settings activity is then built so the entry is checked
        // anew.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        shadowOf(c.getPackageManager()).addIntentFilterForActivity(cn, view);
        ActivitySettings a = openSettings();
        assertTrue(shown(a).findPreference("pref_key_instagram_link").isVisible());
        click(a, "pref_key_instagram_link");
        assertEquals(pkg, shadowOf(a).getNextStartedActivity().getPackage());
    }

    /**
     * The wallpaper entry wraps ACTION_SET_WALLPAPER in a chooser, so the inner intent is read
     * from EXTRA_INTENT.
     */
    @Test
    public void setWallpaperOpensTheChooser() {
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_other");
        click(a, "pref_key_set_wallpaper");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /**
     * Defaults fall back to 5 rows and 4 columns when the fitted metrics are not positive. The
     * range is the default plus or minus two, floored at 0, so with 5 rows it is 3 to 7, and the
     * seeded 99 is clamped to 7. Columns were not seeded, so the picker shows the default.
     */
    @Test
    public void gridPickerRangeIsDefaultPlusMinusTwoAndClampsTheSavedValue() {
        prefs.edit().putInt("pref_key_drawer_custom_rows", 99).commit();
        ActivitySettings a = openSettings();
        AppDrawerPreferenceFragment f = (AppDrawerPreferenceFragment) open(a, "pref_key_screen_app_drawer");
        click(a, "pref_key_drawer_custom_grid");
        AlertDialog d = (AlertDialog) ((DialogFragment) f.getParentFragmentManager().findFragmentByTag("grid_size_fragment")).getDialog();
        NumberPicker rows = d.findViewById(R.id.dialog_drawer_grid_picker_rows_picker);
        NumberPicker columns = d.findViewById(R.id.dialog_drawer_grid_picker_columns_picker);
        WorkspaceMetrics m = Application.getWorkspaceMetrics(a);
        int defaultRows = m.fittedRows > 0 ? m.fittedRows : 5;
        int defaultColumns = m.fittedColumns > 0 ? m.fittedColumns : 4;
        assertEquals(defaultRows + 2, rows.getMaxValue());
        assertEquals(Math.max(0, defaultRows - 2), rows.getMinValue());
        assertEquals(defaultRows + 2, rows.getValue());
        assertEquals(defaultColumns, columns.getValue());
    }

    /**
     * With a stored 2, the checked button id is 2, which shows the buttons' ids are their
     * positions in the group.
     */
    @Test
    public void selectionShowsTheStoredChoice() {
        prefs.edit().putInt("pref_key_drawer_style", 2).commit();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_app_drawer");
        MaterialButtonToggleGroup group = row(a, "pref_key_drawer_style").findViewById(R.id.preference_selection_button_group);
        assertEquals(3, group.getChildCount());
        assertEquals(2, group.getCheckedButtonId());
    }

    @Test
    public void aRecycledSelectionRowStoresOnlyTheChoiceOfThePreferenceItShows() {
        prefs.edit().putInt("pref_key_scrollbar_style", 2).putInt("pref_key_scrollbar_visibility", 1).commit();
        ActivitySettings a = openSettings();
        open(a, "pref_key_screen_scroll_bar");
        RecyclerView list = shown(a).getListView();
        // After rebinding, the row must show visibility's value 1, and a tap on its first button
        // must store 0 under the visibility key only, leaving the style's 2 untouched, so the
        // click handler has to use the preference bound last.
        RecyclerView.ViewHolder styleRow = list.getChildViewHolder(row(a, "pref_key_scrollbar_style"));
        // The list hands the style row on to the visibility preference, as when it recycles rows.
        list.getAdapter().bindViewHolder(styleRow,
                ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition("pref_key_scrollbar_visibility"));
        MaterialButtonToggleGroup group = styleRow.itemView.findViewById(R.id.preference_selection_button_group);
        assertEquals(1, group.getCheckedButtonId());
        group.getChildAt(0).performClick();
        idle();
        assertEquals(0, prefs.getInt("pref_key_scrollbar_visibility", -1));
        assertEquals(2, prefs.getInt("pref_key_scrollbar_style", -1));
    }
}
