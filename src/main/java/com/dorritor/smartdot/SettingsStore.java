/*
 * Saves and reads the background color, icon color and a flag for whether a custom background is
 * in use, all in one private SharedPreferences file. Setters commit synchronously, so a getter
 * called right after sees the new value.
 */
package com.dorritor.smartdot;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  Stores user preferences
 */


public class SettingsStore {
    public SettingsStore(Context context){
        prefs = context.getSharedPreferences("filename", Context.MODE_PRIVATE);
    }

    public void setBackgroundColor(int BGColor){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BGColor", BGColor);
        editor.commit();
    }
    public void setIconColor(int color){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("iconColor", color);
        editor.commit();
    }

    public void setCustomBackgroundColor(boolean custom){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("checker", custom);
        editor.commit();
    }

    public boolean hasCustomBackgroundColor(){
        return prefs.getBoolean("checker", false);
    }

    SharedPreferences prefs;

    public int getBackgroundColor(){
        // With nothing saved, this returns the resource ID R.color.global_black rather than an
        // ARGB value.
        return prefs.getInt("BGColor", R.color.global_black);
    }

    public int getIconColor(){
        return prefs.getInt("iconColor", R.color.white);
    }
}
