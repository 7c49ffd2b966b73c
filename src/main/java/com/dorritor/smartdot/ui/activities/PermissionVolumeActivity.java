/*
 * Guide asking for notification-policy access. OK opens the matching system settings page in a new
 * task and finishes the guide. Back is ignored, and WrongConstant lint is suppressed for the whole
 * class.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dorritor.smartdot.R;

@SuppressLint("WrongConstant")
public class PermissionVolumeActivity extends Activity {


    /**
     * This settings action exists from API 23. If the page cannot be opened, the exception is
     * caught and the guide still closes.
     */
    public void openVolumeSettings() {
        try {
            Intent i = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            // Notification policy settings page could not be opened
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.black_alpha_70);
        mImmersionBar.init();

        setContentView(R.layout.activity_guide_volume);

        findViewById(R.id.na_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVolumeSettings();
                finish();
            }
        });
    }

    /**
     * Left empty so the guide can only be left through OK.
     */
    @Override
    public void onBackPressed() {
        // do not action
    }
}
