package com.dorritor.smartdot.ui.activities;

import a.b.a.h;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorritor.smartdot.R;

public class PermissionDislayActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        h mImmersionBar = h.b(this);
        mImmersionBar.b(true);
        mImmersionBar.e(true);
        mImmersionBar.c(R.color.black_alpha_70);
        mImmersionBar.l();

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
