/*
 * Sends the user to the place where the default home app is chosen, trying options in order and
 * stopping at the first that applies. On API 29 and later it opens the system home settings. When
 * the brand check and a reflected Intent field allow it, it opens a vendor settings screen.
 * Otherwise it brings up a HOME chooser by briefly enabling this activity.
 */
package com.oblelix.zenit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;

public class LauncherPickerActivity extends Activity {


    public static void openLauncherSettings(Context context) {
        PackageManager pm = context.getPackageManager();
        String brand = Build.BRAND;
        boolean canCustomLauncher = false;

        // SDK_INT > 28 means API 29 or newer; if no app resolves the intent, the code falls
        // through to the other options.
        if (Build.VERSION.SDK_INT > 28) {
            Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);

            if (intent.resolveActivity(pm) != null) {
                context.startActivity(intent);
                return;
            }
        }


        if ("huawei".equalsIgnoreCase(brand)) {
            Field fieldHwFromSys = null;

            try {
                // A missing field throws and is swallowed below, leaving canCustomLauncher false.
                fieldHwFromSys = Intent.class.getField("FLAG_HW_HOME_INTENT_FROM_SYSTEM");

                if (fieldHwFromSys != null) {
                    fieldHwFromSys.setAccessible(true);
                    // The field is static, so the object passed to getInt is ignored; a nonzero
                    // value enables the vendor path.
                    boolean canGoHome = fieldHwFromSys.getInt(Intent.class) != 0;

                    if (canGoHome) {
                        canCustomLauncher = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }


        if (canCustomLauncher) {
            Intent intentHuawei = new Intent("com.android.settings.PREFERRED_SETTINGS");
            intentHuawei.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // If nothing handles that screen, ActivityLauncher's home settings are opened instead;
            // either way the method returns here.
            if (pm.resolveActivity(intentHuawei, 0) != null) {
                context.startActivity(intentHuawei);
            } else {
                ActivityLauncher.openHomeSettings(context);
            }

            return;
        }


        // Enabling this extra home activity makes the system show a chooser for HOME. The
        // activity is disabled again right after the intent starts.
        try {
            ComponentName compName = new ComponentName(context, LauncherPickerActivity.class);
            pm.setComponentEnabledSetting(compName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);


            Intent intentRequestLauncher = new Intent(Intent.ACTION_MAIN);
            intentRequestLauncher.addCategory(Intent.CATEGORY_HOME);
            intentRequestLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intentRequestLauncher);

            pm.setComponentEnabledSetting(compName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (ActivityNotFoundException e) {
            // Only a missing HOME handler is caught; the stack trace is printed and nothing is
            // shown to the user.
            e.printStackTrace();
        }

    }
}
