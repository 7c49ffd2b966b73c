/*
 * Has no layout. onCreate asks for capture consent, and on approval onActivityResult prepares an
 * ImageReader at the real screen size. Half a second later, a mirroring VirtualDisplay starts
 * drawing into the reader. The first frame that arrives becomes a cropped bitmap, every capture
 * object is released, and save writes the PNG and finishes the activity. The projection, metrics
 * and reader are final locals because the anonymous classes capture them.
 */
package com.dorritor.smartdot.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorritor.smartdot.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Asks for screen-capture consent, captures one frame of the screen, saves it as a PNG in the
 * public Pictures folder and finishes.
 */
public class ScreenShotActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private MediaProjectionManager projectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A denied or cancelled consent finishes the activity at once, without creating any
        // capture object.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, R.string.capture_denied, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final MediaProjection projection = projectionManager.getMediaProjection(resultCode, data);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // RGBA_8888 uses four bytes per pixel, as the ARGB_8888 bitmap does, so the buffer can be
        // copied straight across. The reader holds at most 2 images.
        final ImageReader reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        // The capture starts half a second later, once the consent dialog has left the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final VirtualDisplay display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels,
                        metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
                // The listener is set once the display exists. With a null handler, callbacks run
                // on the looper of the calling thread, which is the main thread here because the
                // Handler was created on it.
                reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader imageReader) {
                        // Only the first frame is kept.
                        imageReader.setOnImageAvailableListener(null, null);
                        // The listener was removed just before this, so later frames do not run
                        // this code again. acquireLatestImage takes the newest queued frame.
                        Image image = imageReader.acquireLatestImage();
                        Image.Plane plane = image.getPlanes()[0];
                        // Rows may be padded, so the bitmap is as wide as a row and cropped after.
                        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), metrics.heightPixels, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(plane.getBuffer());
                        // The pixels are already in the bitmap, so the image, display, projection
                        // and reader can all be released before saving.
                        image.close();
                        display.release();
                        projection.stop();
                        imageReader.close();
                        save(Bitmap.createBitmap(bitmap, 0, 0, metrics.widthPixels, metrics.heightPixels));
                    }
                }, null);
            }
        }, 500);
    }

    private void save(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The timestamp in the name keeps each shot from overwriting an earlier one.
        File file = new File(dir, "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, getString(R.string.capture_saved, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.capture_failed, Toast.LENGTH_SHORT).show();
        }
        // finish runs after both success and failure, so the activity closes after every completed
        // save attempt.
        finish();
    }
}
