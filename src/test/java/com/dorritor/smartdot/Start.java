/*
 * Runs as a JUnit test under Robolectric in native graphics mode, so drawing a view produces real
 * pixels. The steps run in a straight line: start the server, set the system property, resolve the
 * launch intent from the manifest, drive the activity through its lifecycle, run five virtual
 * seconds of the main looper, then inspect what is visible.
 */
package com.dorritor.smartdot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorritor.smartdot.stubs.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The README's start command. Robolectric is this app's Android host: this plays the launcher's
 * part only. It starts the update server stand-in, points the app's update setting at it, starts
 * the launcher activity of the manifest, runs the main looper through the splash, then prints the
 * screen reached and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        UpdateServer server = UpdateServer.start(0, Paths.get("stubs/updateserver/latest.json"));
        // Set before any activity starts, so any code that reads this property during launch sees
        // this server's URL.
        System.setProperty("smartdot.update.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is found by name from the resolved component, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleFor moves the paused main looper's clock ahead and runs every delayed post that
        // falls due within five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("Started " + launcher.getSimpleName() + " (update server " + server.url() + ")");
        // A showing dialog comes first, then the next activity the launcher started, and otherwise
        // the launcher itself.
        System.out.println("Reached: " + (onDialog ? dialog.getClass().getSimpleName()
                : next != null ? next.getComponent().getShortClassName() : launcher.getSimpleName()));
        // A started activity is only named, never created, so only the launcher's window or the
        // dialog can be drawn.
        View screen = (onDialog ? dialog.getWindow() : activity.getWindow()).getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        // The server is stopped only if every step before this succeeded.
        server.stop();
    }
}
