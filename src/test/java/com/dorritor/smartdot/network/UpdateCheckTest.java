/*
 * Drives the real HomeActivity against an UpdateServer that reads a temporary JSON file, which
 * each test rewrites. The installed versionName is patched in Robolectric's package manager.
 * RxJava scheduling hooks count started and finished actions, so openHome can wait for the
 * background work before idling the main looper that delivers the result. Tests then check whether
 * the AppDialog appears and which download service it starts.
 */
package com.dorritor.smartdot.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorritor.smartdot.stubs.UpdateServer;
import com.dorritor.smartdot.ui.activities.HomeActivity;
import com.king.app.dialog.AppDialog;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.service.DownloadService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;

/**
 * One server and one data file serve every test; only the file's contents change between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final String TEXT = "SmartDot 1.1: faster panel.";
    private static final String APK = "http://127.0.0.1:9/smartdot-1.1.apk";
    private static Path data;
    private static UpdateServer server;
    /**
     * These are instance fields, and JUnit creates a new instance for each test, so both counters
     * start at zero every time.
     */
    private final AtomicInteger scheduled = new AtomicInteger(), finished = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("latest", ".json");
        server = UpdateServer.start(0, data);
        // Set once for the whole class, before any HomeActivity is built.
        System.setProperty("smartdot.update.url", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.delete(data);
    }

    @Before
    public void setUp() {
        // ApiClient keeps the Retrofit of the first HomeActivity in this sandbox, possibly from another test class.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        // Both static fields are cleared together, so neither is reused from an earlier test.
        ReflectionHelpers.setStaticField(ApiClient.class, "apiService", null);
        // Every scheduled RxJava action is wrapped. scheduled is counted when the action is
        // submitted, and finished is counted after it runs, even if it throws.
        RxJavaHooks.setOnScheduleAction(action -> {
            scheduled.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    finished.incrementAndGet();
                }
            };
        });
    }

    @After
    public void tearDown() {
        // Removes the hook so later test classes run with unwrapped actions.
        RxJavaHooks.reset();
    }

    // Opens Home with this installed version and the server knowing this package, waits for the answer.
    private HomeActivity openHome(String installed, String served) throws Exception {
        // As the tests below expect, installed 1.0 with the served name com.dorritor.smartdot
        // leads to the dialog, installed 1.1 leads to none, and a different package name also
        // leads to none.
        Files.write(data, ("{\"packageName\":\"" + served + "\",\"versionName\":\"1.1\",\"updateContent\":\"" + TEXT
                + "\",\"url\":\"" + APK + "\"}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // Changes the versionName the app reads for itself, before Home is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        // Waits in real time until at least one action has been scheduled and every scheduled
        // action has finished, or fails after 10 seconds. If an action schedules another,
        // scheduled stays ahead, so the loop waits for that one too.
        while (scheduled.get() == 0 || finished.get() < scheduled.get()) {
            assertTrue("no answer from the update server", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Results posted to the main thread run only here, because Robolectric's main looper is
        // paused.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void olderVersionShowsServersTextAndOkDownloadsServersUrl() throws Exception {
        openHome("1.0", "com.dorritor.smartdot");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is an identity check: the latest dialog must be the very one AppDialog holds.
        assertTrue(dialog == AppDialog.INSTANCE.getDialog() && dialog.isShowing());
        assertEquals(TEXT, ((TextView) dialog.findViewById(com.king.app.dialog.R.id.tvDialogContent)).getText().toString());

        // Confirm must start DownloadService with an UpdateConfig extra that carries the served
        // URL, and must close the dialog.
        dialog.findViewById(com.king.app.dialog.R.id.btnDialogConfirm).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(APK, ((UpdateConfig) download.getParcelableExtra("app_update_config")).getUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void currentVersionShowsNoDialog() throws Exception {
        openHome("1.1", "com.dorritor.smartdot");
        // Null means no dialog was created in this sandbox at all, not just that none is showing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void answerWithCodeZeroShowsNoDialog() throws Exception {
        openHome("1.0", "com.other.app");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
