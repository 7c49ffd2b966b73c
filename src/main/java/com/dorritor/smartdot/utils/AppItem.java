/*
 * Holds one app's display label, package name and icon as plain mutable fields with a getter and
 * setter for each; nothing is checked, so each field stays null until its setter runs.
 */
package com.dorritor.smartdot.utils;

import android.graphics.drawable.Drawable;

public class AppItem {

    private String label;

    private String packageName;

    private Drawable icon;

    public Drawable getIcon() {
        return icon;
    }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getPackageName() { return packageName; }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
