package app.sort;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblelix.zenit.ActivitySort;
import com.oblelix.zenit.Application;
import com.oblelix.zenit.LauncherPickerActivity;

import launcher.AppInfo;
import launcher.RankedIndex;

import util.Utilities;

/**
 * Click listeners of the sort lists and the bottom menu. 2 removes a widget from the widget sort
 * list, 3 unhides an app from the hidden section, 4 removes an app from the dock, 5 opens the
 * default home app settings.
 */
public final class SortListClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object argument;

    public SortListClickListener(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                AppWidgetSortAdapter adapter = (AppWidgetSortAdapter) this.target;
                RankedIndex widget = (RankedIndex) this.argument;
                int index = adapter.items.indexOf(widget);
                if (index == -1) return;
                adapter.items.remove(index);
                adapter.notifyItemRemoved(index);
                ActivitySort activity = (ActivitySort) adapter.callbacks;
                // The widget leaves the host as well, the same way the bottom menu removes one.
                if (Application.instance != null && Application.instance.appWidgetHost != null)
                    Application.instance.appWidgetHost.deleteAppWidgetId(widget.index);
                Utilities.saveWidgets(activity, Utilities.serializeWidgets(adapter.items));
                activity.setResult(Activity.RESULT_OK);
                return;
            }
            case 3: {
                HiddenAppsAdapter adapter = (HiddenAppsAdapter) this.target;
                AppInfo app = (AppInfo) this.argument;
                int index = adapter.hiddenApps.indexOf(app);
                if (index == -1) return;
                app.selected = false;
                adapter.hiddenApps.remove(index);
                // Rows of the hidden section sit one past their index (header at 0).
                adapter.notifyItemRangeRemoved(index + 1, 1);
                int position = adapter.allApps.indexOf(app);
                if (position != -1)
                    adapter.notifyItemChanged(2 + adapter.hiddenApps.size() + position, HiddenAppsAdapter.VISIBILITY_PAYLOAD);
                ((ActivitySort) adapter.callback).saveHiddenDrawerApps(adapter.hiddenApps);
                return;
            }
            case 4: {
                AppSortAdapter adapter = (AppSortAdapter) this.target;
                AppInfo app = (AppInfo) this.argument;
                int index = adapter.dockedApps.indexOf(app);
                if (index == -1) return;
                adapter.dockedApps.remove(index);
                adapter.notifyItemRangeRemoved(index + 1, 1);
                int position = adapter.allApps.indexOf(app);
                if (position != -1)
                    adapter.notifyItemChanged(2 + adapter.dockedApps.size() + position, AppSortAdapter.DOCK_PAYLOAD);
                ActivitySort activity = (ActivitySort) adapter.activity;
                Utilities.saveHotseat(activity, Utilities.serializeComponents(adapter.dockedApps));
                activity.setResult(Activity.RESULT_OK);
                return;
            }
            case 5:
                // Only the default home app may read deep shortcuts.
                LauncherPickerActivity.openLauncherSettings((Context) this.argument);
                return;
            default:
                return;
        }
    }
}
