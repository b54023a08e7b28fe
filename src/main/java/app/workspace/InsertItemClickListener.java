/*
 * On click, inserts an app into the hotseat list at a fixed index. When the drawer exists, it
 * refreshes the drawer's hotseat views and notifications. It then saves the list as serialized
 * components.
 */
package app.workspace;

import android.view.View;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.drawer.DrawerContainer;
import com.oblelix.zenit.hotseat.Hotseat;

import launcher.AppInfo;

import util.Utilities;

import java.util.ArrayList;
import java.util.List;

public final class InsertItemClickListener implements View.OnClickListener {
    public final AppInfo item;
    public final ActivityLauncher launcher;
    public final int index;
    public final List hotseatItems;

    public InsertItemClickListener(ActivityLauncher launcher, ArrayList hotseatItems, int index, AppInfo item) {
        this.launcher = launcher;
        this.hotseatItems = hotseatItems;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // index must lie between 0 and the list size, or List.add throws; later entries shift one
        // place to the right.
        this.hotseatItems.add(this.index, this.item);
        ActivityLauncher activity = this.launcher;
        DrawerContainer drawerContainer = activity.appDrawer;
        if (drawerContainer != null) {
            Hotseat hotseat = drawerContainer.hotseat;
            if (hotseat != null) {
                hotseat.syncChildViews();
            }
            activity.appDrawer.setNotifications(activity.workspaceModel.getNotificationsByPackage());
        }
        // Saving runs even when there is no drawer, so the stored hotseat matches the list.
        Utilities.saveHotseat(activity, Utilities.serializeComponents(this.hotseatItems));
    }
}
