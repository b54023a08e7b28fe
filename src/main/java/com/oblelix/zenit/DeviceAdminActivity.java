/*
 * Builds the system request to add DeviceAdministrator as an admin, with an explanation string
 * shown to the user, launches it and closes at once, whatever the launch outcome.
 */
package com.oblelix.zenit;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Asks the user to make DeviceAdministrator an active device admin (needed to lock the screen
 * below Android 9), then closes.
 */
public class DeviceAdminActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, DeviceAdministrator.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation));
        // Devices without a screen for this request throw ActivityNotFoundException; a short toast
        // then takes its place, so finish is still reached.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.device_admin_unavailable, Toast.LENGTH_SHORT).show();
        }
        // The request screen, when started, stays up after this activity finishes.
        finish();
    }
}
