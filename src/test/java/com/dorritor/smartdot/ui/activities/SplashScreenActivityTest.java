/*
 * Drives the splash screen under Robolectric. After the splash delay it either shows the consent
 * dialog on first launch or goes straight to HomeActivity once consent is stored. The helpers
 * advance the main looper, press dialog buttons and check which activity was started, also
 * launching it so its startup runs.
 */
package com.dorritor.smartdot.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.taskdialog.ProtocolDialog;
import com.dorritor.smartdot.utils.AppPrefs;
import com.dorritor.smartdot.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        System.setProperty("smartdot.update.url", "http://127.0.0.1:9/");
    }

    private SplashScreenActivity splash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Four seconds of looper time let the splash delay run out, so the consent dialog has been
        // shown or HomeActivity started by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    private static Dialog consent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives the last dialog shown, so any dialog shown after the consent
        // dialog fails here.
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void opens(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Launching the started activity runs its startup as well, so a crash there fails the test
        // too.
        Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void firstLaunchAgreeOpensHome() {
        SplashScreenActivity splash = splash();
        tap(consent(), R.id.tv_agree);
        assertTrue(AppPrefs.getProtocol(app));
        assertTrue(splash.isFinishing());
        opens(splash, HomeActivity.class);
        // Agreeing stores an icon size of one eighth of the screen width, rounded down, so a
        // 1080-pixel screen gives 135.
        assertEquals(DeviceUtils.getScreenWidth(splash) / 8, AppPrefs.getIconSize(app));
    }

    @Test
    public void firstLaunchDisagreeClosesTheApp() {
        SplashScreenActivity splash = splash();
        tap(consent(), R.id.tv_disagree);
        assertFalse(AppPrefs.getProtocol(app));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void consentLinksOpenAgreementAndPrivacy() {
        SplashScreenActivity splash = splash();
        Dialog dialog = consent();
        assertEquals("《User Agreement》", ((TextView) dialog.findViewById(R.id.tv_agreement)).getText().toString());
        tap(dialog, R.id.tv_agreement);
        opens(splash, AgreementActivity.class);
        tap(dialog, R.id.tv_privacy);
        opens(splash, PrivacyActivity.class);
        // Opening either link keeps the consent dialog up, so the user can still agree or
        // disagree.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        AppPrefs.setProtocol(app, true);
        SplashScreenActivity splash = splash();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
        opens(splash, HomeActivity.class);
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        AppPrefs.setProtocol(app, true);
        // Frames wait for the clock, so the splash animation is still running when back is pressed.
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop();
        // A second at a time, so the frames run through to the animation's end.
        for (int i = 0; i < 8; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After back is pressed during the animation, nothing is started even once the animation
        // has run to its end.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void firstRunOnAChineseDeviceKeepsChinese() {
        Locale device = Locale.getDefault();
        // The default locale is changed for this run and restored in finally, so later tests keep
        // the device locale.
        Locale.setDefault(Locale.CHINA);
        try {
            splash();
            assertEquals("同意", ((TextView) consent().findViewById(R.id.tv_agree)).getText().toString());
            assertEquals("zh", AppPrefs.getLanguage(app));
        } finally {
            Locale.setDefault(device);
        }
    }
}
