/*
 * Hosts a ViewPager whose pages come from MainPagerAdapter. The back arrow behaves exactly like
 * the system Back key.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.adapter.MainPagerAdapter;

/**
 * Edits the panel's top-level menu: page 0 is the main grid, page 1 the settings grid.
 */
public class PanelSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the status and navigation bars white with dark icons. fitsSystemWindows pads the
        // content so that it does not sit under the system bars.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white)
                .navigationBarColor(R.color.white).navigationBarDarkIcon(true).init();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_setting);

        ((ViewPager) findViewById(R.id.panel_pager)).setAdapter(new MainPagerAdapter(this));
        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the normal Back handling, so any override of onBackPressed also
                // applies to the arrow.
                onBackPressed();
            }
        });
    }
}
