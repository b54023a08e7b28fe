package common;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblelix.zenit.ScheduledActions;

import util.Utilities;

/**
 * Dialog button listener picked by index on the object target.
 * 1: the settings tip's "got it" button; target is the ScheduledActions that showed the tip for its launcher, and the
 * tip is marked as shown so it is not scheduled again.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int index;
    public final Object target;

    public DialogClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
            case 1: {
                Activity launcher = (Activity) ((ScheduledActions) target).target;
                Utilities.getPrefs(launcher).edit().putBoolean("pref_key_settings_tip_shown", true).apply();
                break;
            }
        }
    }
}
