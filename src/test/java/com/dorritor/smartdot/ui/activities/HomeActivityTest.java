/*
 * Drives HomeActivity under Robolectric through the start switch, which starts, binds and stops
 * AssistiveTouchService. It also covers the gesture, icon, colour, size, opacity and panel
 * choosers, which write AppPrefs and update the running dot, along with language, share, rate,
 * feedback, about, exit, overlay permission and device-admin flows. Helpers click and then drain
 * the main looper, pick cells in chooser grids, and follow the next started activity by launching
 * it with that same intent. dot() registers the service's binder so the activity's bind reaches
 * that exact instance, which tests confirm with assertSame.
 */
package com.dorritor.smartdot.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.receivers.MyAdmin;
import com.dorritor.smartdot.services.AssistiveTouchService;
import com.dorritor.smartdot.taskdialog.AboutDialog;
import com.dorritor.smartdot.taskdialog.ChooseTaskDialog;
import com.dorritor.smartdot.taskdialog.IconColorDialog;
import com.dorritor.smartdot.taskdialog.LanguageDialog;
import com.dorritor.smartdot.utils.AppPrefs;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Robolectric builds a new application for each test, so preferences written by one test do
     * not reach the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        System.setProperty("smartdot.update.url", "http://127.0.0.1:9/");
        // Every test starts with the switch stored as off; the reopen test turns it on itself
        // before building the activity.
        AppPrefs.setSwitch(app, false);
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so work posted by a click only runs once the looper
        // is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog tap(View v) {
        v.performClick();
        idle();
        // Returns the dialog the click opened, or the last dialog shown earlier if the click
        // opened none.
        return ShadowDialog.getLatestDialog();
    }

    private static void allIconsShow(Dialog dialog, int imageId) {
        GridView grid = dialog.findViewById(R.id.gridview);
        // Builds every cell's view and requires its image to have a drawable, so any cell without
        // an icon fails.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(imageId)).getDrawable());
    }

    private static void pick(Dialog dialog, int pos) {
        GridView grid = dialog.findViewById(R.id.gridview);
        // performItemClick needs the cell view, its position and an id; here the id is simply the
        // position.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent names only a component, so the class name is compared. The activity
        // is then launched with that intent so it sees the same extras and data.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private AssistiveTouchService dot() {
        AssistiveTouchService service = Robolectric.buildService(AssistiveTouchService.class).create().get();
        // Hands this binder to any bindService call for the component, so the activity binds to
        // the same service object this helper returns.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AssistiveTouchService.class), service.onBind(null));
        return service;
    }

    private static void fingerTap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at (5,5) form a tap through the view's
        // touch handling, rather than a performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    private static void settle() {
        // One second of looper time lets work delayed after the tap run as well, not only work
        // that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent switchOnWithoutOverlay(HomeActivity home) {
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission, the switch first opens the overlay guide and then the
        // settings screen. Both are taken off the started queue in that order, and the settings
        // intent is returned.
        fingerTap(home.findViewById(R.id.StartSwitch));
        next(home, PermissionDislayActivity.class);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(View row) {
        // Assumes the row's first child is its TextView label.
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    private ImageView dotImage(AssistiveTouchService dot) {
        // The dot is a window added through the service's WindowManager, so its image is found
        // among the views the shadow recorded.
        ShadowWindowManagerImpl wm = Shadow.extract(dot.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) if (v.findViewById(R.id.assistive_image) != null) return v.findViewById(R.id.assistive_image);
        // Null when the service has no dot window showing.
        return null;
    }

    private HomeActivity homeWithDot(AssistiveTouchService dot) {
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = home();
        fingerTap(home.findViewById(R.id.StartSwitch));
        // Fails unless the activity bound to the registered service, so dot() must run before
        // this.
        assertSame(dot, home.service);
        return home;
    }

    @Test
    public void startSwitchWithoutOverlayPermissionShowsGuide() {
        HomeActivity home = home();
        Intent settings = switchOnWithoutOverlay(home);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The overlay settings screen is opened for this package alone, through its package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The dot is not bound yet: the icon is stored and there is no dot to refresh.
        pick(tap(home.findViewById(R.id.CustomizeIconLinear)), 3);
        assertEquals("ic_m14", AppPrefs.getIconName(app));
    }

    @Test
    public void startSwitchStartsAndBindsTheDotThenStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        AssistiveTouchService dot = dot();
        HomeActivity home = home();
        fingerTap(home.findViewById(R.id.StartSwitch));
        // A single tap starts the service, binds to it and stores the switch as on.
        assertEquals(AssistiveTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(dot, home.service);
        assertTrue(AppPrefs.getSwitch(app));
        fingerTap(home.findViewById(R.id.StartSwitch));
        // A second tap stops the service, drops the binding and stores the switch as off.
        assertEquals(AssistiveTouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(home.serviceBound);
        assertFalse(AppPrefs.getSwitch(app));
    }

    @Test
    public void gestureChoosersStoreAndShowTheChoice() {
        HomeActivity home = home();
        int[] rows = {R.id.singletapLinear, R.id.doubletaplinear, R.id.LongPressLinear};
        int[] texts = {R.id.singleTaptxt, R.id.doubleTaptxt, R.id.longPresstxt};
        String[] gestures = app.getResources().getStringArray(R.array.list_task_gestures);
        for (int g = 0; g < 3; g++) {
            Dialog chooser = tap(home.findViewById(rows[g]));
            allIconsShow(chooser, R.id.task_image);
            // Picking g+2 gives each gesture a different task. AppPrefs numbers the gestures from
            // 1: single tap 1, double tap 2, long press 3.
            pick(chooser, g + 2);
            assertEquals(gestures[g + 2], AppPrefs.getGestureTask(app, g + 1));
            // The label is the second dot-separated part of the stored task, so an entry a.b.c
            // shows b.
            assertEquals(gestures[g + 2].split("[.]")[1], ((TextView) home.findViewById(texts[g])).getText().toString());
        }
    }

    @Test
    public void dotIconChoiceIsStoredAndShownOnTheDot() {
        AssistiveTouchService dot = dot();
        HomeActivity home = homeWithDot(dot);
        Dialog chooser = tap(home.findViewById(R.id.CustomizeIconLinear));
        allIconsShow(chooser, R.id.icon_setting);
        pick(chooser, 3);
        assertEquals("ic_m14", AppPrefs.getIconName(app));
        // The dot's image must have been redrawn from ic_m14, which shows the running service was
        // told about the new icon.
        assertEquals(R.drawable.ic_m14, shadowOf(dotImage(dot).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void idleOpacityIsStoredAndAppliedToTheDot() {
        AssistiveTouchService dot = dot();
        HomeActivity home = homeWithDot(dot);
        tap(home.findViewById(R.id.idelOpacityLinear));
        IdleOpacity screen = next(home, IdleOpacity.class);
        SeekBar bar = screen.findViewById(R.id.seekIdleOpacity);
        assertEquals(40, bar.getProgress());
        bar.setProgress(30);
        // Moving the bar only changes the percentage label. The stored opacity stays 40, and the
        // dot keeps alpha 0.4, which is the percent divided by 100.
        assertEquals(40, AppPrefs.getIconOpacity(app));
        assertEquals("30%", ((TextView) screen.findViewById(R.id.progresstxt)).getText().toString());
        assertEquals(0.4f, dotImage(dot).getAlpha(), 0.001f);
    }

    @Test
    public void sizeIsStoredAndAppliedToTheDot() {
        AssistiveTouchService dot = dot();
        HomeActivity home = homeWithDot(dot);
        AppPrefs.setMinSize(app, 60);
        AppPrefs.setMaxSize(app, 200);
        AppPrefs.setIconSize(app, 100);
        tap(home.findViewById(R.id.SizeLinear));
        SizeIcon screen = next(home, SizeIcon.class);
        SeekBar bar = screen.findViewById(R.id.seekSizeIcon);
        // The bar spans max minus min, 200 - 60 = 140, and its progress is size minus min, 100 -
        // 60 = 40.
        assertEquals(140, bar.getMax());
        assertEquals(40, bar.getProgress());
        bar.setProgress(90);
        // Progress 90 maps back to 60 + 90 = 150; this is stored at once and becomes the dot's
        // width.
        assertEquals(150, AppPrefs.getIconSize(app));
        assertEquals(150, dotImage(dot).getLayoutParams().width);
    }

    @Test
    public void iconColourIsStoredAndTintsThePanelGrids() {
        HomeActivity home = home();
        Dialog dialog = tap(home.findViewById(R.id.Customizeiconcolor));
        assertTrue(dialog instanceof IconColorDialog);
        // Position 4 is the fifth swatch, which is stored as R.color.color5.
        pick(dialog, 4);
        assertEquals(R.color.color5, new SettingsStore(app).getIconColor());
        tap(home.findViewById(R.id.toplevelmenuLinear));
        PanelSettingActivity panel = next(home, PanelSettingActivity.class);
        // The panel reads the stored colour when it is built, so its slot titles use color5.
        assertEquals(app.getColor(R.color.color5), ((TextView) panel.findViewById(R.id.task_title5)).getCurrentTextColor());
    }

    @Test
    public void topLevelMenuGridsStoreTheirSlots() {
        HomeActivity home = home();
        tap(home.findViewById(R.id.toplevelmenuLinear));
        PanelSettingActivity panel = next(home, PanelSettingActivity.class);
        String[] tasks = app.getResources().getStringArray(R.array.list_task);
        ViewPager pager = panel.findViewById(R.id.panel_pager);
        // There are two pages: the main page, recognised by having a fifth slot, and the settings
        // page.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i);
            boolean isMain = page.findViewById(R.id.task_layout5) != null;
            Dialog chooser = tap(page.findViewById(R.id.task_layout1));
            // The chooser's mode tells which page it writes to: 1 for the main page, 2 for the
            // settings page.
            assertEquals(isMain ? 1 : 2, ((ChooseTaskDialog) chooser).mode);
            allIconsShow(chooser, R.id.task_image);
            pick(chooser, 2 + i);
            // Slot 1 of the matching page stores the whole task string, while its title shows only
            // the second dot-separated part.
            assertEquals(tasks[2 + i], isMain ? AppPrefs.getMainPageTask(app, 1) : AppPrefs.getSettingPageTask(app, 1));
            assertEquals(tasks[2 + i].split("[.]")[1], ((TextView) page.findViewById(R.id.task_title1)).getText().toString());
        }
    }

    @Test
    public void languageSwitchesToChineseAndBack() {
        HomeActivity home = home();
        LanguageDialog dialog = (LanguageDialog) tap(home.findViewById(R.id.Language));
        tap(dialog.findViewById(R.id.txt_language_chinese));
        // Choosing a language finishes this screen and starts a new HomeActivity, whose labels
        // then come from the chosen locale.
        assertTrue(home.isFinishing());
        assertEquals("zh", AppPrefs.getLanguage(app));
        HomeActivity zh = next(home, HomeActivity.class);
        assertEquals("顶级菜单", text(zh.findViewById(R.id.toplevelmenuLinear)));
        assertEquals("分享", ((TextView) zh.findViewById(R.id.bottomShare)).getText().toString());
        dialog = (LanguageDialog) tap(zh.findViewById(R.id.Language));
        tap(dialog.findViewById(R.id.txt_language_english));
        HomeActivity en = next(zh, HomeActivity.class);
        assertEquals("en", AppPrefs.getLanguage(app));
        assertEquals("Top level menu", text(en.findViewById(R.id.toplevelmenuLinear)));
    }

    private final ByteArrayOutputStream shared = new ByteArrayOutputStream();

    private HomeActivity askShare(int answer) {
        // Robolectric gives the first inserted row id 1, so the image the share inserts lands at
        // this URI and its bytes go to shared.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), shared);
        HomeActivity home = home();
        tap(home.findViewById(R.id.bottomShare));
        // Drops the activity the tap started before the permission prompt, so the next one queued
        // after the answer is the share chooser.
        shadowOf(home).getNextStartedActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The app's permission state is updated along with the result array, since the activity
        // may check that state again.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Calls the result callback directly with the recorded request code, as the system would
        // after its dialog.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
        idle();
        return home;
    }

    @Test
    public void shareGoesOnOnceGranted() {
        HomeActivity home = askShare(PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Non-empty output shows that an image was actually written before the share was offered.
        assertTrue(shared.size() > 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("SmartDot"));
    }

    @Test
    public void shareDeniedAsksForThePermission() {
        HomeActivity home = askShare(PackageManager.PERMISSION_DENIED);
        // When permission is denied, nothing is started and a toast asks for the permission again.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please grant the Permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        HomeActivity home = home();
        tap(home.findViewById(R.id.bottomRateUs));
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void feedbackWritesAnEmail() {
        HomeActivity home = home();
        tap(home.findViewById(R.id.bottomFeedBack));
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    @Test
    public void aboutOpensAgreementAndPrivacyPages() {
        HomeActivity home = home();
        Dialog about = tap(home.findViewById(R.id.bottomAbout));
        assertTrue(about instanceof AboutDialog);
        tap(about.findViewById(R.id.app_agreement));
        AgreementActivity agreement = next(home, AgreementActivity.class);
        // Both pages carry the current language as a query parameter, here en.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl().endsWith("language=en"));
        tap(about.findViewById(R.id.app_privacy));
        PrivacyActivity privacy = next(home, PrivacyActivity.class);
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.wv_privacy)).getLastLoadedUrl().endsWith("language=en"));
    }

    @Test
    public void exitDialogCancelsOrCloses() {
        HomeActivity home = home();
        Dialog exit = tap(home.findViewById(R.id.backimg));
        tap(exit.findViewById(R.id.notxt));
        // No dismisses the dialog and keeps the activity; yes finishes it.
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        exit = tap(home.findViewById(R.id.backimg));
        tap(exit.findViewById(R.id.yestxt));
        assertTrue(home.isFinishing());
    }

    @Test
    public void overlayAllowedInSettingsStartsTheDot() {
        HomeActivity home = home();
        Intent settings = switchOnWithoutOverlay(home);
        ShadowSettings.setCanDrawOverlays(true);
        AssistiveTouchService dot = dot();
        // Settings returns CANCELED even after the user allows overlays, so the activity has to
        // check the permission itself rather than the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(((SwitchButton) home.findViewById(R.id.StartSwitch)).isChecked());
        assertSame(dot, home.service);
    }

    @Test
    public void overlayRefusedInSettingsTurnsTheSwitchOff() {
        HomeActivity home = home();
        shadowOf(home).receiveResult(switchOnWithoutOverlay(home), Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(((SwitchButton) home.findViewById(R.id.StartSwitch)).isChecked());
        assertFalse(AppPrefs.getSwitch(app));
        assertEquals(app.getString(R.string.str_permission_remind), ShadowToast.getTextOfLatestToast());
        // When overlays were refused, no service start was queued.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void reopenedWhileTheDotRunsShowsTheSwitchOnAndBinds() {
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.setSwitch(app, true);
        AssistiveTouchService dot = dot();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AssistiveTouchService.class);
        // Reports the service as running, so with the switch stored on, the activity opens with
        // the switch checked and binds at startup.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        HomeActivity home = home();
        assertTrue(((SwitchButton) home.findViewById(R.id.StartSwitch)).isChecked());
        assertSame(dot, home.service);
    }

    @Test
    public void lockScreenAdminRequestAsksForDeviceAdminThenCloses() {
        // The adminRequired extra makes the activity ask for device admin at once, and it closes
        // when the answer comes back.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("adminRequired", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Intent admin = shadowOf(home).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(new ComponentName(app, MyAdmin.class), admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        shadowOf(home).receiveResult(admin, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.browser", "org.browser.Main"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only a browser resolves the web URL, and activity checks are on, so no app can take a
        // market: intent and the activity must fall back to the web store page.
        shadowOf(app).checkActivities(true);
        HomeActivity home = home();
        tap(home.findViewById(R.id.bottomRateUs));
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void shareAsksOnlyForTheMissingPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();
        tap(home.findViewById(R.id.bottomShare));
        // WRITE is already granted, so only READ is requested.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void overlayGuideClosesOnlyThroughItsButton() {
        PermissionDislayActivity guide = Robolectric.buildActivity(PermissionDislayActivity.class).setup().get();
        // Back does nothing on the overlay guide; only its OK button closes it.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.na_guide_ok).performClick();
        assertTrue(guide.isFinishing());
    }
}
