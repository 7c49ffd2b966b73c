/*
 * Lets the user set the floating icon's size with a seek bar whose progress is an offset above the
 * stored minimum size. Each change is written back to AppPrefs as minimum plus progress and, when
 * a connection exists, pushed to the running AssistiveTouchService through updateSize. Binding
 * happens in onStart and unbinding in onStop, both only while AppPrefs.getSwitch is true. The
 * bound flag, set by the ServiceConnection callbacks and cleared in onStop, guards every call into
 * service.
 */
package com.dorritor.smartdot.ui.activities;

import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.services.AssistiveTouchService;
import com.dorritor.smartdot.utils.AppPrefs;

public class SizeIcon extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    SeekBar sizeSeekBar;
    CustomFont progressText;
    ImageView backImage;
    /**
     * Holds a usable reference only while bound is true; both fields are set from
     * serviceConnection.
     */
    public AssistiveTouchService service;
    public boolean bound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar ih = ImmersionBar.with(this);
        ih.fitsSystemWindows(true);
        ih.statusBarDarkFont(true);
        ih.statusBarColor(R.color.white);
        ih.navigationBarColor(R.color.white);
        ih.navigationBarDarkIcon(true);
        ih.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_icon);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekSizeIcon);
        progressText = (CustomFont) findViewById(R.id.progresstxt);
        backImage = (ImageView) findViewById(R.id.backimg);
        // The seek bar covers the range between the minimum and maximum icon size
        sizeSeekBar.setMax(AppPrefs.getMaxSize(this) - AppPrefs.getMinSize(this));
        // Example: with a minimum of 30 and a stored size of 50, the bar starts at progress 20.
        sizeSeekBar.setProgress(AppPrefs.getIconSize(this) -
                AppPrefs.getMinSize(this));
        // The label shows the offset above the minimum, not the absolute size, matching the value
        // onProgressChanged later displays.
        progressText.setText(AppPrefs.getIconSize(this) -
                AppPrefs.getMinSize(this) + "");

        // The listener is attached after the initial setProgress, so that starting value does not
        // trigger a write to AppPrefs or a service update.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        // Progress maps back to an absolute size: with a minimum of 30 and i = 20 the stored size
        // becomes 50.
        AppPrefs.setIconSize(this,
                AppPrefs.getMinSize(this) + i);
        progressText.setText(i+"");
        // Before the connection arrives, or when the switch is off, the size is only stored and
        // the service is not told.
        if (bound)
            service.updateSize();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @SuppressLint("WrongConstant")
    @Override
    public void onStart() {
        super.onStart();
        if (AppPrefs.getSwitch(this)) {
            Intent intent = new Intent(this, AssistiveTouchService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running.
            bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the service returns its LocalBinder, which holds for a service in
            // the same process.
            AssistiveTouchService.LocalBinder binder = (AssistiveTouchService.LocalBinder) iBinder;
            service = binder.getService();
            bound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; service keeps its last reference but is no longer called.
            bound = false;
        }


    };

    @Override
    public void onStop() {
        super.onStop();
        if (AppPrefs.getSwitch(this)) {
            unbindService(serviceConnection);
            // unbindService does not invoke onServiceDisconnected, so the flag is cleared here by
            // hand.
            bound = false;

        }
    }
}
