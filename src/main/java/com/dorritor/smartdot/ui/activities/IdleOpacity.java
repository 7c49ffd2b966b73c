/*
 * Slider screen for the floating button's idle opacity. The value is stored in AppPrefs as 10 to
 * 100 and shown as 0 to 90 by subtracting 10. Each change is saved at once and, while bound, the
 * service is told to apply the new alpha. The binding exists only between onStart and onStop, and
 * only when the saved switch is on.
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

public class IdleOpacity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{
    SeekBar seekBar;
    CustomFont progresstext;
    ImageView backImage;

    public AssistiveTouchService service;

    public boolean serviceBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.navigationBarColor(R.color.white);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.init();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idle_opacity);

        seekBar=(SeekBar)findViewById(R.id.seekIdleOpacity);
        progresstext=(CustomFont) findViewById(R.id.progresstxt);
        backImage = (ImageView) findViewById(R.id.backimg);

        // A max of 90 plus the offset of 10 keeps the stored value between 10 and 100; a slider at
        // 0 stores 10.
        seekBar.setMax(90);

        seekBar.setProgress(AppPrefs.getIconOpacity(this) - 10);
        progresstext.setText("" + (AppPrefs.getIconOpacity(this)-10) );
        seekBar.setOnSeekBarChangeListener(this);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // For example, a slider at 40 stores 50 and the label reads "40%". This may also run from
        // the initial setProgress in onCreate, which writes the same value back.
        AppPrefs.setIconOpacity(this, i + 10);
        progresstext.setText(i+"%");

        // The call to the service is skipped when not bound, for example with the switch off. The
        // new value is already saved either way.
        if (serviceBound) {
            service.updateAlpha();
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onStart(){
        super.onStart();
        // Binds only when the saved switch says the service should be running. onStop repeats the
        // same check, so the unbind there pairs with this bind only if the preference does not
        // change in between.
        if (AppPrefs.getSwitch(this)) {
            Intent serviceIntent = new Intent(this, AssistiveTouchService.class);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if (AppPrefs.getSwitch(this)) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Caches the service from the local binder and marks the binding live, so onProgressChanged
     * can push alpha updates.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AssistiveTouchService.LocalBinder localBinder = (AssistiveTouchService.LocalBinder) binder;
            service = localBinder.getService();
            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
}
