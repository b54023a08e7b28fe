/*
 * Exercises the launcher's long-press bottom sheet end to end under Robolectric: which rows show
 * for drawer apps, dock apps and folders, what intents their clicks start, and how hiding, dock
 * pinning, folders and deep shortcuts change views and saved preferences. Each test resets the
 * Host shadow's statics and the cached folder prefs, marks the intro done, then starts the
 * launcher and lets it settle. Helpers find icons by the component in an AppInfo tag or by dock
 * index, list the sheet's visible rows by resource entry name, and drive dialogs and snackbars
 * found in the window. Host, enabled per test with @Config, answers shortcut queries from static
 * lists and a permission flag the test sets.
 */
package com.oblelix.zenit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import app.launcher.ui.FolderIcon;
import app.launcher.ui.ShortcutView;
import icon.BitmapIcon;
import launcher.AppInfo;
import launcher.FolderInfo;
import util.Utilities;

/** The long-press bottom sheet (LauncherBottomMenu) and what its items do, from the running launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BottomMenuTest {
    /**
     * The Robolectric application of the current test, used for preferences and resource strings.
     */
    private android.app.Application app;
    /**
     * Set by launch(); every view helper reads through it, so tests call launch() first.
     */
    private ActivityLauncher launcher;

    @Before
    public void installed() {
        // Host's lists and flag are static and outlive a test; clearing them here covers tests
        // that do not install the Host shadow too.
        Host.reset();
        app = RuntimeEnvironment.getApplication();
        settings.AppPrefs.appFolders = null; // the folder store's cached prefs belong to the previous test's app
        // commit is synchronous, so the flag is stored before launch() builds the activity.
        Utilities.getPrefs(app).edit().putBoolean("pref_key_intro_completed", true).commit();
    }

    /** Starts the launcher as the host does and lets its model load. */
    private void launch() throws Exception {
        launcher = Robolectric.buildActivity(ActivityLauncher.class, new Intent(app, ActivityLauncher.class)).setup().get();
        // Lets the launcher finish loading before any icon lookup.
        StartLauncher.settle();
    }

    // ---- modes

    @Test
    public void drawerAppLongPressShowsAppItems() throws Exception {
        launch();
        // Index 4 is Clock (its package is asserted in appInfoOpensTheAppDetails).
        View clock = drawerIcon(4);
        longPress(clock);
        assertTrue(launcher.bottomMenu.getDialog().isShowing());
        // The exact visible rows in layout order: a drawer app gets hide and pin; without a
        // purchase the upgrade row shows; the dock's unpin and sort rows stay hidden.
        assertEquals(List.of("bottom_menu_app_icon", "bottom_menu_app_info", "bottom_menu_app_hide",
                "bottom_menu_app_uninstall", "bottom_menu_add_to_folder", "bottom_menu_pin_to_hotseat",
                "bottom_menu_hotseat_options_divider", "bottom_menu_upgrade_zenit", "bottom_menu_set_wallpaper",
                "bottom_menu_launcher_settings", "bottom_menu_system_settings"), shownItems());
        // The sheet's title row shows the pressed app's title.
        assertEquals(((AppInfo) clock.getTag()).title, ((TextView) item(R.id.bottom_menu_app_icon)).getText().toString());
    }

    @Test
    public void dockAppLongPressShowsDockItems() throws Exception {
        launch();
        longPress(dockIcon(0));
        // A dock app gets unpin and sort instead of hide and pin.
        assertEquals(List.of("bottom_menu_app_icon", "bottom_menu_app_info", "bottom_menu_app_uninstall",
                "bottom_menu_add_to_folder", "bottom_menu_hotseat_options_divider", "bottom_menu_unpin_from_hotseat",
                "bottom_menu_sort_hotseat_apps", "bottom_menu_upgrade_zenit", "bottom_menu_set_wallpaper",
                "bottom_menu_launcher_settings", "bottom_menu_system_settings"), shownItems());
    }

    @Test
    public void sameAppLongPressedInTheDrawerAfterTheDockGetsDrawerItems() throws Exception {
        launch();
        View dockPhone = dockIcon(0);
        // The first dock slot holds app 0, the same app pressed in the drawer below.
        assertEquals(Device.component(0), ((AppInfo) dockPhone.getTag()).component);
        longPress(dockPhone);
        // Dismiss and settle so the next long-press opens a fresh sheet.
        launcher.bottomMenu.dismiss();
        StartLauncher.settle();
        longPress(drawerIcon(0));
        // The rows follow where the icon was pressed: drawer rows, even though the app is pinned.
        assertTrue(shownItems().contains("bottom_menu_pin_to_hotseat"));
        assertFalse(shownItems().contains("bottom_menu_unpin_from_hotseat"));
    }

    @Test
    public void holdingAnIconOpensItsMenu() throws Exception {
        launch();
        View icon = drawerIcon(4);
        int[] xy = new int[2];
        // Window coordinates of the icon's top-left corner; the touch goes to its centre.
        icon.getLocationInWindow(xy);
        // Real touch events exercise the long-press timeout path, unlike performLongClick.
        touchHold(xy[0] + icon.getWidth() / 2f, xy[1] + icon.getHeight() / 2f);
        assertTrue(launcher.bottomMenu.isAdded());
        // The sheet keeps the pressed app as its bound item.
        assertEquals(Device.component(4), ((AppInfo) launcher.bottomMenu.boundItem).component);
    }

    // ---- intents

    @Test
    public void appInfoOpensTheAppDetails() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_app_info);
        Intent started = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The app-details intent carries the package as a package: URI.
        assertEquals("package:com.example.clock", started.getDataString());
        // The sheet closes after starting the action.
        assertFalse(launcher.bottomMenu.isAdded());
    }

    @Test
    public void uninstallAsksToUninstallThePackage() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_app_uninstall);
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started.getAction());
        assertEquals("package:com.example.clock", started.getDataString());
    }

    @Test
    public void setWallpaperOpensTheWallpaperChooser() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_set_wallpaper);
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the set-wallpaper intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void launcherSettingsOpensActivitySettings() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_launcher_settings);
        assertEquals(new ComponentName(app, ActivitySettings.class), nextStarted().getComponent());
    }

    @Test
    public void systemSettingsOpensTheSystemSettings() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_system_settings);
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void sortDockOpensActivitySortForTheDock() throws Exception {
        launch();
        longPress(dockIcon(0));
        click(R.id.bottom_menu_sort_hotseat_apps);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        // Sorting is started for a result with request code 100 and the dock sort action.
        assertEquals(100, started.requestCode);
        assertEquals("ActivitySort.action.SORT_HOTSEAT", started.intent.getAction());
    }

    // ---- hide

    @Test
    public void hideWithoutUpgradeOffersTheUpgrade() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_app_hide);
        AlertDialog dialog = latestAlert();
        // The positive button must handle the click.
        assertTrue(dialog.getButton(Dialog.BUTTON_POSITIVE).performClick());
        StartLauncher.settle();
        assertEquals("zenit_upgrade", Application.settingsManager.pendingProductId);
        // Clock is still in the drawer and nothing was stored as hidden.
        assertNotNull(drawerIcon(4));
        assertNull(Utilities.getPrefs(app).getString("pref_key_hidden_drawer_apps", null));
    }

    @Test
    public void hideWithUpgradeHidesAndStoresTheApp() throws Exception {
        launch();
        // Seeded after launch; the sheet opened next reads the cached purchase.
        seedUpgrade();
        longPress(drawerIcon(4));
        assertFalse(shownItems().contains("bottom_menu_upgrade_zenit"));
        click(R.id.bottom_menu_app_hide);
        assertNull(drawerIcon(4));
        // The stored value is Clock's flattened component, the only hidden app.
        assertEquals(Device.component(4).flattenToString(), Utilities.getPrefs(app).getString("pref_key_hidden_drawer_apps", null));
    }

    @Test
    public void upgradeRowOffersTheUpgrade() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_upgrade_zenit);
        assertTrue(latestAlert().getButton(Dialog.BUTTON_POSITIVE).performClick());
        StartLauncher.settle();
        assertEquals("zenit_upgrade", Application.settingsManager.pendingProductId);
    }

    // ---- dock

    @Test
    public void pinToDockAddsSavesAndShowsTheApp() throws Exception {
        // Pre-seeding the dock with app 0 alone leaves free places, so pinning can succeed.
        Utilities.getPrefs(app).edit().putString("pref_key_hotseat_apps", Device.component(0).flattenToString()).commit();
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_pin_to_hotseat);
        assertEquals(2, launcher.appDrawer.hotseat.getChildCount());
        assertEquals(Device.component(4), ((AppInfo) dockIcon(1).getTag()).component);
        // Saved order is kept, joined by ';', with the new app appended.
        assertEquals(Device.component(0).flattenToString() + ";" + Device.component(4).flattenToString(),
                Utilities.getPrefs(app).getString("pref_key_hotseat_apps", null));
        assertEquals(app.getString(R.string.pinned_to_dock), snackbarText());
        clickSnackbarAction(); // "sort"
        assertEquals(100, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pinningAPinnedAppSaysSo() throws Exception {
        launch();
        // Existing comment aside: pressing it in the drawer still shows the pin row, which reports
        // it instead of adding it twice.
        longPress(drawerIcon(0)); // Phone is in the dock
        click(R.id.bottom_menu_pin_to_hotseat);
        assertEquals(app.getString(R.string.app_already_pinned), snackbarText());
        // Still the four default dock apps.
        assertEquals(4, launcher.appDrawer.hotseat.getChildCount());
    }

    @Test
    public void pinningToAFullDockOffersToManageIt() throws Exception {
        launch();
        assertEquals(4, launcher.gridSettings.hotseatCapacity); // one dock place per drawer column; the 4 default apps fill it
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_pin_to_hotseat);
        assertEquals(app.getString(R.string.dock_full), snackbarText());
        // The full dock is unchanged; the snackbar action opens the sort screen for result 100.
        assertEquals(4, launcher.appDrawer.hotseat.getChildCount());
        clickSnackbarAction(); // "manage"
        assertEquals(100, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void unpinFromDockRemovesSavesAndUndoPutsItBack() throws Exception {
        launch();
        // The dock string saved by the launch, compared again after undo.
        String saved = Utilities.getPrefs(app).getString("pref_key_hotseat_apps", null);
        View first = dockIcon(0);
        ComponentName cn = ((AppInfo) first.getTag()).component;
        longPress(first);
        click(R.id.bottom_menu_unpin_from_hotseat);
        assertEquals(3, launcher.appDrawer.hotseat.getChildCount());
        // The unpinned app's flattened component is gone from the saved dock string.
        assertFalse(Utilities.getPrefs(app).getString("pref_key_hotseat_apps", null).contains(cn.flattenToString()));
        assertEquals(app.getString(R.string.unpinned_from_dock), snackbarText());
        clickSnackbarAction(); // "undo"
        // Undo puts it back at its old place, index 0, and restores the saved string exactly.
        assertEquals(cn, ((AppInfo) dockIcon(0).getTag()).component);
        assertEquals(saved, Utilities.getPrefs(app).getString("pref_key_hotseat_apps", null));
    }

    // ---- folders

    @Test
    public void newFolderIsCreatedWithTheAppSavedAndShown() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_add_to_folder);
        ListView chooser = latestAlert().getListView();
        // With no folders yet, the chooser only offers "create new folder".
        assertEquals(List.of(app.getString(R.string.create_new_folder)), entries(chooser));
        AlertDialog name = nameNewFolder(chooser, "Tools");
        // A valid name closes the name dialog.
        assertFalse(name.isShowing());
        // replace undoes the JSON escaping of '/' as "\/", so the flattened component can be
        // compared as written.
        assertEquals("[{\"id\":1,\"name\":\"Tools\",\"items\":[\"" + Device.component(4).flattenToString() + "\"]}]",
                savedFolders().replace("\\/", "/"));
        FolderInfo folder = ((FolderIcon) drawerFolder()).getAppFolder();
        assertEquals("Tools", folder.title);
        assertEquals(Device.component(4), ((AppInfo) folder.contents.get(0)).component);
    }

    @Test
    public void emptyFolderNameCreatesNothing() throws Exception {
        launch();
        longPress(drawerIcon(4));
        click(R.id.bottom_menu_add_to_folder);
        AlertDialog name = nameNewFolder(latestAlert().getListView(), "  ");
        // A name of only spaces keeps the dialog open and saves nothing: the stored list is "[]"
        // and no folder icon appears.
        assertTrue(name.isShowing());
        assertEquals("[]", savedFolders());
        assertNull(drawerFolder());
    }

    @Test
    public void addToAnExistingFolderAddsAndSaves() throws Exception {
        launch();
        createFolder(4, "Tools");
        longPress(drawerIcon(5)); // Notes
        click(R.id.bottom_menu_add_to_folder);
        ListView chooser = latestAlert().getListView();
        // Existing folders follow "create new folder", so position 1 is "Tools".
        assertEquals(List.of(app.getString(R.string.create_new_folder), "Tools"), entries(chooser));
        chooser.performItemClick(null, 1, 1);
        StartLauncher.settle();
        assertTrue(savedFolders().replace("\\/", "/").contains(
                "[\"" + Device.component(4).flattenToString() + "\",\"" + Device.component(5).flattenToString() + "\"]"));
        assertEquals(2, ((FolderIcon) drawerFolder()).getAppFolder().contents.size());
    }

    @Test
    public void aFadingFolderIconDrawsItsAppsOnceAtItsAlpha() throws Exception {
        launch();
        createFolder(4, "Tools");
        FolderIcon folder = (FolderIcon) drawerFolder();
        // The bitmap of the folder's one app, used to recognise its draws on the canvas.
        Bitmap appIcon = ((BitmapIcon) ((AppInfo) folder.getAppFolder().contents.get(0)).icon).bitmap;
        List<Integer> alphas = new ArrayList<>();
        // Index 1 of the compound drawables is the top drawable, the folder icon.
        Drawable icon = folder.getCompoundDrawables()[1];
        icon.setAlpha(100);
        // The canvas overrides drawBitmap to record the paint alpha of each draw of that bitmap
        // and draws nothing.
        icon.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                if (bitmap == appIcon) alphas.add(paint.getAlpha());
            }
        });
        // Exactly one draw at alpha 100: a second draw, or a draw at 255, would fail.
        assertEquals(List.of(100), alphas);
    }

    @Test
    public void folderLongPressShowsFolderItems() throws Exception {
        launch();
        createFolder(4, "Tools");
        longPress(drawerFolder());
        // A folder gets rename and remove plus the common rows, with no app rows.
        assertEquals(List.of("bottom_menu_rename_folder", "bottom_menu_remove_folder", "bottom_menu_upgrade_zenit",
                "bottom_menu_set_wallpaper", "bottom_menu_launcher_settings", "bottom_menu_system_settings"), shownItems());
    }

    // ---- deep shortcuts (the host's LauncherApps: Host below)

    @Test
    @Config(shadows = Host.class)
    public void deepShortcutRowStartsItsShortcut() throws Exception {
        // A shortcut for app 5's activity; Host only returns shortcuts whose activity matches the
        // query.
        Host.shortcuts.add(shortcut("compose", "New note", 5));
        // Set before launch so the sheet's query is allowed.
        Host.permission = true;
        launch();
        longPress(drawerIcon(5)); // Notes
        // Both the rows container and its divider show when the app has shortcuts.
        assertEquals(View.VISIBLE, item(R.id.bottom_menu_deep_shortcut_container).getVisibility());
        assertEquals(View.VISIBLE, item(R.id.bottom_menu_deep_shortcuts_divider).getVisibility());
        ViewGroup rows = (ViewGroup) item(R.id.bottom_menu_deep_shortcut_container);
        assertEquals(1, rows.getChildCount());
        assertEquals("New note", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        StartLauncher.settle();
        // Host recorded the started shortcut id, and the sheet closed.
        assertEquals(List.of("compose"), Host.started);
        assertFalse(launcher.bottomMenu.isAdded());
    }

    @Test
    @Config(shadows = Host.class)
    public void deepShortcutThatCannotStartSaysSo() throws Exception {
        // Host.startShortcut throws ActivityNotFoundException for the id "gone".
        Host.shortcuts.add(shortcut("gone", "Old note", 5));
        Host.permission = true;
        launch();
        longPress(drawerIcon(5));
        ((ViewGroup) item(R.id.bottom_menu_deep_shortcut_container)).getChildAt(0).performClick();
        StartLauncher.settle();
        // The failed start is reported in a snackbar rather than thrown out of the click.
        assertEquals(app.getString(R.string.cant_start_shortcut), snackbarText());
    }

    @Test
    @Config(shadows = Host.class)
    public void deepShortcutWithoutPermissionOffersTheHomeSettings() throws Exception {
        Host.shortcuts.add(shortcut("compose", "New note", 5));
        Host.permission = true;
        launch();
        longPress(drawerIcon(5));
        // Flipped after the rows were built, so the click itself meets the missing permission.
        Host.permission = false; // another home app was made the default meanwhile
        ((ViewGroup) item(R.id.bottom_menu_deep_shortcut_container)).getChildAt(0).performClick();
        StartLauncher.settle();
        // Nothing reached Host's start.
        assertTrue(Host.started.isEmpty());
        assertEquals(app.getString(R.string.deep_shortcuts_permission_non_granted), snackbarText());
        clickSnackbarAction(); // "change"
        Intent started = nextStarted();
        // The snackbar action opens a MAIN intent with the HOME category.
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    @Config(shadows = Host.class)
    public void shortcutRowsOfTheLastAppDoNotRemain() throws Exception {
        Host.shortcuts.add(shortcut("compose", "New note", 5));
        Host.permission = true;
        launch();
        longPress(drawerIcon(5)); // Notes: one row
        launcher.bottomMenu.dismiss();
        StartLauncher.settle();
        longPress(drawerIcon(4)); // Clock: none
        // Switching to an app without shortcuts empties the container, and it and its divider are
        // hidden.
        assertEquals(0, ((ViewGroup) item(R.id.bottom_menu_deep_shortcut_container)).getChildCount());
        assertFalse(shownItems().contains("bottom_menu_deep_shortcut_container"));
        assertFalse(shownItems().contains("bottom_menu_deep_shortcuts_divider"));
    }

    // ---- open folders, rename, remove, restart

    @Test
    public void tappingAFolderOpensItsAppsAndTappingOneLaunchesIt() throws Exception {
        launch();
        createFolder(4, "Tools");
        addToFolder(5);
        // The folder holds apps 4 and 5, in the order they were added.
        Dialog popup = openFolder();
        assertEquals("Tools", ((TextView) popup.findViewById(R.id.folder_name_text)).getText().toString());
        ViewGroup content = popup.findViewById(R.id.content);
        assertEquals(2, content.getChildCount());
        // The popup's rows follow folder order, so child 1 is app 5.
        assertEquals(Device.component(5), ((ShortcutView) content.getChildAt(1)).getLauncherApp().component);
        assertTrue(content.getChildAt(1).performClick());
        StartLauncher.settle();
        // Clicking a row starts that app's component and closes the popup.
        assertEquals(Device.component(5), nextStarted().getComponent());
        assertFalse(popup.isShowing());
    }

    @Test
    public void longPressInAFolderRemovesTheApp() throws Exception {
        launch();
        createFolder(4, "Tools");
        addToFolder(5);
        Dialog popup = openFolder();
        ShortcutView clock = (ShortcutView) ((ViewGroup) popup.findViewById(R.id.content)).getChildAt(0);
        // The title is read before the long-press, which removes the app from the folder.
        String title = clock.getLauncherApp().title.toString();
        assertTrue(clock.performLongClick());
        StartLauncher.settle();
        assertFalse(popup.isShowing());
        // The snackbar text is formatted with the app title and the folder name.
        assertEquals(app.getString(R.string.app_removed_from_folder, title, "Tools"), snackbarText());
        assertEquals("[{\"id\":1,\"name\":\"Tools\",\"items\":[\"" + Device.component(5).flattenToString() + "\"]}]",
                savedFolders().replace("\\/", "/"));
        // The drawer folder now holds one app, matching the saved list.
        assertEquals(1, ((FolderIcon) drawerFolder()).getAppFolder().contents.size());
    }

    @Test
    public void longPressOnTheLastAppInAFolderRemovesTheFolder() throws Exception {
        launch();
        createFolder(4, "Tools");
        // Long-pressing the only app removes it and, with the folder left empty, the folder too.
        assertTrue(((ViewGroup) openFolder().findViewById(R.id.content)).getChildAt(0).performLongClick());
        StartLauncher.settle();
        assertNull(drawerFolder());
        assertEquals("[]", savedFolders());
    }

    @Test
    public void renameFolderRenamesAndSaves() throws Exception {
        launch();
        createFolder(4, "Tools");
        longPress(drawerFolder());
        click(R.id.bottom_menu_rename_folder);
        AlertDialog name = latestAlert();
        ((EditText) name.findViewById(R.id.folder_name_edit_text)).setText("Time");
        assertTrue(name.getButton(Dialog.BUTTON_POSITIVE).performClick());
        StartLauncher.settle();
        assertEquals("Time", ((FolderIcon) drawerFolder()).getAppFolder().title);
        // The new name is saved as well as shown.
        assertTrue(savedFolders().contains("\"name\":\"Time\""));
    }

    @Test
    public void removeFolderRemovesAndSaves() throws Exception {
        launch();
        createFolder(4, "Tools");
        longPress(drawerFolder());
        click(R.id.bottom_menu_remove_folder);
        assertNull(drawerFolder());
        assertEquals("[]", savedFolders());
        // Removing the folder leaves app 4 visible in the drawer.
        assertNotNull(drawerIcon(4));
    }

    @Test
    public void savedFoldersSurviveARestart() throws Exception {
        // A folder saved with id 0, written directly to the app_folders preferences.
        String saved = "[{\"id\":0,\"name\":\"Tools\",\"items\":[\"" + Device.component(4).flattenToString() + "\",\""
                + Device.component(5).flattenToString() + "\"]}]";
        // Mode 0 is MODE_PRIVATE; commit stores it before launch.
        app.getSharedPreferences("app_folders", 0).edit().putString("pref_key_app_folders", saved).commit();
        launch();
        FolderInfo folder = ((FolderIcon) drawerFolder()).getAppFolder();
        assertEquals("Tools", folder.title);
        // The apps load in saved order.
        assertEquals(List.of(Device.component(4), Device.component(5)),
                List.of(((AppInfo) folder.contents.get(0)).component, ((AppInfo) folder.contents.get(1)).component));
        // After launch the stored string is unchanged, id 0 included.
        assertEquals(saved, savedFolders().replace("\\/", "/"));
    }

    // ---- helpers
    /** Adds Device.APPS[app] to the drawer's (only) folder from the sheet's chooser. */
    private void addToFolder(int app) throws Exception {
        // Position 1 is the first existing folder, after "create new folder" at 0.
        longPress(drawerIcon(app));
        click(R.id.bottom_menu_add_to_folder);
        latestAlert().getListView().performItemClick(null, 1, 1);
        StartLauncher.settle();
    }

    /** Taps the drawer's folder; returns the folder popup it opens. */
    private Dialog openFolder() throws Exception {
        // The click must be handled; the latest dialog must then be a showing FolderDialog.
        assertTrue(drawerFolder().performClick());
        StartLauncher.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof app.launcher.ui.FolderDialog);
        assertTrue(popup.isShowing());
        return popup;
    }


    /** The host's shortcut service: Robolectric's own neither answers the launcher's query flags nor starts shortcuts. */
    @Implements(LauncherApps.class)
    public static class Host extends ShadowLauncherApps {
        /**
         * Static, so they are shared between the shadow instance and the test body; Host.reset
         * clears them.
         */
        static final List<ShortcutInfo> shortcuts = new ArrayList<>();
        /**
         * Ids passed to startShortcut, in call order.
         */
        static final List<String> started = new ArrayList<>();
        /**
         * Read by both permission check and query; false after reset.
         */
        static boolean permission;

        /**
         * Robolectric calls this between tests when the shadow is in use; installed() also calls
         * it directly.
         */
        @Resetter
        public static void reset() {
            shortcuts.clear();
            started.clear();
            permission = false;
        }

        @Implementation
        protected boolean hasShortcutHostPermission() {
            return permission;
        }

        @Implementation
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            // Without permission the query throws a SecurityException instead of returning an
            // empty list.
            if (!permission) throw new SecurityException("not the default home app");
            List<ShortcutInfo> found = new ArrayList<>();
            for (ShortcutInfo s : shortcuts) {
                // Matches on the query's private mActivity field read by reflection; other query
                // flags are ignored, and a query without an activity matches nothing.
                if (s.getActivity().equals(ReflectionHelpers.getField(query, "mActivity"))) found.add(s);
            }
            return found;
        }

        @Implementation
        protected Drawable getShortcutIconDrawable(ShortcutInfo shortcut, int density) {
            // No shortcut has an icon.
            return null;
        }

        @Implementation
        protected void startShortcut(ShortcutInfo shortcut, Rect bounds, Bundle options) {
            // The id "gone" makes the start fail; any other id is recorded as started.
            if (shortcut.getId().equals("gone")) throw new ActivityNotFoundException(shortcut.getId());
            started.add(shortcut.getId());
        }
    }

    /** A finger held still on the screen past the long-press timeout, then lifted. */
    private void touchHold(float x, float y) throws Exception {
        // One down time t is shared by both events.
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout by 100 ms lets the posted long-press check run while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long t2 = SystemClock.uptimeMillis();
        // The lift is stamped after the idled time has passed.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t2, MotionEvent.ACTION_UP, x, y, 0));
        StartLauncher.settle();
    }

    private ShortcutInfo shortcut(String id, String label, int app) {
        // The activity is the component Host's query filter compares against.
        return new ShortcutInfo.Builder(this.app, id).setShortLabel(label).setActivity(Device.component(app))
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
    }

    /** The test's own purchase: BillingManager's cached purchase set. */
    private void seedUpgrade() {
        // Set.of gives a one-element set holding only the upgrade product id.
        Utilities.getPrefs(app).edit().putStringSet("appwidget_update", Set.of("zenit_upgrade")).commit();
        // Confirms the billing manager reads this key before a test relies on it.
        assertTrue(Application.settingsManager.isUpgradePurchased());
    }

    /** Picks "create new folder" in the chooser, types the name and presses Done; returns the name dialog. */
    private AlertDialog nameNewFolder(ListView chooser, String folderName) throws Exception {
        // Position 0 is always "create new folder".
        chooser.performItemClick(null, 0, 0);
        StartLauncher.settle();
        AlertDialog name = latestAlert();
        ((EditText) name.findViewById(R.id.folder_name_edit_text)).setText(folderName);
        // The Done button must handle the click.
        assertTrue(name.getButton(Dialog.BUTTON_POSITIVE).performClick());
        StartLauncher.settle();
        return name;
    }

    /** A folder made from the sheet as the user does, holding Device.APPS[app]. */
    private void createFolder(int app, String folderName) throws Exception {
        longPress(drawerIcon(app));
        click(R.id.bottom_menu_add_to_folder);
        nameNewFolder(latestAlert().getListView(), folderName);
        // Fails early if no folder icon appeared in the drawer.
        assertNotNull(drawerFolder());
    }

    private AlertDialog latestAlert() {
        // The cast fails if the latest dialog is not an AlertDialog; it must also still be
        // showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<String> entries(ListView list) {
        List<String> names = new ArrayList<>();
        // Each entry's toString, e.g. "create new folder" followed by folder names.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        return names;
    }

    private String savedFolders() {
        // null when no folder list has ever been saved.
        return app.getSharedPreferences("app_folders", 0).getString("pref_key_app_folders", null);
    }

    /** The drawer's first folder icon, or null. */
    private View drawerFolder() {
        // The drawer's first child holds the icons; the first FolderIcon in child order wins.
        ViewGroup grid = (ViewGroup) ((ViewGroup) launcher.appDrawer.appDrawer).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof FolderIcon) return grid.getChildAt(i);
        }
        return null;
    }

    private TextView snackbarTextView() {
        // null when no snackbar is showing.
        return launcher.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    private String snackbarText() {
        TextView text = snackbarTextView();
        assertNotNull(text);
        return text.getText().toString();
    }

    private void clickSnackbarAction() throws Exception {
        // The snackbar's action button; it must handle the click before the launcher settles.
        View action = launcher.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertTrue(action.performClick());
        StartLauncher.settle();
    }

    /** The drawer's icon of Device.APPS[app]. */
    private View drawerIcon(int app) {
        // Searches the same grid as drawerFolder; null when the grid has no icon for the app, as
        // after hiding it.
        ViewGroup grid = (ViewGroup) ((ViewGroup) launcher.appDrawer.appDrawer).getChildAt(0);
        return find(grid, Device.component(app));
    }

    /** The dock's icon at the given place. */
    private View dockIcon(int index) {
        // null when the dock has no icon at that place.
        return launcher.appDrawer.hotseat.getChildAt(index);
    }

    /**
     * Scans direct children only, matching views whose AppInfo tag has the component.
     */
    private static View find(ViewGroup group, ComponentName cn) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getTag() instanceof AppInfo && ((AppInfo) v.getTag()).component.equals(cn)) return v;
        }
        return null;
    }

    private void longPress(View view) throws Exception {
        // The long-click must be consumed, or no sheet opens.
        assertTrue(view.performLongClick());
        StartLauncher.settle();
    }

    private View item(int id) {
        // Rows are looked up in the sheet's root view, whether or not they are visible.
        return launcher.bottomMenu.rootView.findViewById(id);
    }

    private void click(int id) throws Exception {
        View v = item(id);
        // performClick works on hidden views, so visibility is asserted to keep tests from
        // clicking rows the user cannot see.
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(v.performClick());
        StartLauncher.settle();
    }

    /** Entry names of the sheet's shown rows, in layout order. */
    private List<String> shownItems() {
        List<String> names = new ArrayList<>();
        // Starts from the sheet root's first child.
        collect((ViewGroup) launcher.bottomMenu.rootView.getChildAt(0), names);
        return names;
    }

    private static void collect(ViewGroup group, List<String> names) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Views that are not visible are skipped, and their children are not walked.
            if (v.getVisibility() != View.VISIBLE) continue;
            // Rows with an id are recorded by entry name and not descended into; containers
            // without an id are walked into.
            if (v.getId() != View.NO_ID) names.add(v.getResources().getResourceEntryName(v.getId()));
            else if (v instanceof ViewGroup) collect((ViewGroup) v, names);
        }
    }

    private Intent nextStarted() {
        // Consumes the recorded intent, so each call returns the next started activity.
        Intent i = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }
}
