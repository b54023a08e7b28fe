package app.workspace;

import android.content.DialogInterface;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.intro.IntroFragmentMisc;

import util.Utilities;

import com.oblelix.zenit.settings.SettingsAdapter;

/**
 * kind selects the action: 0 starts the upgrade purchase, 1 applies colours for the intro
 * fragment, any other value applies them for the SettingsAdapter's activity.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ActivityLauncher launcher = (ActivityLauncher) this.target;
                launcher.upgradeController.launchPurchaseFlow(launcher, "zenit_upgrade");
                return;
            case 1:
                IntroFragmentMisc introFragmentMisc = (IntroFragmentMisc) this.target;
                // getActivity() may return null, and then nothing is applied.
                if (introFragmentMisc.getActivity() != null) {
                    Utilities.openNotificationAccessSettings(introFragmentMisc.getActivity());
                    return;
                }
                return;
            default:
                Utilities.openNotificationAccessSettings(((SettingsAdapter) this.target).activity);
                return;
        }
    }
}
