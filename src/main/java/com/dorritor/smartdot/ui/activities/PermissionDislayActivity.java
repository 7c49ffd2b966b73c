/*
 * Guide that HomeActivity starts over the overlay-permission settings page. Pressing OK finishes
 * it and shows the settings page underneath. Back is ignored, so OK is the only exit.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorritor.smartdot.R;

public class PermissionDislayActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.black_alpha_70);
        mImmersionBar.init();

        setContentView(R.layout.activity_guide_dislay);

        findViewById(R.id.na_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // do not action
    }
}
