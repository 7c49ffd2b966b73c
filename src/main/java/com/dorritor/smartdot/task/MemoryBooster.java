/*
 * Reads available memory through ActivityManager, asks the system to kill the background processes
 * of every package named in the running processes except this app, then reads available memory
 * again. The difference goes from doInBackground to onPostExecute, which calls the listener on the
 * main thread. The listener is called without a null check, so it must be non-null.
 */
package com.dorritor.smartdot.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dorritor.smartdot.utils.DeviceUtils;

/**
 * Ends the background processes of other apps and reports, on the main thread, whether available
 * memory grew and by how many bytes.
 */
public class MemoryBooster extends AsyncTask<Void, Void, Long> {

    public interface BoostListener {
        void onBoosted(boolean freed, long freedBytes);
    }

    private Context context;
    /**
     * When true, only apps that are neither system apps nor updated system apps are ended.
     */
    private boolean userAppsOnly;
    private BoostListener listener;

    public MemoryBooster(Context context, boolean userAppsOnly, BoostListener listener) {
        this.context = context;
        this.userAppsOnly = userAppsOnly;
        this.listener = listener;
    }

    @Override
    public Long doInBackground(Void... voids) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        long before = availableMemory(activityManager);
        // A process can list several packages and a package can appear in several processes, so
        // the same name may reach killBackgroundProcesses more than once.
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                try {
                    // This app's own package is always skipped. When userAppsOnly is false,
                    // getApplicationInfo is never called because of the short-circuit, so
                    // NameNotFoundException can only come from the user-app check; such a package
                    // is skipped.
                    if (!packageName.equals(context.getPackageName()) && (!userAppsOnly
                            || DeviceUtils.isNonSystemApp(packageManager.getApplicationInfo(packageName, 0)))) {
                        activityManager.killBackgroundProcesses(packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        // The result can be zero or negative if other memory use grew in the meantime. For
        // example, 800 MB before and 790 MB after gives minus 10 MB.
        return availableMemory(activityManager) - before;
    }

    private static long availableMemory(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    @Override
    public void onPostExecute(Long freedBytes) {
        // freed is true only for a positive difference, but freedBytes is passed on even when it
        // is negative.
        listener.onBoosted(freedBytes > 0, freedBytes);
    }
}
