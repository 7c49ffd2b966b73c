/*
 * Shows the app agreement in a WebView, under a white status bar with dark icons. The page is
 * fetched from the app server once per onCreate. The stored language is added as a query
 * parameter, so the server can return the text in that language. The back image only triggers
 * normal back navigation.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.utils.AppPrefs;

public class AgreementActivity extends AppCompatActivity {
    WebView webView;
    ImageView backImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before super.onCreate and setContentView, so it is already in
        // place when the layout is first drawn.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.init();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        backImage = findViewById(R.id.backimg);
        webView=(WebView)findViewById(R.id.wv_agreement);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The language is read on every creation, so a language picked elsewhere takes effect the
        // next time this screen opens.
        String lang= AppPrefs.getLanguage(AgreementActivity.this);
        webView.loadUrl("http://www.appserver.example/appserver/api/agreement?packagename=com.dorritor.smartdot&language="+lang);
    }
    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onStop(){
        super.onStop();

    }

}
