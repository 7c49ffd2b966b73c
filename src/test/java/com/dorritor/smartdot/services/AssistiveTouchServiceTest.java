/*
 * Starts the real AssistiveTouchService under Robolectric and sends synthetic MotionEvents
 * straight to its overlay layout. Results are read from the shadow window manager, the latest
 * dialog, the started intents and the dot's layout params. The main looper is paused, so idle
 * moves virtual time ahead and runs timed callbacks such as the long-press, double-tap and fade
 * delays. AppPrefs values set before start choose the gestures, icon size and opacity.
 */
package com.dorritor.smartdot.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.taskdialog.TaskDialog;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.dorritor.smartdot.ui.activities.PermissionSettingActivity;
import com.dorritor.smartdot.ui.activities.ScreenShotActivity;
import com.dorritor.smartdot.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AssistiveTouchService service;
    private long downTime;

    @Before
    public void reset() {
        // instance is static and outlives each test, so a NavigationService connected in one test
        // would otherwise be visible in the next.
        NavigationService.instance = null;
    }

    private ServiceController<AssistiveTouchService> start() {
        // Only create runs, so the tests cover what the service sets up in onCreate.
        ServiceController<AssistiveTouchService> controller = Robolectric.buildService(AssistiveTouchService.class).create();
        service = controller.get();
        return controller;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * downTime is kept from the last DOWN so that MOVE and UP belong to the same gesture. Times
     * come from the looper's virtual clock.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        service.overlayLayout.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /**
     * Nothing idles between the events, so a drag takes zero virtual time and no long-press timer
     * can fire.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * These tests rely on a 50 ms hold being treated as a tap, not a long press.
     */
    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        idle(50);
        touch(MotionEvent.ACTION_UP, 5, 5);
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private WindowManager.LayoutParams dotParams() {
        return (WindowManager.LayoutParams) service.overlayLayout.getLayoutParams();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Calling onServiceConnected by hand stands in for the system connecting the accessibility
     * service, which is what allows global actions to be recorded.
     */
    private NavigationService connectNavigation() {
        NavigationService nav = Robolectric.buildService(NavigationService.class).create().get();
        nav.onServiceConnected();
        return nav;
    }

    @Test
    public void tapOpensPanelByDefaultAndClosingItBringsTheDotBack() {
        start();
        tap();
        // A virtual second passes before the panel is checked, since single-tap handling in these
        // tests waits out the double-tap window.
        idle(1000);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof TaskDialog && panel.isShowing());
        // The dot's window is removed while the panel shows. Dismissing the panel adds it back
        // with the service's own layoutParams.
        assertFalse(windows().contains(service.overlayLayout));

        panel.dismiss();
        idle(100);
        assertTrue(windows().contains(service.overlayLayout));
        assertEquals(service.layoutParams, dotParams());
    }

    @Test
    public void panelWithoutWriteSettingsOpensThePermissionGuide() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED for write-settings makes the permission check fail, so the guide opens
        // instead of the panel.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        start();
        tap();
        idle(1000);
        Intent guide = nextStarted();
        assertEquals(PermissionSettingActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue((guide.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(windows().contains(service.overlayLayout));
    }

    @Test
    public void doubleTapRunsItsOwnActionOnlyHomeByDefault() {
        start();
        // Two taps 60 ms apart make a double tap. The home intent must be the only activity
        // started, which proves the single-tap action did not also run.
        tap();
        idle(60);
        tap();
        idle(1000);
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressRunsTheConfiguredAction() {
        // In this test, a long press runs the task stored under index 3. The expected global
        // action 1 is GLOBAL_ACTION_BACK.
        AppPrefs.setGestureTask(app, "ic_action_back.Back", 3);
        NavigationService nav = connectNavigation();
        start();
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // Holding for one virtual second passes the long-press delay before UP arrives.
        idle(1000);
        touch(MotionEvent.ACTION_UP, 5, 5);
        idle(1000);
        assertEquals(List.of(1), shadowOf(nav).getGlobalActionsPerformed());
    }

    @Test
    public void screenshotFromTheDotStartsScreenShotActivity() {
        // A plain tap runs the task stored under index 1 here, and that task must start
        // ScreenShotActivity in a new task.
        AppPrefs.setGestureTask(app, "ic_action_screenshot.Screenshot", 1);
        start();
        tap();
        idle(1000);
        Intent shot = nextStarted();
        assertEquals(ScreenShotActivity.class.getName(), shot.getComponent().getClassName());
        assertTrue((shot.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void serviceShowsTheDotAtTheRightEdgeOverOtherAppsUntilStopped() {
        AppPrefs.setIconSize(app, 60);
        ServiceController<AssistiveTouchService> controller = start();
        idle(100);
        assertTrue(windows().contains(service.overlayLayout));
        WindowManager.LayoutParams p = dotParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, p.type);
        assertTrue((p.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        // The dot starts at x equal to screenWidth and a quarter of the way down the screen,
        // before any snap.
        assertEquals(service.screenWidth, p.x);
        assertEquals(service.screenHeight / 4, p.y);
        assertEquals(60, service.imageView.getWidth());
        // No icon preference is set, so this is the image the service uses by default.
        assertEquals(R.drawable.ic_m11, shadowOf(service.imageView.getDrawable()).getCreatedFromResId());
        // Destroying the service must remove the overlay window.
        controller.destroy();
        assertFalse(windows().contains(service.overlayLayout));
    }

    @Test
    public void dragMovesTheDotAndReleaseSnapsToTheNearestEdge() {
        AppPrefs.setIconSize(app, 60);
        start();
        idle(100);
        int x = dotParams().x, y = dotParams().y;
        // For example, DOWN at (300,120) and MOVE to (100,300) shift the dot by (-200, +180). On
        // release, x snaps to 0 and y stays where it was.
        touch(MotionEvent.ACTION_DOWN, 300, 120);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        assertEquals(x - 200, dotParams().x);
        assertEquals(y + 180, dotParams().y);
        touch(MotionEvent.ACTION_UP, 100, 300);
        assertEquals(0, dotParams().x);
        assertEquals(y + 180, dotParams().y);

        // The dot moves right from x = 0 and snaps to the right edge, which is screenWidth minus
        // the 60-pixel icon.
        drag(10, 10, 300, 20);
        assertEquals(service.screenWidth - 60, dotParams().x);
        // A 1990-pixel drop is clamped to screenHeight minus 60, and the 2100-pixel rise below is
        // clamped to 0, so the dot stays on screen.
        drag(10, 10, 30, 2000);
        assertEquals(service.screenHeight - 60, dotParams().y);
        drag(100, 100, 100, -2000);
        assertEquals(0, dotParams().y);
        // None of the drags counted as a tap, so no activity starts even after the timers run.
        idle(1000);
        assertNull(nextStarted());
        assertTrue(windows().contains(service.overlayLayout));
    }

    @Test
    public void afterRotationTheDotSnapsToTheNewRightEdge() {
        AppPrefs.setIconSize(app, 60);
        start();
        idle(100);
        int portraitWidth = service.screenWidth;
        // setQualifiers changes the configuration, but the service learns of it only through
        // onConfigurationChanged, which is called here by hand.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(service.screenWidth > portraitWidth);
        // A drag as wide as the new screen must clamp to the new width, which shows that
        // screenWidth was refreshed.
        drag(10, 10, 10 + service.screenWidth, 10);
        assertEquals(service.screenWidth - 60, dotParams().x);
    }

    @Test
    public void dotFadesToIdleOpacityTwoSecondsAfterTheLastTouch() {
        AppPrefs.setIconOpacity(app, 30);
        start();
        // The fade falls due at 2000 ms. At 1900 ms the dot is still fully opaque, and by 2100 ms
        // the 30% setting shows as alpha 0.3.
        idle(1900);
        assertEquals(1f, service.imageView.getAlpha(), 0f);
        idle(200);
        assertEquals(0.3f, service.imageView.getAlpha(), 0.001f);

        // DOWN restores full opacity, and a finger held for 3 s keeps it. The 2-second countdown
        // starts again only at UP.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(1f, service.imageView.getAlpha(), 0f);
        idle(3000);
        assertEquals(1f, service.imageView.getAlpha(), 0f);
        touch(MotionEvent.ACTION_UP, 5, 5);
        idle(2100);
        assertEquals(0.3f, service.imageView.getAlpha(), 0.001f);
    }

    @Test
    public void foregroundNotificationShowsTheCustomLayoutAndOpensHome() {
        start();
        Notification n = shadowOf(service).getLastForegroundNotification();
        // 101 is the notification id the service passes to startForeground.
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The channel must already be registered with NotificationManager by the time the
        // notification is shown.
        assertEquals(n.getChannelId(), nm.getNotificationChannel(n.getChannelId()).getId());
        assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());

        ViewGroup parent = new FrameLayout(app);
        // Building the RemoteViews into a real parent lets the test read the texts and click the
        // container, which must start HomeActivity.
        View card = n.contentView.apply(app, parent);
        assertEquals(app.getString(R.string.app_name), ((TextView) card.findViewById(R.id.notification_layout_tv_first)).getText().toString());
        assertEquals("Touch to open", ((TextView) card.findViewById(R.id.notification_layout_tv_second)).getText().toString());
        card.findViewById(R.id.notification_layout_main_container).performClick();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
