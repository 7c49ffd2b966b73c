/*
 * Checks that both capture activities ask for screen-capture consent as soon as they start and
 * close with the denial toast when it is refused. It also checks that the recorder's stop button
 * closes it, and that each permission guide's OK button opens its own system settings screen and
 * then finishes.
 */
package com.dorritor.smartdot.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.provider.Settings;

import com.dorritor.smartdot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

// Robolectric has no MediaProjection service (getMediaProjection returns null): only consent and refusal run here.
@RunWith(RobolectricTestRunner.class)
public class CaptureAndGuideActivitiesTest {

    @Test
    public void refusedCaptureFinishesWithMessage() {
        // Both capture activities must go through the same consent flow, so one loop drives each
        // of them.
        for (Class<? extends Activity> c : Arrays.asList(ScreenShotActivity.class, ScreenRecorderActiivty.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            ShadowActivity.IntentForResult consent = shadowOf(a).getNextStartedActivityForResult();
            // Only the components are compared, because Intent equality is identity and this
            // intent is a fresh object.
            Intent expected = a.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
            assertEquals(expected.getComponent(), consent.intent.getComponent());
            // RESULT_CANCELED with null data is how a press on cancel in the consent dialog
            // arrives.
            shadowOf(a).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
            assertTrue(a.isFinishing());
            assertEquals(a.getString(R.string.capture_denied), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void recorderStopButtonCloses() {
        Activity a = Robolectric.buildActivity(ScreenRecorderActiivty.class).setup().get();
        a.findViewById(R.id.stop_recording).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void guidesOpenTheirSettingsScreen() {
        // Each row holds the activity, its expected settings action and its expected data string.
        // Only the write-settings guide points at this package; the other two send no data, so
        // null.
        Object[][] guides = {{PermissionBackActivity.class, Settings.ACTION_ACCESSIBILITY_SETTINGS, null},
                {PermissionVolumeActivity.class, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, null},
                {PermissionSettingActivity.class, Settings.ACTION_MANAGE_WRITE_SETTINGS, "package:com.dorritor.smartdot"}};
        for (Object[] guide : guides) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) guide[0]).setup().get();
            a.findViewById(R.id.na_guide_ok).performClick();
            Intent opened = shadowOf(a).getNextStartedActivity();
            assertEquals(guide[1], opened.getAction());
            assertEquals(guide[2], opened.getDataString());
            assertTrue(a.isFinishing());
        }
    }
}
