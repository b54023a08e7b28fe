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

import recycler.ItemCatalog;
import app.sort.AppSortAdapter;
import app.sort.AppWidgetSortAdapter;
import app.sort.DragHelper;
import app.sort.HiddenAppsAdapter;
import sort.SortActions;
import sort.SortConfirmCallback;
import sort.SortEvents;
import app.workspace.WorkspaceMetrics;

import recycler.RecyclerViewHolder;
import recycler.ItemTouchHelper;

import compat.BaseActivity;

import common.AppState;

import viewcompat.LayoutDirectionHelper;
import viewcompat.ViewCompatHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import util.ArrayUtils;

import app.launcher.AppFolderManager;
import app.launcher.ModelListener;

import launcher.ItemInfo;

/**
 * Edits one list chosen by the intent action: dock order, app widget order, or hidden drawer apps.
 * Model callbacks that do not concern the current action are ignored.
 */
public class ActivitySort extends BaseActivity implements
        ModelListener, SortEvents, SortActions, SortConfirmCallback, View.OnTouchListener {

    private static final String PREF_KEY_HIDDEN_DRAWER_APPS = "pref_key_hidden_drawer_apps";
    private static final String ACTION_SORT_HOTSEAT = "ActivitySort.action.SORT_HOTSEAT";
    private static final String ACTION_SORT_APP_WIDGETS = "ActivitySort.action.SORT_APP_WIDGETS";
    private static final String ACTION_HIDE_DRAWER_APPS = "ActivitySort.action.HIDE_DRAWER_APPS";

    public RecyclerView recyclerView;
    public WorkspaceMetrics sharedHelper;
    public AppFolderManager dataSource;
    public String action;

    public boolean itemsReady, bindingReady;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();

        // A missing or unknown action finishes at once, so later code may assume action is one of
        // the three constants.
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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppState actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Zero means no title is chosen, and the default title is kept.
            int resId = 0;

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

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        sharedHelper = Application.instance.getHelper(this);
        dataSource = Application.instance.appModel;
        // The model holds listeners weakly. Dead entries are dropped before this one is added, and
        // onDestroy removes it explicitly.
        dataSource.pruneListeners();
        dataSource.listeners.add(new WeakReference<>(this));
        loadItems();

        // Stays canceled unless saveHiddenDrawerApps sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }


    /**
     * If the model is not loaded yet, loading starts and the callbacks arrive later. Otherwise the
     * same callbacks are replayed here so every action finds its data.
     */
    private void loadItems() {
        if (!dataSource.loaded) {
            dataSource.load(false);
        } else {
            onSorted();
            onAllAppsChanged();
            onNotificationsChanged();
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

    /**
     * Dock sorting needs both this callback and onAllAppsChanged. Whichever arrives second builds
     * the adapter.
     */
    @Override
    public final void onSorted() {
        if (action.equals(ACTION_SORT_HOTSEAT)) {
            bindingReady = true;
            setUpAdapter();
        } else if (action.equals(ACTION_HIDE_DRAWER_APPS)) {
            ItemCatalog itemDef = dataSource.getCatalog();

            // The adapter is created only once. Repeated sort callbacks leave the existing one in
            // place.
            if (recyclerView.getAdapter() == null) {
                HiddenAppsAdapter adapter = new HiddenAppsAdapter(itemDef, this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public final void onAllAppsChanged() {
        if (action.equals(ACTION_SORT_HOTSEAT)) {
            itemsReady = true;
            setUpAdapter();
        }
    }

    @Override
    public final void onLayoutChanged() {

    }

    @Override
    public final void onNotificationsChanged() {
        if (action.equals(ACTION_SORT_APP_WIDGETS)) {
            List values = dataSource.getAppWidgets();

            // With no widgets there is nothing to sort, so the screen closes with a hint.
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

    /**
     * Does nothing until both flags are set. The null-adapter check keeps later callbacks from
     * rebuilding the adapter and its touch helper.
     */
    public final void setUpAdapter() {
        if (bindingReady && itemsReady) {
            final ItemCatalog catalog = dataSource.getCatalog();
            final ArrayList values = dataSource.getDockItems();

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


    /**
     * Touching a row's handle starts a drag at once, without a long press. The holder is found
     * through the handle's parent view. The event is always consumed.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RecyclerViewHolder holder =
                        recyclerView.T((View) view.getParent());
                if (holder != null && itemTouchHelper != null) {
                    RecyclerView helperRecyclerView = itemTouchHelper.recyclerView;
                    // drag up and down when the row may be dragged
                    int flags = itemTouchHelper.callback.adapter.canDrag(holder) ? 196608 : 0;
                    WeakHashMap animatorMap = ViewCompatHelper.animatorMap;
                    int layoutDirection = LayoutDirectionHelper.getLayoutDirection(helperRecyclerView);
                    // turn start/end directions into left/right ones
                    int relativeFlags = flags & 0x303030;
                    // 196608 is 0x30000 and carries no START/END bits (0x10/0x20 per byte), so the
                    // mask gives 0 and flags pass through unchanged.
                    if (relativeFlags != 0) {
                        int absoluteFlags = flags & ~relativeFlags;
                        int shiftedFlags;
                        // For LTR, START 0x10 and END 0x20 shift right by 2 to LEFT 0x4 and RIGHT
                        // 0x8. For RTL they map the other way round.
                        if (layoutDirection == 0) {
                            shiftedFlags = relativeFlags >> 2;
                        } else {
                            int halfShifted = relativeFlags >> 1;
                            absoluteFlags |= ~0x303030 & halfShifted;
                            shiftedFlags = (halfShifted & 0x303030) >> 2;
                        }
                        flags = absoluteFlags | shiftedFlags;
                    }
                    String message;
                    // Bits 16 to 23 hold the drag directions. If none are set, this row may not be
                    // dragged.
                    if ((0xff0000 & flags) == 0) {
                        message = "Start drag has been called but dragging is not enabled";
                    } else {
                        // Before selecting, the velocity tracker is replaced and dx/dy are zeroed.
                        // The value 2 is the drag action state.
                        if (holder.itemView.getParent() == itemTouchHelper.recyclerView) {
                            VelocityTracker velocityTracker = itemTouchHelper.velocityTracker;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                            }
                            itemTouchHelper.velocityTracker = VelocityTracker.obtain();
                            itemTouchHelper.dy = 0.0F;
                            itemTouchHelper.dx = 0.0F;
                            itemTouchHelper.select(holder, 2);
                            return true;
                        }
                        message = "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.";
                    }
                    Log.e("ItemTouchHelper", message);
                }
                break;
        }

        return true;
    }

    /**
     * Stored with apply(), so the write is asynchronous. RESULT_OK tells the caller something
     * changed.
     */
    public final void saveHiddenDrawerApps(ArrayList model) {
        ArrayUtils.getPreferences(ActivitySort.this)
                .edit().putString(PREF_KEY_HIDDEN_DRAWER_APPS, ArrayUtils.toPreferenceString(model))
                .apply();
        setResult(RESULT_OK);
    }


    /**
     * Only codes 100 and 101 set an action. Any other code starts an intent with no action, which
     * onCreate rejects with a toast.
     */
    public static void startSortActivity(FragmentActivity context, int reqCode) {
        final Intent intent = new Intent(context, ActivitySort.class);

        if (reqCode == 100) {
            intent.setAction(ACTION_SORT_HOTSEAT);
        } else if (reqCode == 101) {
            intent.setAction(ACTION_SORT_APP_WIDGETS);
        }

        context.startActivityForResult(intent, reqCode);
    }
}
