/*
 * Handles a click by its kind: kind 0 starts the sort activity from the launcher, passing 100, and
 * every other kind calls Utilities.contactDeveloper with the launcher and its paged workspace.
 */
package app.workspace;

import android.view.View;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.ActivitySort;

import util.Utilities;

public final class ActivityClickListener implements View.OnClickListener {
    public final ActivityLauncher launcher;
    public final int kind;

    public ActivityClickListener(ActivityLauncher launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ActivitySort.startSortActivity(this.launcher, 100);
                return;
            default:
                Utilities.contactDeveloper(this.launcher, this.launcher.pagedWorkspace);
                return;
        }
    }
}
