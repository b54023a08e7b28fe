/*
 * Edits one of three lists, chosen by the intent action: the dock apps' order, the app widgets'
 * order, or the hidden drawer apps. The activity registers itself as a weak listener on the shared
 * app model and builds the matching RecyclerView adapter once the model's callbacks report data.
 * Reorderable lists get an ItemTouchHelper whose drags begin from onTouch. Each model callback
 * checks action, so only the one for the current mode acts. The result starts as RESULT_CANCELED
 * and becomes RESULT_OK when hidden apps are saved.
 */
package com.oblelix.zenit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SortedList;
import app.sort.AppSortAdapter;
import app.sort.AppWidgetSortAdapter;
import app.sort.DragHelper;
import app.sort.HiddenAppsAdapter;
import sort.DockSortHost;
import sort.WidgetSortHost;
import sort.HiddenAppsHost;
import app.workspace.WorkspaceMetrics;

import androidx.recyclerview.widget.ItemTouchHelper;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import util.Utilities;

import app.launcher.AppFolderManager;
import app.launcher.ModelListener;

import launcher.ItemInfo;

public class ActivitySort extends AppCompatActivity implements
        ModelListener, HiddenAppsHost, DockSortHost, WidgetSortHost, View.OnTouchListener {

    private static final String PREF_KEY_HIDDEN_DRAWER_APPS = "pref_key_hidden_drawer_apps";
    private static final String ACTION_SORT_HOTSEAT = "ActivitySort.action.SORT_HOTSEAT";
    private static final String ACTION_SORT_APP_WIDGETS = "ActivitySort.action.SORT_APP_WIDGETS";
    private static final String ACTION_HIDE_DRAWER_APPS = "ActivitySort.action.HIDE_DRAWER_APPS";

    public RecyclerView recyclerView;
    public WorkspaceMetrics workspaceMetrics;
    public AppFolderManager dataSource;
    public String action;

    /**
     * Dock sorting sets each flag from a separate callback, and setUpAdapter waits for both.
     */
    public boolean itemsReady, bindingReady;
    /**
     * Null in the hidden-apps mode and until a reorderable adapter is built.
     */
    public ItemTouchHelper itemTouchHelper;
    /** Anchor of the messages this screen shows. */
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();

        // A null action or any other string shows a toast and finishes before the layout or the
        // model is touched.
        if (action == null ||
                !action.equals(ACTION_SORT_HOTSEAT) &&
                        !action.equals(ACTION_SORT_APP_WIDGETS) &&
                        !action.equals(ACTION_HIDE_DRAWER_APPS)) {
            Toast.makeText(this, R.string.action_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            this.action = action;
        }

        setContentView(R.layout.activity_sort);
        rootView = findViewById(R.id.sort_root_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            int resId = 0;

            // By now the action is one of the three, so exactly one title is chosen.
            if (this.action.equals(ACTION_SORT_HOTSEAT)) {
                resId = R.string.sort_dock_apps;
            } else if (this.action.equals(ACTION_SORT_APP_WIDGETS)) {
                resId = R.string.sort_app_widgets_title;
            } else if (this.action.equals(ACTION_HIDE_DRAWER_APPS)) {
                resId = R.string.hide_drawer_apps_title;
            }

            if (resId != 0) {
                actionBar.setTitle(resId);
            }

            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        workspaceMetrics = Application.getWorkspaceMetrics(this);
        dataSource = Application.appModel;
        dataSource.purgeListeners();
        // The WeakReference keeps the model's listener list from holding this activity alive;
        // onDestroy also removes it.
        dataSource.listeners.add(new WeakReference<>(this));
        loadItems();

        setResult(RESULT_CANCELED);
    }


    private void loadItems() {
        // When the model isn't ready, only a reload is scheduled and nothing is bound until the
        // callbacks are invoked. When it is ready, all three callbacks are called directly, and
        // each ignores modes other than its own.
        if (!dataSource.ready) {
            dataSource.scheduleReload(false);
        } else {
            onSorted();
            onDockAppsChanged();
            onAppWidgetsChanged();
        }
    }

    @Override
    public final void beginChange() {

    }

    @Override
    public final void beginInsert() {

    }

    @Override
    public final void beginRemove() {

    }

    @Override
    public final void onDataReset() {

    }

    @Override
    public final void onItemAdded(ItemInfo info, int position) {

    }

    @Override
    public final void onItemRemoved(ItemInfo info, int position) {

    }

    @Override
    public final void onItemUpdated(ItemInfo info, int position) {

    }

    @Override
    public final void onBatchComplete() {

    }

    @Override
    public final void endChange() {

    }

    @Override
    public final void onWidgetGroupsChanged() {

    }

    /**
     * Dock sorting needs both this callback and onDockAppsChanged. Whichever arrives second builds
     * the adapter.
     */
    @Override
    public final void onSorted() {
        // For the dock, this only marks the app catalog as ready; for hidden apps it binds the
        // full app list.
        if (action.equals(ACTION_SORT_HOTSEAT)) {
            bindingReady = true;
            setUpAdapter();
        } else if (action.equals(ACTION_HIDE_DRAWER_APPS)) {
            SortedList appList = dataSource.getAppList();

            // The adapter is built only once, so repeated callbacks leave the existing one in
            // place.
            if (recyclerView.getAdapter() == null) {
                HiddenAppsAdapter adapter = new HiddenAppsAdapter(appList, this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public final void onDockAppsChanged() {
        if (action.equals(ACTION_SORT_HOTSEAT)) {
            itemsReady = true;
            setUpAdapter();
        }
    }

    @Override
    public final void onLayoutChanged() {

    }

    @Override
    public final void onAppWidgetsChanged() {
        if (action.equals(ACTION_SORT_APP_WIDGETS)) {
            List values = dataSource.getAppWidgets();

            // A null or empty widget list leaves nothing to sort, so the screen shows a message
            // and closes.
            if (values != null && values.size() != 0) {
                if (recyclerView.getAdapter() == null) {
                    AppWidgetSortAdapter adapter = new AppWidgetSortAdapter(this, values, this, this);
                    recyclerView.setAdapter(adapter);

                    itemTouchHelper = new ItemTouchHelper(
                            new DragHelper(adapter));
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                }
            } else {
                Toast.makeText(this, R.string.add_some_widgets_first, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public final void onRefresh() {

    }

    public final void setUpAdapter() {
        // Example: if onDockAppsChanged arrives first, itemsReady is true but bindingReady is
        // false, so nothing happens until onSorted sets the second flag and calls here again.
        if (bindingReady && itemsReady) {
            final SortedList catalog = dataSource.getAppList();
            final ArrayList values = dataSource.getDockApps();

            // The null check keeps a second call from attaching another touch helper to the same
            // list.
            if (recyclerView.getAdapter() == null) {
                AppSortAdapter adapter = new AppSortAdapter(catalog, values, this, this);
                recyclerView.setAdapter(adapter);

                itemTouchHelper = new ItemTouchHelper(
                        new DragHelper(adapter));
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // dataSource is still null when onCreate rejected the action and finished early, because
        // finish() still leads here.
        if (dataSource != null) {
            dataSource.removeListener(this);
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only a press starts a drag; returning true for every event keeps the touched view from
        // handling the events itself.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RecyclerView.ViewHolder holder =
                        recyclerView.findContainingViewHolder((View) view.getParent());
                if (holder != null && itemTouchHelper != null) {
                    // Rows the callback gives no drag flags are left alone (the helper logs it).
                    itemTouchHelper.startDrag(holder);
                }
                break;
        }

        return true;
    }

    public final void saveHiddenDrawerApps(ArrayList hiddenApps) {
        // The hidden apps are stored as one serialized string, and apply() writes it in the
        // background.
        Utilities.getPrefs(this)
                .edit().putString(PREF_KEY_HIDDEN_DRAWER_APPS, Utilities.serializeComponents(hiddenApps))
                .apply();
        setResult(RESULT_OK);
    }


    public static void startSortActivity(FragmentActivity context, int reqCode) {
        final Intent intent = new Intent(context, ActivitySort.class);

        // Code 100 selects dock sorting and 101 widget sorting; any other code sends the intent
        // without an action, which onCreate rejects.
        if (reqCode == 100) {
            intent.setAction(ACTION_SORT_HOTSEAT);
        } else if (reqCode == 101) {
            intent.setAction(ACTION_SORT_APP_WIDGETS);
        }

        context.startActivityForResult(intent, reqCode);
    }
}
