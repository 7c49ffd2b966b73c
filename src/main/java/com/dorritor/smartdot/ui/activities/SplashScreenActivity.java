/*
 * Shows a full-screen splash with a shimmer animation, then moves to HomeActivity once the user
 * has accepted the protocol. onCreate applies the stored or first-run locale before inflating the
 * layout, seeds the icon size bounds on first launch, and starts a single shimmer pass whose end
 * calls checkPermission. checkPermission opens home at once if acceptance is stored, otherwise
 * shows ProtocolDialog and, when it is dismissed, opens home or finishes depending on the stored
 * flag. openHome finishes this activity so that back does not return to the splash.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.taskdialog.ProtocolDialog;
import com.dorritor.smartdot.utils.AppPrefs;
import com.dorritor.smartdot.utils.DeviceUtils;

import java.util.Locale;

public class SplashScreenActivity extends Activity {

    Handler handler;
    Runnable homeRunnable;

    public void checkPermission() {

        if(AppPrefs.getProtocol(this)) {
            openHome();
        }else{
            Dialog dialog = new ProtocolDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The flag is read again after dismissal, so a dialog closed without storing
                    // acceptance ends the splash without opening home.
                    if(AppPrefs.getProtocol(SplashScreenActivity.this))
                        openHome();
                    else
                        finish();

                }
            });
            dialog.show();
        }
    }

    public void openHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // The custom transition is set right after startActivity so it applies to this switch.
        overridePendingTransition(R.anim.in, R.anim.main_activity_out);
        finish();
    }

    public void applyLocale(){
        String lang = AppPrefs.getLanguage(this);

        // When consumeFirstRun returns true, the device language is used for this launch but
        // stored only if it is "zh"; a device set to "fr" gets French resources now while AppPrefs
        // keeps its previous language.
        if (AppPrefs.consumeFirstRun(this)) {
            lang = Locale.getDefault().getLanguage();
            if(lang.equalsIgnoreCase("zh"))
                AppPrefs.setLanguage(this, lang);
        }
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Updating the shared resources configuration changes which locale's strings later
        // inflation and lookups use.
        config.locale= locale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ImmersionBar ih = ImmersionBar.with(this);
        ih.fullScreen(true);
        ih.hideBar(BarHide.FLAG_HIDE_BAR);
        ih.init();
        // requestWindowFeature has to run before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs before setContentView so the splash layout already uses the chosen locale's
        // strings.
        applyLocale();

        setContentView(R.layout.activity_splash_screen);
        // On first launch, derive the icon size bounds from the screen width
        if (AppPrefs.getIconSize(this) == 0) {
            // For a 1080-pixel-wide screen: maximum 270, minimum 77 by integer division, initial
            // size 135, so SizeIcon's seek bar spans 193 steps starting at 58.
            int w = DeviceUtils.getScreenWidth(this);
            AppPrefs.setMaxSize(this, w / 4);
            AppPrefs.setMinSize(this, w / 14);
            AppPrefs.setIconSize(this, w / 8);
        }


        handler = new Handler();
        homeRunnable = new Runnable() {
            @Override
            public void run() {
                openHome();
            }
        };
        ShimmerTextView shimmerTextView = (ShimmerTextView) findViewById(R.id.app_name);
        Shimmer shimmer = new Shimmer();
        // Plays once; its end triggers checkPermission unless the splash is closing or gone, so the
        // splash lasts about 300 ms delay plus 3000 ms.
        shimmer.setRepeatCount(0);
        shimmer.setDuration(3000L);
        shimmer.setStartDelay(300L);
        shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shimmer.setAnimatorListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isFinishing() && !isDestroyed())
                    checkPermission();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        shimmer.start(shimmerTextView);

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before onCreate reached the handler setup.
        if (handler != null && homeRunnable != null)
            handler.removeCallbacks(homeRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings.System.canWrite exists only from API 23, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            Settings.System.canWrite(getApplicationContext());
     }
}
