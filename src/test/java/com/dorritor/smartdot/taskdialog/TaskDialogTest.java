/*
 * Drives the floating task panel's buttons under Robolectric and checks the system effect of each.
 * Covered are page switching, navigation through the accessibility service or its guide screen,
 * screen lock, torch, ringer, volume, Wi-Fi, Bluetooth, rotation, settings screens, brightness and
 * timeout sliders, memory boost and capture activities. Each tap builds a new overlay panel on the
 * application context, clicks one view and idles the main looper two seconds. Main-page slots are
 * first filled through AppPrefs with entries of the form icon name, dot, label. Started activities
 * are drained one at a time from the shadow application.
 */
package com.dorritor.smartdot.taskdialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.receivers.MyAdmin;
import com.dorritor.smartdot.services.NavigationService;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.dorritor.smartdot.ui.activities.PermissionBackActivity;
import com.dorritor.smartdot.ui.activities.PermissionVolumeActivity;
import com.dorritor.smartdot.ui.activities.ScreenRecorderActiivty;
import com.dorritor.smartdot.ui.activities.ScreenShotActivity;
import com.dorritor.smartdot.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sync() {
        // Runs AsyncTasks inline, so background work the panel starts is done by the time a click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        // NavigationService keeps its instance in a static field. Clearing it stops a service
        // connected in one test from handling navigation in the next, which would hide the
        // guide-screen path.
        NavigationService.instance = null;
    }

    private TaskDialog open() {
        TaskDialog d = new TaskDialog(app);
        d.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        d.show();
        idle();
        return d;
    }

    private void idle() {
        // Two seconds of simulated time let delayed posts, animations and content observers finish
        // after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private TaskDialog tap(int id) {
        TaskDialog d = open();
        d.findViewById(id).performClick();
        idle();
        return d;
    }

    private Intent started() {
        // Each call pops the oldest activity start not yet read, or gives null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private int setting(String name) {
        // Returns -1 for a setting never written, so a missing write differs from a stored 0.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    @Test
    public void pageSwitches() {
        // task_layout2 opens the quick-settings page, hiding the main page with INVISIBLE rather
        // than GONE. task_layout5_setting, backImage and app_layout5_setting each lead back to the
        // main page.
        TaskDialog d = tap(R.id.task_layout2);
        assertEquals(View.INVISIBLE, d.findViewById(R.id.task_layout).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.task_layout_setting).getVisibility());
        d.findViewById(R.id.task_layout5_setting).performClick();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.task_layout).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.task_layout_setting).getVisibility());
        d.findViewById(R.id.task_layout4).performClick();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.brightnessLayout).getVisibility());
        d.findViewById(R.id.backImage).performClick();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.task_layout).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.brightnessLayout).getVisibility());
        d.findViewById(R.id.task_layout6).performClick();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.app_layout_setting).getVisibility());
        d.findViewById(R.id.app_layout5_setting).performClick();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.task_layout).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.app_layout_setting).getVisibility());
    }

    private void mainTasks(String... tasks) {
        // The slot number is the index plus one, so the first argument lands in slot 1, shown by
        // task_layout1.
        for (int i = 0; i < tasks.length; i++) {
            AppPrefs.setMainPageTask(app, tasks[i], i + 1);
        }
    }

    private static final int[] MAIN = {R.id.task_layout1, R.id.task_layout2, R.id.task_layout3, R.id.task_layout4};

    @Test
    public void navigationThroughService() {
        NavigationService nav = Robolectric.setupService(NavigationService.class);
        // The service is connected before tapping so navigation goes through it, not to the guide
        // screen tested below.
        nav.onServiceConnected();
        mainTasks("ic_action_back.Back", "ic_recent_white.Recents", "ic_action_name.Notifications", "ic_action_power.Power");
        for (int id : MAIN) {
            assertFalse(tap(id).isShowing());
        }
        // Expected ids are the accessibility global actions back (1), recents (3), notifications
        // (4) and power dialog (6), one per slot in order. Each tap also closes its panel.
        assertEquals(Arrays.asList(1, 3, 4, 6), shadowOf(nav).getGlobalActionsPerformed());
        // task_layout9 goes home by starting a CATEGORY_HOME intent rather than by a global
        // action, so it is checked on the started intents.
        tap(R.id.task_layout9);
        Intent home = started();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void navigationWithoutServiceOpensGuide() {
        mainTasks("ic_action_back.Back", "ic_recent_white.Recents", "ic_action_name.Notifications", "ic_action_power.Power");
        for (int id : MAIN) {
            tap(id);
            // With no connected service, every navigation slot opens the PermissionBackActivity
            // guide instead.
            assertEquals(PermissionBackActivity.class.getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void lockScreen() {
        mainTasks("ic_screen_lock_portrait_white.Lock");
        assertFalse(tap(R.id.task_layout1).isShowing());
        Intent home = started();
        // Without an active device admin, the lock task opens HomeActivity with adminRequired set.
        // Once MyAdmin is active the device locks and nothing is started.
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("adminRequired", false));
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, MyAdmin.class));
        tap(R.id.task_layout1);
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
        assertNull(started());
    }

    @Test
    public void flash() {
        // Both the flash feature and a camera with id 0 are set up; flashUnsupported shows that
        // without them the panel only shows a toast.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        TaskDialog d = tap(R.id.task_layout2);
        d.findViewById(R.id.task_layout6_setting).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        d.findViewById(R.id.task_layout6_setting).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void flashUnsupported() {
        TaskDialog d = tap(R.id.task_layout2);
        d.findViewById(R.id.task_layout6_setting).performClick();
        assertEquals(app.getString(R.string.device_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringerCycles() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        TaskDialog d = tap(R.id.task_layout2);
        List<Integer> modes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            d.findViewById(R.id.task_layout8_setting).performClick();
            modes.add(audio.getRingerMode());
        }
        // From the starting normal mode (2), each press steps to vibrate (1), silent (0), then
        // back to normal (2).
        assertEquals(Arrays.asList(1, 0, 2), modes);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // A ringer change made elsewhere reaches the open panel through this broadcast, after
        // which its icon must show the vibration drawable.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        ImageView icon = d.findViewById(R.id.task_image8_setting);
        assertEquals(R.drawable.ic_vibration_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void volume() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        int ring = 3;
        mainTasks("ic_volume_up_white.Up", "ic_volume_down_white.Down");
        // Raising volume while the ringer is silent needs notification policy access. Without it
        // the panel closes, opens PermissionVolumeActivity and leaves the ring volume at 3.
        assertFalse(tap(R.id.task_layout1).isShowing());
        assertEquals(PermissionVolumeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(ring, audio.getStreamVolume(AudioManager.STREAM_RING));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        tap(R.id.task_layout1);
        // With access granted, up switches the ringer to normal and raises ring from 3 to 4.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(ring + 1, audio.getStreamVolume(AudioManager.STREAM_RING));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        tap(R.id.task_layout2);
        assertEquals(ring, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Down lowers ring back to 3 and music from 10 to 8.
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void wifiBluetoothRotation() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        boolean wifiWas = wifi.isWifiEnabled();
        // Wi-Fi is compared with its prior state, since its default is not set here. Bluetooth
        // goes on with the enabling toast and then off again.
        tap(R.id.task_layout2).findViewById(R.id.task_layout1_setting).performClick();
        assertEquals(!wifiWas, wifi.isWifiEnabled());
        tap(R.id.task_layout2).findViewById(R.id.task_layout2_setting).performClick();
        assertTrue(bt.isEnabled());
        assertEquals(app.getString(R.string.bluetooth_is_enabling), ShadowToast.getTextOfLatestToast());
        tap(R.id.task_layout2).findViewById(R.id.task_layout2_setting).performClick();
        assertFalse(bt.isEnabled());
        TaskDialog d = tap(R.id.task_layout2);
        TextView title = d.findViewById(R.id.task_title3_setting);
        d.findViewById(R.id.task_layout3_setting).performClick();
        idle();
        // Rotation toggles accelerometer_rotation between 1 and 0 and relabels the slot auto
        // rotate or portrait to match.
        assertEquals(1, setting("accelerometer_rotation"));
        assertEquals(app.getString(R.string.auto_rotate), title.getText().toString());
        d.findViewById(R.id.task_layout3_setting).performClick();
        idle();
        assertEquals(0, setting("accelerometer_rotation"));
        assertEquals(app.getString(R.string.potrait), title.getText().toString());
    }

    @Test
    public void settingsScreens() {
        int[] slots = {R.id.task_layout9_setting, R.id.task_layout7_setting, R.id.task_layout4_setting};
        List<String> opened = new ArrayList<>();
        for (int id : slots) {
            TaskDialog d = tap(R.id.task_layout2);
            d.findViewById(id).performClick();
            assertFalse(d.isShowing());
            Intent i = started();
            // Data usage is opened by explicit component, location and airplane mode by settings
            // action, so either the class name or the action is recorded.
            opened.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        assertEquals(Arrays.asList("com.android.settings.Settings$DataUsageSummaryActivity",
                Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_AIRPLANE_MODE_SETTINGS), opened);
    }

    private void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // Maps a fraction of the track between left and right padding to an x coordinate. A down
        // and an up at the same point set progress without any move events.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void brightnessAndTimeout() {
        TaskDialog d = tap(R.id.task_layout4);
        SeekBar bar = d.findViewById(R.id.seekbarBrightness);
        drag(bar, 0.5f);
        // Half the bar gives 255 × 0.5 = 127.5, stored truncated as 127.
        assertEquals(127, setting("screen_brightness"));
        // An outside change must move the bar: 204 / 255 = 0.8, shown as progress 80. The setting
        // must stay 204, so moving the bar from code writes nothing back.
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 204);
        idle();
        assertEquals(80, bar.getProgress());
        assertEquals(204, setting("screen_brightness"));
        d.autoBrightnessCheckBox.performClick();
        assertEquals(1, setting("screen_brightness_mode"));
        d.autoBrightnessCheckBox.performClick();
        assertEquals(0, setting("screen_brightness_mode"));
        // 4/6 of the timeout bar lands on step 4 of 0 to 6, which the panel stores as 300000 ms
        // and labels 5 min.
        drag(d.findViewById(R.id.seekbarTimeout), 4 / 6f);
        assertEquals(300000, setting("screen_off_timeout"));
        assertEquals("5 " + app.getString(R.string.min), ((TextView) d.findViewById(R.id.timeoutTextView)).getText().toString());
    }

    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        static List<String> killed = new ArrayList<>();
        static ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            killed.add(pkg);
            memory.availMem += 2 << 20;
        }
    }

    private ActivityManager.RunningAppProcessInfo process(String pkg, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(p);
        // Installs a package with the given ApplicationInfo flags, so the panel can tell system
        // apps apart, and returns a running-process entry for it.
        return new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void memoryBoost() {
        FreeingActivityManager.killed.clear();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setMemoryInfo(FreeingActivityManager.memory);
        // Of these processes only the plain user app may be killed; system apps, updated system
        // apps and the app's own package are skipped. The 2 MB the shadow frees then appears in
        // the toast.
        shadowOf(am).setProcesses(Arrays.asList(process("com.user.app", 0), process("com.sys.app", ApplicationInfo.FLAG_SYSTEM),
                process("com.upd.app", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP),
                new ActivityManager.RunningAppProcessInfo("self", 1, new String[]{app.getPackageName()})));
        TaskDialog d = tap(R.id.task_layout8);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("com.user.app"), FreeingActivityManager.killed);
        assertEquals("Freed 2 MB of memory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memoryAlreadyBoosted() {
        tap(R.id.task_layout8);
        // With no running processes nothing is freed, and the panel reports the device as already
        // boosted.
        assertEquals(app.getString(R.string.device_has_been_boosted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureActivities() {
        mainTasks("ic_action_screenshot.Shot", "ic_recording.Rec");
        assertFalse(tap(R.id.task_layout1).isShowing());
        // Screenshot and recording slots close the panel and start their capture activities.
        assertEquals(ScreenShotActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(tap(R.id.task_layout2).isShowing());
        assertEquals(ScreenRecorderActiivty.class.getName(), started().getComponent().getClassName());
    }
}
