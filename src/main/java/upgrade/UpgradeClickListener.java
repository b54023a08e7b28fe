package upgrade;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblelix.zenit.Application;

/**
 * Positive button of an upgrade dialog. Case 2 (bottom menu, target the launcher activity) starts
 * the purchase of the upgrade.
 */
public final class UpgradeClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public UpgradeClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 2 && Application.settingsManager != null)
            Application.settingsManager.launchPurchaseFlow((Activity) this.target, "zenit_upgrade");
    }
}
