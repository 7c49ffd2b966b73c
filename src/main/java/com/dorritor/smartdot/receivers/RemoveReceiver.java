/*
 * Reacts to a package broadcast by clearing every one of nine stored icon slots that names the
 * package in the intent's data URI.
 */
package com.dorritor.smartdot.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorritor.smartdot.utils.AppPrefs;

public class RemoveReceiver extends BroadcastReceiver {
    private String[][] slots;

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getData().toString();
        // Keeps the text after the last colon, so "package:com.example.app" yields
        // "com.example.app".
        String packageName = name.substring(name.lastIndexOf(":") + 1);
        slots = new String[9][3];
        for (int i = 0; i < slots.length; i++) {
            int slot = i + 1;
            // Slots are numbered 1 to 9, and each stored value is split on "-jdoe-"; only a value
            // with a second part can match.
            slots[i] = AppPrefs.getAppIcon(context, slot).split("-jdoe-");
            // Reset any slot that pointed at the removed package
            if (slots[i].length > 1 && slots[i][1].equals(packageName)) {
                AppPrefs.setAppIcon(context, "ic_action_new", slot);
            }
        }
    }
}
