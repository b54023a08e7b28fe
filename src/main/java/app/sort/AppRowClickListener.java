/*
 * Handles clicks on app rows in the sorting screens, branching on an action code fixed at
 * construction. Codes 0 and 1 mark the app hidden or visible, refresh its row with a payload, add
 * it to or remove it from the hidden list, and save that list through the activity. Any other code
 * appends the app to the dock list when the dock has room. The adapter and holder passed in must
 * match the action: codes 0 and 1 cast them to the hidden-apps types and other codes cast them to
 * the app-sort types, so a mismatch throws ClassCastException.
 */
package app.sort;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.ActivitySort;
import com.oblelix.zenit.R;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.snackbar.Snackbar;
import launcher.AppInfo;
import util.Utilities;

public final class AppRowClickListener implements View.OnClickListener {

    /**
     * Action code: 0 hides, 1 unhides, and any other value docks the app.
     */
    public final int action;
    public final RecyclerView.Adapter adapter;
    public final AppInfo item;
    public final RecyclerView.ViewHolder holder;

    public AppRowClickListener(RecyclerView.Adapter adapter, AppInfo item, RecyclerView.ViewHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // Hide the app
                item.selected = true;
                HiddenAppsAdapter hiddenAdapter = (HiddenAppsAdapter) adapter;
                // The visibility payload lets the adapter rebind only this row's hide state
                // instead of the whole row.
                hiddenAdapter.notifyItemChanged(((HiddenAppViewHolder) holder).getAdapterPosition(), HiddenAppsAdapter.VISIBILITY_PAYLOAD);
                ArrayList hiddenApps = hiddenAdapter.hiddenApps;
                hiddenApps.add(item);
                int size = hiddenApps.size();
                hiddenAdapter.notifyItemRangeInserted(size, 1);
                ((ActivitySort) hiddenAdapter.callback).saveHiddenDrawerApps(hiddenApps);
                return;
            }
            case 1: {
                // Unhide the app
                item.selected = false;
                HiddenAppsAdapter hiddenAdapter = (HiddenAppsAdapter) adapter;
                hiddenAdapter.notifyItemChanged(((HiddenAppViewHolder) holder).getAdapterPosition(), HiddenAppsAdapter.VISIBILITY_PAYLOAD);
                ArrayList hiddenApps = hiddenAdapter.hiddenApps;
                // The index is read before removal, because once the item is removed indexOf can
                // no longer find it.
                int indexOf = hiddenApps.indexOf(item);
                hiddenApps.remove(item);
                hiddenAdapter.notifyItemRangeRemoved(indexOf + 1, 1);
                ((ActivitySort) hiddenAdapter.callback).saveHiddenDrawerApps(hiddenApps);
                return;
            }
            default: {
                // Add the app to the dock if there is room
                AppSortAdapter sortAdapter = (AppSortAdapter) adapter;
                // An app that is already docked is ignored, so repeated clicks never add it twice.
                if (!sortAdapter.dockedApps.contains(item)) {
                    ActivitySort sort = (ActivitySort) sortAdapter.activity;
                    List dockedApps = sortAdapter.dockedApps;
                    // Room is checked against the hotseat capacity. For example, with a capacity
                    // of 5 and 5 docked apps, canDock is false and only the dock-full snackbar is
                    // shown.
                    boolean canDock = dockedApps.size() < sort.workspaceMetrics.hotseatCapacity;
                    if (!canDock) {
                        Snackbar.make(sort.rootView, R.string.dock_full, Snackbar.LENGTH_SHORT).show();
                    }
                    if (canDock) {
                        sort.setResult(Activity.RESULT_OK);
                    }
                    if (canDock) {
                        dockedApps.add(item);
                        sortAdapter.notifyItemChanged(((AppSortViewHolder) holder).getAdapterPosition(), AppSortAdapter.DOCK_PAYLOAD);
                        int size = dockedApps.size();
                        sortAdapter.notifyItemRangeInserted(size, 1);
                        // The whole dock list is serialized and saved after each addition, so the
                        // stored hotseat keeps the list's order.
                        Utilities.saveHotseat(sort, Utilities.serializeComponents(dockedApps));
                        sort.setResult(Activity.RESULT_OK);
                    }
                }
                return;
            }
        }
    }
}
