/*
 * Shows the guide layout under a translucent black status bar. The OK button opens the system
 * write-settings screen and then finishes this activity, so coming back from settings does not
 * return here. Back is ignored, which leaves the button as the only way out.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dorritor.smartdot.R;

/**
 * Guide shown when the panel cannot open for lack of the write-settings permission. Its button
 * opens that permission's settings page for this app.
 */
@SuppressLint("WrongConstant")
public class PermissionSettingActivity extends Activity {


    public void openWriteSettings() {
        try {
            // The package: URI points the settings screen at this app's own entry. Any exception,
            // such as no activity handling the action, is swallowed. The guide still closes
            // because finish() runs after the call.
            Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            // Write settings page could not be opened
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.black_alpha_70).init();

        setContentView(R.layout.activity_guide_setting);

        findViewById(R.id.na_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWriteSettings();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // do not action
    }
}
