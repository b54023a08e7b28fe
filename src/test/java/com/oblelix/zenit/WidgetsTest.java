/*
 * Drives the home activity under Robolectric, with the shadow AppWidgetManager as the widget host,
 * through picking, binding, configuring, resizing, removing and sorting widgets on the widget
 * page. Each test runs seed(), then launch(), then the helpers: openPicker and choose add a
 * widget, page and widget read the host views back, and longPress and sheetItem work the bottom
 * sheet. The saved list in SAVED is checked as a string of id=rows entries joined by ';', where
 * -1.0 stands for the default height. serviceUp swaps a proxy into a static field of
 * AppWidgetHost, and serviceDown restores it after every test.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.oblelix.zenit.view.WidgetPreviewImageView;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The widget page (page 0), the widget picker and the widget sheet, with Robolectric's widget service as the host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {
    /**
     * Holds entries such as "8=-1.0;7=3.0": the id, then the stored row count as a float, with
     * -1.0 meaning no height was chosen.
     */
    private static final String SAVED = "pref_key_drawer_widgets";
    private static final ComponentName NOTE = new ComponentName("com.example.notes", "com.example.notes.NoteWidget");
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    private AppWidgetManager manager;
    private SharedPreferences prefs;
    /**
     * Kept so tests can pause, resume or destroy the launcher; launch() replaces it and launcher
     * each time it runs.
     */
    private ActivityController<ActivityLauncher> controller;
    private ActivityLauncher launcher;
    /** Ids the host deleted through the widget service (serviceUp). */
    private final List<Integer> deleted = new ArrayList<>();

    @Before
    public void seed() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Committed before any activity is built, so the launcher comes up past the first-run
        // intro, as StartLauncher's -Dintro=done does.
        prefs.edit().putBoolean("pref_key_intro_completed", true).commit();
        manager = AppWidgetManager.getInstance(app);
    }

    @After
    public void serviceDown() {
        // sService is static, so without this a later test would still reach this test's proxy,
        // which captures this test's launcher and deleted list.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", null);
    }

    private void launch() throws Exception {
        // Builds the launcher with a MAIN/HOME intent, runs it to resumed and gives its window
        // focus; the wait below keeps tests from touching the widget page before the workspace
        // model reports ready.
        controller = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().windowFocusChanged(true);
        launcher = controller.get();
        until(() -> launcher.workspaceModel.ready);
    }

    /** Lets the worker threads and the main looper run until the condition holds (at most ~10 s). */
    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        // One settle always runs, then up to ten more while the condition is false; each settle
        // sleeps 20 × 50 ms, about 1 s. Nothing fails when time runs out: the caller's asserts
        // catch it.
        StartLauncher.settle();
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            StartLauncher.settle();
        }
        // Runs whatever was posted to the main looper after the last check of the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's widget service behind the host: records deleted ids and hands out configure screens. */
    private void serviceUp() throws Exception {
        Class<?> type = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        // Matches calls by method name only; args[1] is read as the widget id in both handled
        // calls. Every other call returns null.
        Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("deleteAppWidgetId")) {
                deleted.add((Integer) args[1]);
            } else if (method.getName().equals("createAppWidgetConfigIntentSender")) {
                int id = (Integer) args[1];
                // Built from the provider info's configure component at call time, so the test
                // must set configure before the launcher asks for the sender.
                Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .setComponent(manager.getAppWidgetInfo(id).configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                // Reads the launcher field when the call comes in, so serviceUp must run after
                // launch(); the id doubles as the PendingIntent request code.
                return PendingIntent.getActivity(launcher, id, configure, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
            }
            return null;
        });
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", service);
    }

    private RecyclerView openPicker() throws Exception {
        // The add button must be enabled, or the click below would not open the picker.
        assertTrue(launcher.widgetDrawer.addButton.isEnabled());
        launcher.widgetDrawer.addButton.performClick();
        // Lets the picker sheet attach and lay out its rows before its RecyclerView is read.
        StartLauncher.settle();
        assertTrue(launcher.widgetAddMenu.isAdded());
        return launcher.widgetAddMenu.recyclerView;
    }

    /**
     * Returns the widget descriptions of one picker row in view order; callers sort it where the
     * order within an app is not fixed.
     */
    private static List<String> labels(ViewGroup row) {
        List<String> labels = new ArrayList<>();
        ViewGroup widgets = row.findViewById(R.id.listitem_app_widgets_widget_container);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            labels.add(((TextView) widgets.getChildAt(i).findViewById(R.id.listitem_app_widget_widget_description)).getText().toString());
        }
        return labels;
    }

    /** Opens the picker, and taps the widget with this label; the host hands out this id. */
    private void choose(String label, int id) throws Exception {
        RecyclerView picker = openPicker();
        // Set before the click, so the host's next allocated id is this one and the test knows
        // which id to expect.
        shadowOf(launcher.appWidgetHost).setAppWidgetIdToAllocate(id);
        // Only rows that are laid out children are scanned, and a matching label is clicked in
        // every row that has it, so "Clock" clicks the Clock app's "Clock" widget.
        for (int i = 0; i < picker.getChildCount(); i++) {
            ViewGroup widgets = picker.getChildAt(i).findViewById(R.id.listitem_app_widgets_widget_container);
            int at = labels((ViewGroup) picker.getChildAt(i)).indexOf(label);
            if (at != -1) {
                widgets.getChildAt(at).performClick();
            }
        }
        StartLauncher.settle();
    }

    /**
     * Lists the ids of the host views in the container's child order, skipping any child that is
     * not an AppWidgetHostView.
     */
    private List<Integer> page() {
        List<Integer> ids = new ArrayList<>();
        ViewGroup container = launcher.widgetDrawer.widgetContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AppWidgetHostView) {
                ids.add(((AppWidgetHostView) container.getChildAt(i)).getAppWidgetId());
            }
        }
        return ids;
    }

    private AppWidgetHostView widget(int id) {
        // The index into page() is used as a child index, so this holds only while the host views
        // come before any other child; an unknown id gives getChildAt(-1).
        return (AppWidgetHostView) launcher.widgetDrawer.widgetContainer.getChildAt(page().indexOf(id));
    }

    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper clock by 1 s passes the long-press timeout, so the long-click
        // callback runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sheetItem(int id) throws Exception {
        // The bottom sheet must already be showing, as after longPress on a widget.
        launcher.bottomMenu.getView().findViewById(id).performClick();
        StartLauncher.settle();
    }

    private static int cells(int cells) {
        // Rows times 105 dp in pixels; with the xhdpi qualifier the density is 2, so cells(1)=210,
        // cells(2)=420 and cells(3)=630.
        return Math.round(cells * 105 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    @Test
    public void addWidgetButtonListsEachAppsWidgetsWithPreviews() throws Exception {
        launch();
        RecyclerView picker = openPicker();

        // Two apps offer widgets on this device; rows come Clock first, then Notes.
        assertEquals(2, picker.getChildCount());
        ViewGroup clock = (ViewGroup) picker.getChildAt(0);
        ViewGroup notes = (ViewGroup) picker.getChildAt(1);
        assertEquals("Clock", ((TextView) clock.findViewById(R.id.listitem_app_widgets_app_label)).getText().toString());
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.listitem_app_widgets_app_label)).getText().toString());
        List<String> clockWidgets = labels(clock);
        clockWidgets.sort(null);
        assertEquals(Arrays.asList("Clock", "World clock"), clockWidgets);
        assertEquals(Arrays.asList("Note"), labels(notes));
        WidgetPreviewImageView preview = notes.findViewById(R.id.listitem_app_widget_widget_preview);
        // The preview bitmap is ready once previewTask is cleared; its width must then match
        // previewSize.
        until(() -> preview.previewTask == null);
        assertEquals(preview.previewSize, preview.bitmap.getWidth());
    }

    @Test
    public void choosingAWidgetBindsItAndAddsItToThePageAndTheSavedList() throws Exception {
        launch();
        // With bind permission granted, choosing binds at once and no bind screen is asked for.
        shadowOf(manager).setAllowedToBindAppWidgets(true);

        choose("Note", 7);

        assertFalse(launcher.widgetAddMenu.isAdded());
        assertEquals(NOTE, manager.getAppWidgetInfo(7).provider);
        assertEquals(Arrays.asList(7), page());
        // A widget just added has no chosen height, so it is saved as -1.0.
        assertEquals("7=-1.0", prefs.getString(SAVED, null));
    }

    @Test
    public void savedWidgetsComeBackOnStartAndUnknownOnesAreDropped() throws Exception {
        shadowOf(manager).bindAppWidgetId(7, NOTE);
        shadowOf(manager).bindAppWidgetId(8, CLOCK);
        // "8" has no height and loads as -1.0, "7=3.0" keeps 3 rows, "bogus" cannot be read, the
        // second "7" repeats an id and 99 is bound to no provider; only 8 and 7 survive, in saved
        // order.
        prefs.edit().putString(SAVED, "8;7=3.0;bogus;7;99").commit();

        launch();

        assertEquals(Arrays.asList(8, 7), page());
        assertEquals(cells(3), widget(7).getLayoutParams().height);
        // An entry with no height gets the default of 2 rows, cells(2)=420 px.
        assertEquals(cells(2), widget(8).getLayoutParams().height);
        assertEquals("8=-1.0;7=3.0", prefs.getString(SAVED, null));
    }

    @Test
    public void withoutBindPermissionTheUserIsAskedAndTheWidgetAddedOnOk() throws Exception {
        launch();

        // Bind permission is not granted here, so choosing must ask the user first.
        choose("Clock", 8);

        ShadowActivity.IntentForResult ask = shadowOf(launcher).getNextStartedActivityForResult();
        // Request code 500 carries the bind screen's result back.
        assertEquals(500, ask.requestCode);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, ask.intent.getAction());
        assertEquals(8, ask.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(CLOCK, ask.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        assertTrue(page().isEmpty());
        Intent granted = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8);
        shadowOf(launcher).receiveResult(ask.intent, Activity.RESULT_OK, granted);
        // The same OK result a second time must not put id 8 on the page twice.
        shadowOf(launcher).callOnActivityResult(500, Activity.RESULT_OK, granted); // a repeated result adds no copy
        assertEquals(Arrays.asList(8), page());
        assertEquals("8=-1.0", prefs.getString(SAVED, null));
    }

    @Test
    public void providerWithAConfigureScreenIsConfiguredBeforeItIsAdded() throws Exception {
        launch();
        serviceUp();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Setting configure on the provider info makes the launcher route the new widget
            // through its configure screen.
            if (info.provider.equals(NOTE)) info.configure = new ComponentName("com.example.notes", "com.example.notes.Configure");
        }

        choose("Note", 9);

        // Request code 501 carries the configure screen's result; nothing is added until it
        // returns.
        assertEquals(501, shadowOf(launcher).getLastIntentSenderRequest().requestCode);
        assertTrue(page().isEmpty());
        shadowOf(launcher).callOnActivityResult(501, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9));
        assertEquals(Arrays.asList(9), page());
        assertEquals("9=-1.0", prefs.getString(SAVED, null));
    }

    @Test
    public void cancelledBindOrConfigureAddsNothing() throws Exception {
        launch();
        choose("Clock", 8);
        ShadowActivity.IntentForResult ask = shadowOf(launcher).getNextStartedActivityForResult();
        // The bind is cancelled, and then a cancelled configure result arrives for the same id;
        // neither may add the widget or write the saved list.
        shadowOf(launcher).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        shadowOf(launcher).callOnActivityResult(501, Activity.RESULT_CANCELED,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));

        assertTrue(page().isEmpty());
        assertNull(prefs.getString(SAVED, null));
    }

    @Test
    public void longPressOnAWidgetOpensTheSheetWithTheWidgetItems() throws Exception {
        launch();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        choose("Note", 7);

        longPress(widget(7));

        assertTrue(launcher.bottomMenu.isAdded());
        // The sheet's mode for a widget, as opposed to an app, as checked by the items below.
        assertEquals(2, launcher.bottomMenu.menuMode);
        assertSame(widget(7), launcher.bottomMenu.appWidgetView);
        View sheet = launcher.bottomMenu.getView();
        for (int id : new int[] {R.id.bottom_menu_resize_app_widget, R.id.bottom_menu_remove_app_widget,
                R.id.bottom_menu_add_app_widget, R.id.bottom_menu_sort_app_widgets}) {
            assertEquals(View.VISIBLE, sheet.findViewById(id).getVisibility());
        }
        // App info applies to apps, so the widget sheet hides it.
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_menu_app_info).getVisibility());
        sheetItem(R.id.bottom_menu_add_app_widget);
        assertTrue(launcher.widgetAddMenu.isAdded());
    }

    @Test
    public void aFingerMovedLeftOrUpFromAWidgetIsNoLongPress() throws Exception {
        launch();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        choose("Note", 7);
        // From the down point at (150,150) the finger moves 100 px left, then in a second pass 100
        // px up.
        for (float[] to : new float[][] {{50, 150}, {150, 50}}) {
            long down = SystemClock.uptimeMillis();
            widget(7).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 150, 0));
            widget(7).dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Even after the long-press timeout has passed, the move must have cancelled the long
            // press.
            assertFalse(launcher.bottomMenu.isAdded());
            // Lifting ends this gesture before the next pass sends a new down.
            widget(7).dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        }
    }

    @Test
    public void resizeStoresTheHeightAndDefaultResetsIt() throws Exception {
        launch();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        choose("Note", 7);
        int maxRows = launcher.gridSettings.maxRows;

        longPress(widget(7));
        sheetItem(R.id.bottom_menu_resize_app_widget);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker rows = dialog.findViewById(R.id.dialog_widget_resize_rows_picker);
        assertEquals(1, rows.getMinValue());
        assertEquals(maxRows, rows.getMaxValue());
        // A widget with no stored height opens at the default of 2 rows.
        assertEquals(2, rows.getValue());
        rows.setValue(maxRows);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartLauncher.settle();
        assertEquals(cells(maxRows), widget(7).getLayoutParams().height);
        // Stored as a float, so a maxRows of 4 would be saved as "7=4.0".
        assertEquals("7=" + (float) maxRows, prefs.getString(SAVED, null));

        longPress(widget(7));
        sheetItem(R.id.bottom_menu_resize_app_widget);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StartLauncher.settle();
        assertEquals(cells(2), widget(7).getLayoutParams().height);
        assertEquals("7=-1.0", prefs.getString(SAVED, null));
    }

    @Test
    public void resizeAfterAReloadKeepsTheHeightWhenTheLauncherIsRecreated() throws Exception {
        launch();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        choose("Note", 7);
        controller.pause();
        // Changing a preference while paused makes the launcher reload on resume; the resize after
        // that reload must still be stored.
        prefs.edit().putString("pref_key_icon_shape", "0").commit();
        controller.resume();
        StartLauncher.settle();

        longPress(widget(7));
        sheetItem(R.id.bottom_menu_resize_app_widget);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.dialog_widget_resize_rows_picker)).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The launcher is destroyed and started again in the same process (Robolectric's widget views
        // leave the framework's widget id 0, so a recreate with saved view state is not used here).
        controller.pause().stop().destroy();
        // A fresh launcher must read the stored 1 row back from the saved list, giving
        // cells(1)=210 px.
        launch();

        assertEquals(cells(1), widget(7).getLayoutParams().height);
    }

    @Test
    public void removeTakesTheWidgetOffThePageTheHostAndTheSavedList() throws Exception {
        launch();
        serviceUp();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        choose("Note", 7);
        choose("Clock", 8);

        longPress(widget(7));
        sheetItem(R.id.bottom_menu_remove_app_widget);

        assertEquals(Arrays.asList(8), page());
        // The host deleted only the removed id through the widget service; 8 stays bound.
        assertEquals(Arrays.asList(7), deleted);
        assertEquals("8=-1.0", prefs.getString(SAVED, null));
    }

    @Test
    public void sortWidgetsOpensTheSortScreenAndThePageTakesTheNewOrder() throws Exception {
        launch();
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        choose("Note", 7);
        choose("Clock", 8);
        longPress(widget(8));
        sheetItem(R.id.bottom_menu_sort_app_widgets);
        ShadowActivity.IntentForResult sortRequest = shadowOf(launcher).getNextStartedActivityForResult();
        // Request code 101 brings the sort screen's result back to the launcher.
        assertEquals(101, sortRequest.requestCode);
        assertEquals(ActivitySort.class.getName(), sortRequest.intent.getComponent().getClassName());

        // On the sort screen the user drags the first row's handle one row down.
        ActivityController<ActivitySort> sortController = Robolectric.buildActivity(ActivitySort.class, sortRequest.intent).setup();
        StartLauncher.settle();
        ActivitySort sort = sortController.get();
        RecyclerView list = sort.recyclerView;
        View handle = list.getChildAt(0).findViewById(R.id.listitem_app_widget_sort_drag_thumb);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch points are relative to the list, so the handle's window position is offset by the
        // list's own.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        float row = list.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of row/8 move the finger 1.25 rows down in 16 ms steps, giving the drag
            // helper time to pick up the handle and swap rows.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, y + i * row / 8, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The finger lifts at the same 1.25 rows below its start, where the last move left it.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + row * 1.25f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartLauncher.settle();
        sort.finish();
        // Hands the sort screen's own result code and intent to the launcher, as the system would
        // on return.
        shadowOf(launcher).receiveResult(sortRequest.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());

        // Widgets were added as 7 then 8; after the drag the page and the saved list both read 8,
        // 7.
        assertEquals(Arrays.asList(8, 7), page());
        assertEquals("8=-1.0;7=-1.0", prefs.getString(SAVED, null));
    }

    @Test
    public void turningTheWidgetPagePreferenceOffRemovesThePage() throws Exception {
        launch();
        // The widget page is the workspace child with id 0.
        assertTrue(launcher.pagedWorkspace.indexOfChildWithId(0) != -1);

        controller.pause();
        prefs.edit().putBoolean("pref_key_widget_drawer_enabled", false).commit();
        // Turning the preference off while paused removes the page on resume and drops the widget
        // drawer.
        controller.resume();

        assertEquals(-1, launcher.pagedWorkspace.indexOfChildWithId(0));
        assertNull(launcher.widgetDrawer);
    }

    @Test
    @Config(application = Device.PhoneWithoutWidgets.class)
    public void deviceWithoutTheWidgetFeatureHasNoWidgetPage() throws Exception {
        launch();

        assertEquals(-1, launcher.pagedWorkspace.indexOfChildWithId(0));
        assertNull(launcher.widgetDrawer);
        // Without the widget feature, only one workspace page is left.
        assertEquals(1, launcher.pagedWorkspace.getChildCount());
    }
}
