/*
 * Robolectric tests drive ActivitySort through its three modes (dock order, widget order and
 * hidden drawer apps), started from the launcher, from the settings screen, or directly with an
 * action string. Each test builds the screen and lays its RecyclerView out at a fixed size. It
 * reads every row's first text, then acts by clicking row buttons or by dragging a handle with
 * synthetic touch events. After each change it checks the preferences read through Utilities and,
 * where a launcher runs, what the launcher shows once it gets the result or resumes. Expected rows
 * are built from the app model's titles rather than spelled out.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import app.launcher.ui.AppIconView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import launcher.AppInfo;
import launcher.RankedIndex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import util.Utilities;

/** Issue 9: the sort screens (dock order, widget order, hidden drawer apps). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SortTest {
    /**
     * Action strings that pick one of the three modes; an intent without an action is refused, as
     * the last test shows.
     */
    private static final String HOTSEAT = "ActivitySort.action.SORT_HOTSEAT";
    private static final String WIDGETS = "ActivitySort.action.SORT_APP_WIDGETS";
    private static final String HIDE = "ActivitySort.action.HIDE_DRAWER_APPS";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ActivityLauncher launcher() throws InterruptedException {
        // The flag is committed before the activity is built, so it is already stored when the
        // launcher starts up.
        prefs().edit().putBoolean("pref_key_intro_completed", true).commit();
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        StartLauncher.settle();
        return launcher;
    }

    private static ActivitySort sort(Intent intent) throws InterruptedException {
        // Runs the screen's whole start-up, then lays the list out so its view holders exist
        // before any row is read.
        ActivitySort sort = Robolectric.buildActivity(ActivitySort.class, intent).setup().get();
        layout(sort.recyclerView);
        return sort;
    }

    private static ActivitySort sort(String action) throws InterruptedException {
        // Names the class explicitly with one of the action constants; the tests use this for
        // screens opened without a launcher.
        return sort(new Intent(RuntimeEnvironment.getApplication(), ActivitySort.class).setAction(action));
    }

    private static void layout(RecyclerView list) throws InterruptedException {
        StartLauncher.settle();
        // 720 by 1200 pixels is 360 by 600 dp at the configured xhdpi density of 2x. Holders are
        // bound only for rows that fit, and findViewHolderForAdapterPosition returns null for the
        // rest.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
    }

    /** The text of each row: a header's title or the first labelled view of an app or widget row. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Walks every adapter position, so it relies on all rows being laid out on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(first(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    private static String first(View view) {
        // Depth-first in child order: the first non-empty TextView wins, and null comes back when
        // a subtree has none, so the caller moves on to the next sibling.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String s = first(((ViewGroup) view).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView list, int position, int button) throws InterruptedException {
        // The button is looked up inside this row only, so an id that every row shares picks this
        // row's copy; the relayout afterwards rebinds holders to the changed adapter.
        row(list, position).findViewById(button).performClick();
        layout(list);
    }

    /** Presses the row's handle and moves the finger one row down, then lets go. */
    private static void dragDown(RecyclerView list, int position, int handle) throws InterruptedException {
        View from = row(list, position);
        View to = row(list, position + 1);
        View thumb = from.findViewById(handle);
        // x is the handle's centre within the row and y is the row's centre in list coordinates,
        // so the press lands on the handle.
        float x = thumb.getLeft() + thumb.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // Moving 1.2 times the row gap carries the finger past the next row; with rows 100 px
        // apart, dy is 120 and each of the ten steps adds 12 px.
        float dy = (to.getTop() - from.getTop()) * 1.2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        for (int s = 1; s <= 10; s++) {
            // Each move comes 16 ms after the last; idling the main looper and laying out between
            // moves lets posted work run before the next event.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 16, MotionEvent.ACTION_MOVE, x, y + dy * s / 10f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 720, 1200);
        }
        // The release comes at the full offset, 400 ms after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
        layout(list);
    }

    /** The title the model gave each app (labels depend on the host's fonts, so they are read, not spelled). */
    private static String title(int app) {
        // indexOf gives the app's position in the model's list, or -1 when the app is absent.
        return Application.instance.appModel.getAppList().get(indexOf(app)).title;
    }

    private static int indexOf(int app) {
        SortedList<AppInfo> list = Application.instance.appModel.getAppList();
        for (int i = 0; i < list.size(); i++) {
            // Matches by component, so the position found is also the app's offset inside the All
            // apps section, which follows model order.
            if (list.get(i).component.equals(Device.component(app))) return i;
        }
        return -1;
    }

    private static List<String> titles(int... apps) {
        List<String> out = new ArrayList<>();
        for (int app : apps) out.add(title(app));
        return out;
    }

    /** The apps of the model's list in its order (the "All apps" section). */
    private static List<String> allTitles() {
        List<String> out = new ArrayList<>();
        SortedList<AppInfo> list = Application.instance.appModel.getAppList();
        for (int i = 0; i < list.size(); i++) out.add(list.get(i).title);
        return out;
    }

    private static List<String> concat(String header, List<String> a, String header2, List<String> b) {
        List<String> out = new ArrayList<>();
        out.add(header);
        out.addAll(a);
        out.add(header2);
        out.addAll(b);
        return out;
    }

    private static List<ComponentName> dock(ActivityLauncher launcher) {
        List<ComponentName> out = new ArrayList<>();
        // Every hotseat child is cast to AppIconView; the result lists the dock's components in
        // on-screen order.
        for (int i = 0; i < launcher.appDrawer.hotseat.getChildCount(); i++) {
            out.add(((AppIconView) launcher.appDrawer.hotseat.getChildAt(i)).getLauncherApp().component);
        }
        return out;
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // null when the window holds no snackbar text view.
        return text == null ? null : text.getText().toString();
    }

    // ---- Job 1: the dock's apps and order ----

    @Test
    public void dockIsSortedAddedToAndTrimmedThenShownOnTheLauncherDock() throws Exception {
        ActivityLauncher launcher = launcher();
        ActivitySort.startSortActivity(launcher, 100);
        // receiveResult at the end of this test is matched to this request through the started
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        ActivitySort sort = sort(started.intent);
        RecyclerView list = sort.recyclerView;
        String dockHeader = sort.getString(R.string.list_section_dock);
        String allHeader = sort.getString(R.string.list_section_all_apps);
        // Rows are the dock header at 0, the four dock apps at 1 to 4, the All apps header at 5,
        // and every model app from row 6.
        assertEquals(concat(dockHeader, titles(0, 1, 2, 3), allHeader, allTitles()), rows(list));

        click(list, 1, R.id.listitem_app_sort_remove_hotseat); // Phone leaves the dock
        assertEquals(Arrays.asList(Device.component(1), Device.component(2), Device.component(3)), Utilities.getHotseatApps(sort));
        // With one dock app gone the All apps header moves to 4, so model app i sits at row 5 + i.
        click(list, 5 + indexOf(4), R.id.listitem_app_sort_add_hotseat); // Clock joins it
        // The added app goes to the end of the dock, index 3 of the four entries.
        assertEquals(Device.component(4), Utilities.getHotseatApps(sort).get(3));
        // Row 1 now holds app 1; dragging it one row down swaps it with app 2.
        dragDown(list, 1, R.id.listitem_app_sort_drag_thumb); // Browser below Music

        assertEquals(concat(dockHeader, titles(2, 1, 3, 4), allHeader, allTitles()), rows(list));
        List<ComponentName> order = Arrays.asList(Device.component(2), Device.component(1), Device.component(3), Device.component(4));
        assertEquals(order, Utilities.getHotseatApps(sort));
        // RESULT_OK is already set while the screen is still open, once something has changed.
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());

        // The launcher's dock is checked only after the result is delivered to it.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(order, dock(launcher));
    }

    @Test
    public void fullDockTakesNoMoreAppsAndUpLeavesWithNothingChanged() throws Exception {
        ActivitySort sort = sort(HOTSEAT); // a cold start: the screen loads the model itself
        List<String> before = concat(sort.getString(R.string.list_section_dock), titles(0, 1, 2, 3),
                sort.getString(R.string.list_section_all_apps), allTitles());
        assertEquals(before, rows(sort.recyclerView));
        // Four apps are already docked and the capacity is four, so the add below must be refused.
        assertEquals(4, sort.workspaceMetrics.hotseatCapacity);
        // Nothing was removed, so the All apps header stays at 5 and app i sits at row 6 + i.
        click(sort.recyclerView, 6 + indexOf(4), R.id.listitem_app_sort_add_hotseat); // Clock
        assertEquals(sort.getString(R.string.dock_full), snackbar(sort));
        // The refused add leaves every row as it was; only the snackbar reports it.
        assertEquals(before, rows(sort.recyclerView));
        sort.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // the toolbar's up
        assertTrue(sort.isFinishing());
        // Nothing changed, so the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sort).getResultCode());
    }

    // ---- Job 2: the widget page's order ----

    @Test
    public void widgetsAreSortedAndRemovedThenTheWidgetPageFollows() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Three widget ids are bound to providers in the widget manager's shadow before the
        // launcher starts.
        shadowOf(widgets).bindAppWidgetId(7, new ComponentName("com.example.clock", "com.example.clock.ClockWidget"));
        shadowOf(widgets).bindAppWidgetId(8, new ComponentName("com.example.notes", "com.example.notes.NoteWidget"));
        shadowOf(widgets).bindAppWidgetId(9, new ComponentName("com.example.clock", "com.example.clock.WorldClock"));
        prefs().edit().putString(Utilities.PREF_KEY_DRAWER_WIDGETS, "7;8;9").commit(); // added earlier, in this order
        ActivityLauncher launcher = launcher();
        // The launcher's widget page shows them in the saved order before any sorting.
        assertEquals(Arrays.asList(7, 8, 9), widgetPage(launcher));
        ActivitySort.startSortActivity(launcher, 101);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        ActivitySort sort = sort(started.intent);
        RecyclerView list = sort.recyclerView;
        assertEquals(Arrays.asList("Clock", "Note", "World clock"), rows(list));

        // Dragging the first row down swaps widgets 7 and 8, and the new order is saved at once.
        dragDown(list, 0, R.id.listitem_app_widget_sort_drag_thumb);
        assertEquals(Arrays.asList(8, 7, 9), savedWidgets());
        // After the swap, row 2 holds widget 9.
        click(list, 2, R.id.listitem_app_widget_sort_remove);

        assertEquals(Arrays.asList("Note", "Clock"), rows(list));
        assertEquals(Arrays.asList(8, 7), savedWidgets());
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());

        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(8, 7), widgetPage(launcher));
    }

    private static List<Integer> savedWidgets() {
        List<Integer> saved = new ArrayList<>();
        // Ids in saved order, taken from each RankedIndex's index field.
        for (RankedIndex widget : Utilities.getSavedWidgets(RuntimeEnvironment.getApplication())) saved.add(widget.index);
        return saved;
    }

    private static List<Integer> widgetPage(ActivityLauncher launcher) {
        List<Integer> out = new ArrayList<>();
        ViewGroup page = launcher.widgetDrawer.widgetContainer;
        for (int i = 0; i < page.getChildCount(); i++) {
            // Only AppWidgetHostView children count; other views on the page are skipped.
            if (page.getChildAt(i) instanceof AppWidgetHostView) out.add(((AppWidgetHostView) page.getChildAt(i)).getAppWidgetId());
        }
        return out;
    }

    @Test
    public void noWidgetsToSortClosesWithAHint() throws Exception {
        // No widget ids are saved in this test, so the screen shows a hint and finishes.
        ActivitySort sort = sort(WIDGETS);
        assertEquals(sort.getString(R.string.add_some_widgets_first), ShadowToast.getTextOfLatestToast());
        assertTrue(sort.isFinishing());
    }

    // ---- Job 3: hidden drawer apps ----

    @Test
    public void appsAreHiddenAndUnhiddenThenTheDrawerLeavesThemOut() throws Exception {
        // The controller is kept so the launcher can be paused while settings are open and resumed
        // later, which is when its drawer is checked.
        ActivityController<ActivityLauncher> home = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        prefs().edit().putBoolean("pref_key_intro_completed", true).commit();
        // setup runs the launcher's create, so the flag committed just above is in place in time.
        ActivityLauncher launcher = home.setup().get();
        StartLauncher.settle();
        home.pause();
        // The entry is a paid one in the settings: a purchase is seeded in BillingManager's cached set.
        prefs().edit().putStringSet("appwidget_update", Collections.singleton("zenit_upgrade")).commit();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The hidden-apps entry is reached through the app drawer screen, so that one is clicked
        // first.
        clickPreference(settings, "pref_key_screen_app_drawer");
        clickPreference(settings, "pref_key_hidden_drawer_apps");
        // The settings entry starts the sort screen itself; the intent it started is reused here.
        ActivitySort sort = sort(shadowOf(settings).getNextStartedActivity());
        RecyclerView list = sort.recyclerView;
        String hiddenHeader = sort.getString(R.string.list_section_hidden_drawer_apps);
        String allHeader = sort.getString(R.string.list_section_all_apps);
        // Nothing is hidden yet: header at 0, an empty hidden section, the All apps header at 1,
        // and model app i at row 2 + i.
        assertEquals(concat(hiddenHeader, titles(), allHeader, allTitles()), rows(list));

        // Each hide adds a row to the hidden section above, so the All apps offset grows from 2 to
        // 3 to 4 across these three clicks.
        click(list, 2 + indexOf(4), R.id.listitem_hidden_drawer_app_hide); // Clock
        click(list, 3 + indexOf(5), R.id.listitem_hidden_drawer_app_hide); // Notes
        click(list, 4 + indexOf(2), R.id.listitem_hidden_drawer_app_hide); // Music
        // Hidden apps keep hide order: row 1 is app 4, row 2 app 5, row 3 app 2, so row 2 unhides
        // app 5.
        click(list, 2, R.id.listitem_hidden_drawer_app_unhide); // Notes, from the hidden section
        assertEquals(Arrays.asList(Device.component(4), Device.component(2)), Utilities.getHiddenDrawerApps(sort));
        // An app still listed in All apps can be unhidden from there as well; with two apps
        // hidden, app i is at row 4 + i.
        click(list, 4 + indexOf(2), R.id.listitem_hidden_drawer_app_unhide); // Music, from all apps

        // All apps keeps every app, hidden or not; only the buttons on its rows differ.
        assertEquals(concat(hiddenHeader, titles(4), allHeader, allTitles()), rows(list));
        // With one app hidden the offset is 3: a hidden app's row offers unhide, and a shown app's
        // row offers hide.
        assertEquals(View.VISIBLE, row(list, 3 + indexOf(4)).findViewById(R.id.listitem_hidden_drawer_app_unhide).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3 + indexOf(5)).findViewById(R.id.listitem_hidden_drawer_app_hide).getVisibility());
        assertEquals(Arrays.asList(Device.component(4)), Utilities.getHiddenDrawerApps(sort));
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());

        // The drawer is read only after the launcher resumes and settles.
        home.resume();
        StartLauncher.settle();
        List<String> drawer = new ArrayList<>();
        collect(launcher.appDrawer.appDrawer, drawer);
        List<String> shown = allTitles();
        // The drawer should list the model's titles in order, minus the one app still hidden.
        shown.remove(title(4));
        assertEquals(shown, drawer);
    }

    /** Clicks the row of a preference on the settings screen now shown. */
    private static void clickPreference(ActivitySettings settings, String key) throws InterruptedException {
        StartLauncher.settle();
        RecyclerView list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getListView();
        // The position is looked up by key before layout, then the list is laid out so that
        // position has a holder to click.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartLauncher.settle();
    }

    private static void collect(View view, List<String> out) {
        // Only visible TextViews with text are collected, so labels of hidden views are left out.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    // ---- What the three jobs rest on ----

    @Test
    public void screenFillsTheSameOnAColdStartAsWithTheModelLoaded() throws Exception {
        // One app is hidden in the saved preferences before anything runs, so the cold screen must
        // show it in the hidden section.
        prefs().edit().putString(Utilities.PREF_KEY_HIDDEN_DRAWER_APPS, Device.component(4).flattenToString()).commit();
        assertFalse(Application.instance.appModel.ready); // nothing has loaded the model yet
        ActivitySort cold = sort(HIDE);
        assertEquals(concat(cold.getString(R.string.list_section_hidden_drawer_apps), titles(4),
                cold.getString(R.string.list_section_all_apps), allTitles()), rows(cold.recyclerView));
        // Opening the screen is what loaded the model.
        assertTrue(Application.instance.appModel.ready);
        // A second screen, opened with the model already loaded, must show the same rows.
        assertEquals(rows(cold.recyclerView), rows(sort(HIDE).recyclerView));
    }

    @Test
    public void unknownActionIsRefused() {
        // The intent names the class but carries no action.
        ActivitySort sort = Robolectric.buildActivity(ActivitySort.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySort.class)).setup().get();
        assertEquals(sort.getString(R.string.action_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(sort.isFinishing());
    }
}
