package app.sort;

import android.app.Activity;
import android.view.View;

import recycler.ObservableAdapter;
import recycler.RecyclerViewHolder;

import com.oblelix.zenit.ActivitySort;
import com.oblelix.zenit.R;

import java.util.ArrayList;
import java.util.List;

import notices.Snackbars;
import launcher.AppInfo;
import util.ArrayUtils;

/**
 * Action 0 hides the app, 1 unhides it and any other value docks it. The adapter and holder must
 * be the types each action casts to.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final ObservableAdapter adapter;
    public final AppInfo item;
    public final RecyclerViewHolder holder;

    public ActionClickListener(ObservableAdapter adapter, AppInfo item, RecyclerViewHolder holder, int action) {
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
                hiddenAdapter.notifyItemChanged(((HiddenAppViewHolder) holder).getAdapterPosition(), HiddenAppsAdapter.PAYLOAD_VISIBILITY);
                ArrayList hiddenApps = hiddenAdapter.hiddenApps;
                hiddenApps.add(item);
                int size = hiddenApps.size();
                // Adapter rows sit one past their hiddenApps index, so the new last entry is at
                // row size.
                hiddenAdapter.notifier.notifyItemRangeInserted(size, 1);
                ((ActivitySort) hiddenAdapter.callbacks).onHiddenAppsChanged(hiddenApps);
                return;
            }
            case 1: {
                // Unhide the app
                item.selected = false;
                HiddenAppsAdapter hiddenAdapter = (HiddenAppsAdapter) adapter;
                hiddenAdapter.notifyItemChanged(((HiddenAppViewHolder) holder).getAdapterPosition(), HiddenAppsAdapter.PAYLOAD_VISIBILITY);
                ArrayList hiddenApps = hiddenAdapter.hiddenApps;
                // The index is taken before removal, since it cannot be found afterwards. The +1
                // below is the same row offset.
                int indexOf = hiddenApps.indexOf(item);
                hiddenApps.remove(item);
                hiddenAdapter.notifier.notifyItemRangeRemoved(indexOf + 1, 1);
                ((ActivitySort) hiddenAdapter.callbacks).onHiddenAppsChanged(hiddenApps);
                return;
            }
            default: {
                // Add the app to the dock if there is room
                AppSortAdapter sortAdapter = (AppSortAdapter) adapter;
                // Docking an app that is already docked does nothing.
                if (!sortAdapter.dockedApps.contains(item)) {
                    ActivitySort sort = (ActivitySort) sortAdapter.callbacks;
                    List dockedApps = sortAdapter.dockedApps;
                    // When the dock holds maxDockSize apps, only the "dock full" message is shown.
                    boolean canDock = dockedApps.size() < sort.settings.maxDockSize;
                    if (!canDock) {
                        Snackbars.make(sort.rootView, R.string.dock_full, -1).show();
                    }
                    if (canDock) {
                        // -1 is Activity.RESULT_OK.
                        sort.setResult(-1);
                    }
                    if (canDock) {
                        dockedApps.add(item);
                        sortAdapter.notifyItemChanged(((AppSortViewHolder) holder).getAdapterPosition(), AppSortAdapter.PAYLOAD_DOCK);
                        int size = dockedApps.size();
                        // Same offset of one row as the hidden list: the new entry sits at row
                        // size.
                        sortAdapter.notifier.notifyItemRangeInserted(size, 1);
                        Activity activity = sort;
                        ArrayUtils.saveDock(activity, ArrayUtils.serializeApps(dockedApps));
                        activity.setResult(-1);
                    }
                }
                return;
            }
        }
    }
}
