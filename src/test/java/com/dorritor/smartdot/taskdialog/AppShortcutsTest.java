/*
 * Exercises the app-shortcut page of the floating task panel: choosing an installed app for a slot
 * through the picker, launching it, clearing the slot with a long press, keeping the cached icon
 * while another slot still uses it, and resetting slots when their package is uninstalled. Every
 * test opens a fresh panel and switches to the app page. After each click the main looper runs two
 * seconds so loads and layout settle.
 */
package com.dorritor.smartdot.taskdialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.utils.ActivityLauncher;
import com.dorritor.smartdot.utils.AppItem;
import com.dorritor.smartdot.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppShortcutsTest {
    private static final String PKG = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a launcher activity labelled Mail so the picker's app list contains the package
     * the tests look for. AsyncTasks run inline, so loaded lists are ready when idle() returns.
     */
    @Before
    public void installApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        info.nonLocalizedLabel = "Mail";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private TaskDialog appPage() {
        TaskDialog d = new TaskDialog(app);
        // The panel is built on the application context rather than an activity, so it is given
        // the overlay window type before show().
        d.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        d.show();
        idle();
        // task_layout6 on the main page switches to the app-shortcut page that holds the slots.
        d.findViewById(R.id.task_layout6).performClick();
        idle();
        return d;
    }

    private void pick(TaskDialog d, int slot) {
        d.findViewById(slot).performClick();
        idle();
        // Clicking an empty slot opens the picker as the newest dialog. Its grid is scanned by
        // position until the Mail package turns up, and choosing it must close the picker.
        AppActionDialog picker = (AppActionDialog) ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.gridview);
        int pos = 0;
        while (!((AppItem) grid.getItemAtPosition(pos)).getPackageName().equals(PKG)) pos++;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickLaunchAndClear() {
        TaskDialog d = appPage();
        pick(d, R.id.app_layout1_setting);
        assertEquals("Mail", ((TextView) d.findViewById(R.id.app_title1_setting)).getText().toString());
        assertNotNull(((ImageView) d.findViewById(R.id.app_image1_setting)).getDrawable());
        d.findViewById(R.id.app_layout1_setting).performClick();
        assertFalse(d.isShowing());
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        d = appPage();
        // A long press clears a filled slot: the stored value reverts to ic_action_new and the
        // title is blanked. Because no other slot uses the package, its cached icon is deleted.
        assertTrue(d.findViewById(R.id.app_layout1_setting).performLongClick());
        assertEquals("ic_action_new", AppPrefs.getAppIcon(app, 1));
        assertEquals("", ((TextView) d.findViewById(R.id.app_title1_setting)).getText().toString());
        assertNull(ActivityLauncher.loadIcon(app, PKG));
    }

    @Test
    public void iconKeptWhileAnotherSlotUsesIt() {
        TaskDialog d = appPage();
        pick(d, R.id.app_layout1_setting);
        pick(d, R.id.app_layout2_setting);
        // Clearing slot 2 leaves slot 1 still pointing at the same package, so the icon survives
        // until the last slot using it is cleared.
        d.findViewById(R.id.app_layout2_setting).performLongClick();
        assertNotNull(ActivityLauncher.loadIcon(app, PKG));
        d.findViewById(R.id.app_layout1_setting).performLongClick();
        assertNull(ActivityLauncher.loadIcon(app, PKG));
    }

    @Test
    public void removedPackageResetsItsSlots() throws Exception {
        // Slot 3 stores an entry naming PKG and slot 4 one naming another package. The receiver
        // must reset only the slot whose entry names the removed package.
        AppPrefs.setAppIcon(app, "app_action-jdoe-" + PKG + "-jdoe-Mail", 3);
        AppPrefs.setAppIcon(app, "app_action-jdoe-com.other-jdoe-Other", 4);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG));
        // Robolectric registers manifest receivers without their data scheme: deliver to the receiver the system resolves.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(removed, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, removed);
        assertEquals("ic_action_new", AppPrefs.getAppIcon(app, 3));
        assertEquals("app_action-jdoe-com.other-jdoe-Other", AppPrefs.getAppIcon(app, 4));
    }
}
