/*
 * Full-screen guide with a dark translucent status bar that asks the user to enable accessibility
 * access. The only way out is the OK button, which opens the system accessibility settings and
 * finishes the guide. Back is ignored.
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

public class PermissionBackActivity extends Activity {

    /**
     * FLAG_ACTIVITY_NEW_TASK opens settings in its own task. Any failure to launch is caught, so
     * the OK button still closes the guide.
     */
    @SuppressLint("WrongConstant")
    public void openAccessibilitySettings() {
        try {
            Intent openIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openIntent);
        } catch (Exception e) {
            // Accessibility settings page could not be opened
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

        setContentView(R.layout.activity_guide_back_power);

        findViewById(R.id.na_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccessibilitySettings();
                finish();
            }
        });
    }

    /**
     * Left empty so back cannot dismiss the guide; the user must press OK.
     */
    @Override
    public void onBackPressed() {
        // do not action
    }
}
