/*
 * Checks that the home screen's about button opens the about dialog and that all six of its texts
 * run a moving shimmer. The main looper is stepped by hand, so each text's gradient position can
 * be read before and after one frame.
 */
package com.dorritor.smartdot.taskdialog;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.romainpiel.shimmer.ShimmerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    public void aboutButtonOpensDialogWhoseTextsShimmer() {
        // Frames then follow the clock in 100 ms steps, so the 2 s sweep is seen midway, not run to its end.
        ShadowChoreographer.setPaused(true);
        // setup() drives the activity through create, start and resume, so its views exist and can
        // be clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottomAbout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());

        // Fifteen 100 ms steps bring the clock to 1.5 s, inside the sweep, before any text is
        // read.
        for (int step = 0; step < 15; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (int id : new int[]{R.id.app_name, R.id.app_version, R.id.app_copyright, R.id.app_email, R.id.app_agreement, R.id.app_privacy}) {
            ShimmerTextView text = about.findViewById(id);
            assertTrue(text.isShimmering());
            float x = text.getGradientX();
            // Each text gets one more 100 ms frame; an unchanged gradient x means its animation is
            // not running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNotEquals(x, text.getGradientX(), 0f);
        }
    }
}
