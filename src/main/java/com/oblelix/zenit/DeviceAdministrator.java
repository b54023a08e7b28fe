/*
 * Subclasses DeviceAdminReceiver without overriding anything, so every callback keeps the base
 * behavior.
 */
package com.oblelix.zenit;

import android.app.admin.DeviceAdminReceiver;

public class DeviceAdministrator extends DeviceAdminReceiver {

}
