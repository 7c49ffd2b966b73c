/*
 * Device admin receiver that overrides nothing, so it keeps every default callback.
 */
package com.dorritor.smartdot.receivers;

import android.app.admin.DeviceAdminReceiver;

public class MyAdmin extends DeviceAdminReceiver {
}
