/*
 * Runs one settings action when a dialog button is clicked, chosen by the code fixed at
 * construction. The clicked button index is ignored, so each button needs its own instance.
 * GestureActionHandler uses codes 1, 2 and 4. Intents for system screens are checked with
 * resolveActivity before they start, and if nothing can handle them a toast tells the user what to
 * do by hand.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.oblelix.zenit.AccessibleService;
import com.oblelix.zenit.ActivitySettings;
import com.oblelix.zenit.DeviceAdminActivity;
import com.oblelix.zenit.R;

import util.Utilities;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public final Context context;

    public SettingsDialogClickListener(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        // Any code not listed below, not only 4, opens DeviceAdminActivity through the default
        // branch.
        switch (this.action) {
            case 0:
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Highlight this app's service in the accessibility settings list
                    ComponentName componentName = new ComponentName(context, AccessibleService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(":settings:fragment_args_key", componentName.flattenToString());
                    // FLAG_ACTIVITY_NEW_TASK is needed when the Context is not an Activity.
                    intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(":settings:fragment_args_key", componentName.flattenToString()).putExtra(":settings:show_fragment_args", bundle);
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                // Checking resolveActivity first keeps startActivity from throwing
                // ActivityNotFoundException when no settings screen matches the intent.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return;
                } else {
                    Toast.makeText(context, R.string.accessibility_service_enable_hint, Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                context.startActivity(new Intent(context, ActivitySettings.class));
                return;
            case 2:
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. The next gesture's check for this key therefore already reads false.
                Utilities.getPrefs(context).edit().putBoolean("pref_key_show_gestures_supported", false).apply();
                return;
            case 3:
                // The notification policy settings screen exists only from Android M. Older
                // releases get a short version toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent2 = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    if (intent2.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent2);
                        return;
                    }
                    Toast.makeText(context, R.string.dnd_enable_hint, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(context, R.string.action_not_supported_android_version, Toast.LENGTH_SHORT).show();
                return;
            default:
                context.startActivity(new Intent(context, DeviceAdminActivity.class));
                return;
        }
    }
}
