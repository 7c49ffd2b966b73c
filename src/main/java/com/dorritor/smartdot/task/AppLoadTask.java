/*
 * Queries the package manager off the UI thread for every activity shown in the launcher. It turns
 * each one into an AppItem holding its label, package name and icon, then passes the list to
 * AppLoadCallback from onPostExecute on the UI thread.
 */
package com.dorritor.smartdot.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.dorritor.smartdot.callback.AppLoadCallback;
import com.dorritor.smartdot.utils.AppItem;

import java.util.ArrayList;

/**
 *  Loads the launchable apps in the background and hands them to the callback.
 */

public class AppLoadTask extends AsyncTask<String, String, ArrayList<AppItem>>{

    private Context context;
    private AppLoadCallback callback;

    public AppLoadTask(Context context, AppLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ArrayList<AppItem> doInBackground(String... tileLabel) {

        ArrayList<AppItem> appList = new ArrayList<>();
        PackageManager pManager = context.getApplicationContext().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        ArrayList<ResolveInfo> list = (ArrayList<ResolveInfo>) context.getApplicationContext().getPackageManager()
                .queryIntentActivities(i, 0);

        // An app with several launcher activities appears once per activity, so package names can
        // repeat in the list.
        for (int cnt = 0; cnt < list.size(); cnt++) {
            ResolveInfo info = list.get(cnt);

            AppItem app = new AppItem();
            // Loading labels and icons here keeps that work off the UI thread.
            app.setLabel(info.loadLabel(pManager).toString());
            app.setPackageName(info.activityInfo.packageName);
            app.setIcon(info.loadIcon(pManager));

            appList.add(app);
        }
        return appList;
    }

    /**
     * Runs on the UI thread; callback must be non-null because it is called without a check.
     */
    @Override
    public void onPostExecute(ArrayList<AppItem> appItems) {
        //after the task completes, send this back to the main thread with the callback interface
        callback.onAppsLoaded(appItems);
    }

}
