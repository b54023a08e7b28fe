package common;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblelix.zenit.ScheduledActions;

import util.Utilities;

/**
 * Dialog button listener picked by c on the object d.
 * 1: the settings tip's "got it" button; d is the ScheduledActions that showed the tip for its
 * launcher, and the tip is marked as shown so it is not scheduled again.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int c;
    public final Object d;

    public DialogClickListener(int index, Object target) {
        this.c = index;
        this.d = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (c) {
            case 1: {
                Activity launcher = (Activity) ((ScheduledActions) d).target;
                Utilities.getPrefs(launcher).edit().putBoolean("pref_key_settings_tip_shown", true).apply();
                break;
            }
        }
    }
}
