/*
 * Receives the finished list of launchable apps from AppLoadTask on the UI thread.
 */
package com.dorritor.smartdot.callback;

import java.util.ArrayList;

import com.dorritor.smartdot.utils.AppItem;

/**
 *  AppLoadCallback receives the apps loaded by the AppLoadTask.
 */


public interface AppLoadCallback {
    void onAppsLoaded(ArrayList<AppItem> apps);
}
