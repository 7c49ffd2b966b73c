/*
 * Holds two static strings that initDevice fills and the getters return. Each getter refreshes
 * them first, so what it returns never depends on an earlier call. The other helpers are stateless
 * checks and formatting for the panel, the memory booster and the action icon lists. They depend
 * on the running API level or on data passed in.
 */
package com.dorritor.smartdot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorritor.smartdot.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    /**
     * Both stay null until initDevice succeeds. A failed lookup leaves whatever an earlier call
     * stored.
     */
    private static String versionName;
    private static String channelName;

    /**
     * Reads this app's version name and its CHANNEL manifest meta-data, which the getters below
     * return.
     */
    public static void initDevice(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            // metaData is filled only because GET_META_DATA is passed. It is null when the
            // manifest declares no meta-data for the application.
            Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            channelName = metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getVersionName(Context context) {
        // Every call repeats both package lookups instead of relying on a cached value.
        initDevice(context);
        return versionName;
    }

    public static String getChannelName(Context context) {
        initDevice(context);
        return channelName;
    }

    /**
     * True on API 26 and above.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }


    public static boolean isLollipopSupported(Context context) {
        // On versions below Lollipop, a "not supported" toast is shown before false is returned.
        boolean isOk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (!isOk) {
            Toast.makeText(context, context.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
        }

        return isOk;
    }


    /**
     * getMetrics reports the area available to apps, which can leave out system bars. The capture
     * activities use getRealMetrics instead.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics metricsB = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metricsB);
        return metricsB.widthPixels;
    }
    /**
     * Sizes of zero or less print as "0 MB".
     */
    public static String formatSize(long size) {
        if (size <= 0)
            return "0 MB";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log base 1024 of size). For example, 1536 gives 1, which is 1536
        // / 1024 = "1.5 KB", and 500 gives 0, which is "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern groups thousands and keeps at most one decimal. For example, 1,572,864 bytes
        // gives "1.5 MB" and 1,048,576,000 gives "1,000 MB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * True only when neither the system flag nor the updated-system flag is set.
     */
    public static boolean isNonSystemApp(android.content.pm.ApplicationInfo appInfo) {
        int mask = android.content.pm.ApplicationInfo.FLAG_SYSTEM | android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        // Both bits must be clear. For example, flags with FLAG_SYSTEM set give false, and so do
        // flags with only FLAG_UPDATED_SYSTEM_APP set.
        return (appInfo.flags & mask) == 0;
    }

    // Below Lollipop the power and screenshot actions are left out.
    public static String[] filterSupportedIcons(String[] icons) {
        List<String> filteredIcons = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the same array is returned unchanged, not a copy.
            return icons;
        } else {
            for (String _icon : icons) {
                // Only the part before the first dot is compared, ignoring case, so
                // "ic_action_power.png" is dropped.
                String iconName = _icon.split("[.]")[0];
                if (!iconName.equalsIgnoreCase("ic_action_power") && !iconName.equalsIgnoreCase("ic_action_screenshot")) {
                    filteredIcons.add(_icon);
                }
            }
            // The remaining names keep their original order.
            return filteredIcons.toArray(new String[filteredIcons.size()]);
        }
    }

}
