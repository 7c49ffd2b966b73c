/*
 * onCreate asks for capture consent. On approval, onActivityResult builds a surface-fed
 * MediaRecorder at the real screen size and prepares it. Only after that does it create the
 * MediaProjection and a mirroring VirtualDisplay that draws into the recorder's surface, and then
 * it starts recording. onDestroy stops and releases everything. The fields are shared across these
 * callbacks: each stays null until its step runs, and a non-null display means all four are live.
 */
package com.dorritor.smartdot.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dorritor.smartdot.R;

import java.io.File;
import java.io.IOException;

/**
 * Asks for screen-capture consent and records the screen (video only) to an MP4 file in the
 * public Movies folder. The recording runs until this activity closes, through its Stop button
 * or Back, and then the file is finished and its path shown.
 */
public class ScreenRecorderActiivty extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_recorder);
        findViewById(R.id.stop_recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The answer arrives in onActivityResult. requestCode is not checked there because this is
        // the only request.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A denied or cancelled consent ends the activity before any field is set, so onDestroy
        // skips cleanup.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, R.string.capture_denied, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so the video covers the whole panel, for
        // example 1080x2400.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        // The millisecond timestamp keeps each recording from overwriting an earlier one.
        file = new File(dir, "ScreenRecord_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: the source first, then the output format, then the file
        // and encoder settings. Setting the encoder before the format throws.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(file.getPath());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        recorder.setVideoFrameRate(30);
        // 6,000,000 bits per second at 30 frames per second comes to about 45 MB per minute of
        // video.
        recorder.setVideoEncodingBitRate(6000000);
        try {
            // prepare must succeed before getSurface can be used, which is why the projection is
            // created only afterwards. On failure, only the recorder exists, so only the recorder
            // is released.
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            Toast.makeText(this, R.string.capture_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // This consumes the consent result. Neither the projection nor the display is created on
        // any failure path above.
        projection = projectionManager.getMediaProjection(resultCode, data);
        display = projection.createVirtualDisplay("recorder", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        // From here on, frames flow from the virtual display into the recorder's surface until
        // onDestroy.
        recorder.start();
        // The screen the user came from is recorded; they come back here to stop.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // display is set only once recording has started.
        if (display != null) {
            try {
                // stop finishes the MP4 file. The recorder is released after either outcome.
                recorder.stop();
                Toast.makeText(this, getString(R.string.capture_saved, file.getPath()), Toast.LENGTH_LONG).show();
            } catch (RuntimeException e) {
                // stop fails when no frame was recorded; the file is then unusable.
                file.delete();
                Toast.makeText(this, R.string.capture_failed, Toast.LENGTH_SHORT).show();
            }
            // Resources are released in this order: the recorder, then the display that fed it,
            // then the projection.
            recorder.release();
            display.release();
            projection.stop();
        }
    }
}
