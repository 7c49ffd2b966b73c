/*
 * Shows the privacy policy as a remote web page inside a WebView, with a back icon that behaves
 * like the system back action. The status bar styling is applied before super.onCreate, then the
 * layout is inflated and the language stored in AppPrefs is added to the request as a query
 * parameter, so the page shown follows the app's chosen language.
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

public class PrivacyActivity extends AppCompatActivity {

    WebView webView;
    ImageView backImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar ih = ImmersionBar.with(this);
        ih.fitsSystemWindows(true);
        ih.statusBarDarkFont(true);
        ih.statusBarColor(R.color.white);

        // The options set on the builder above take effect only when init runs.
        ih.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        backImage = (ImageView) findViewById(R.id.backimg);
        webView = (WebView) findViewById(R.id.wv_privacy);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String appLang = AppPrefs.getLanguage(this);
        // Only the language part of the query changes between launches; the package name parameter
        // is fixed.
        webView.loadUrl("http://www.appvendor.example/appserver/api/privacy?packagename=com.appvendor.smartdot"  +
                "&language=" + appLang
                );



    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
