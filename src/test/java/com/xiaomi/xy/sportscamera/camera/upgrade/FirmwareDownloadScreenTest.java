/*
 * Runs the firmware download screen against a local firmware server that serves a temporary
 * folder, with the phone on a Wi-Fi network and camera SN1 recorded at an older version. The
 * screen's buttons are polled until the outcome shows. Each test starts the server before building
 * the screen, so AppConfig already holds the server's address when the screen asks for an offer.
 * tearDown closes the screen, stops the server and clears both URLs and the firmware cache, so no
 * offer or file carries over to the next test. The last test checks the version rule on its own,
 * without a server.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.FirmwareManager;
import com.priberex.common.util.Constant;
import com.priberex.common.util.PreferenceUtil;
import com.syvolin.camera.module.VersionComparator;
import com.syvolin.camera.util.FirmwareCache;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.camera.FirmwareServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Firmware download job: on home Wi-Fi the screen asks the firmware server (the stand-in, at the
 * configured address) for the camera's update, downloads the file, checks its md5 and offers the
 * reconnection back to the device tab; a file failing the md5 check is dropped and the same
 * download offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadScreenTest {
    private static final byte[] FIRMWARE = "firmware-bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * The rule deletes the folder after each test, including the server's files and the download
     * target set in setUp.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FirmwareServer server;
    /**
     * Kept in a field so tearDown can close the screen that a test built.
     */
    private ActivityController<FirmwareDownloadActivity> screen;

    /** The firmware server holds 1.3.0 for the camera SN1; a wrong md5 is its record of the file. */
    private void startServer(String wrongMd5) throws Exception {
        // The server is given the parent folder, so SN1 appears to it as the camera's subfolder;
        // each 1.3.0.bin file sits beside its .txt notes and, only when a value is passed, its
        // .md5 record.
        File folder = tmp.newFolder("firmware", "SN1");
        Files.write(new File(folder, "1.3.0.bin").toPath(), FIRMWARE);
        Files.write(new File(folder, "1.3.0.bin.txt").toPath(), "fixes".getBytes(StandardCharsets.UTF_8));
        if (wrongMd5 != null) {
            Files.write(new File(folder, "1.3.0.bin.md5").toPath(), wrongMd5.getBytes(StandardCharsets.UTF_8));
        }
        // Started on port 0; the tests read the address back from baseUrl and never rely on a
        // fixed port.
        server = new FirmwareServer(folder.getParentFile()).start(0);
        // Both region URLs point at the server, so whichever one the screen uses reaches it.
        AppConfig.serviceUrlCn = server.baseUrl();
        AppConfig.serviceUrlUs = server.baseUrl();
    }

    @Before
    public void setUp() throws Exception {
        // Downloads land inside the temporary folder, so the rule removes them after the test.
        Constant.FIRMWARE_FILE_PATH = new File(tmp.getRoot(), "fw/firmware.bin").getPath();
        FirmwareManager.getInstance().setLastConnectCameraSN("SN1");
        // Z13_1.2.0 is below the offered 1.3.0, so the offer counts as newer (see the first
        // assertion of the last test).
        FirmwareManager.getInstance().setCameraFirmwareVersion("SN1", "Z13_1.2.0");
        PreferenceUtil.getInstance().putString("model", "Z13");
        // This uses the Wi-Fi helper from the routes test in the same package, leaving the phone
        // on HomeNet with no mobile data.
        FirmwareUpgradeRoutesTest.joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // The screen is closed before the server stops.
            screen.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // The chained assignment sets both static URLs to null.
        AppConfig.serviceUrlCn = AppConfig.serviceUrlUs = null;
        FirmwareCache.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /**
     * Builds and stores the screen, then waits on it; only one screen per test can be closed this
     * way.
     */
    private FirmwareDownloadActivity await(int viewId, String text) throws InterruptedException {
        screen = Robolectric.buildActivity(FirmwareDownloadActivity.class).setup();
        return await(screen.get(), viewId, text);
    }

    /**
     * Each pass advances the main looper 50 ms so posted UI updates land, then sleeps 20 ms of
     * real time so the download thread can progress; the assertion fails after 30 s of wall-clock
     * time. A null text accepts any label as long as the button is visible.
     */
    private static FirmwareDownloadActivity await(FirmwareDownloadActivity activity, int viewId, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Button button = activity.findViewById(viewId);
            // getText returns a CharSequence, hence contentEquals rather than equals.
            if (button.getVisibility() == View.VISIBLE && (text == null || text.contentEquals(button.getText()))) {
                return activity;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsTheOfferedFirmwareAndOffersTheReconnection() throws Exception {
        startServer(null);
        // The reconnection button appears only after the download has finished, here with no md5
        // record written.
        FirmwareDownloadActivity activity = await(R.id.btnReconnection, null);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(new File(Constant.FIRMWARE_FILE_PATH).toPath()));
        activity.findViewById(R.id.btnReconnection).performClick();
        // Clicking reconnection starts MainActivity and finishes this screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileWithTheWrongMd5IsDeletedAndTheSameDownloadOfferedAgain() throws Exception {
        // The md5 record written here does not match the served bytes, so the downloaded file is
        // rejected.
        startServer("00000000000000000000000000000000");
        // The offer-again label is the download-size string formatted with 0.0.
        String offerAgain = app().getString(R.string.firmware_total_downloaded, "0.0");
        FirmwareDownloadActivity activity = await(R.id.btnUpgrade, offerAgain);
        assertFalse(new File(Constant.FIRMWARE_FILE_PATH).exists());
        assertEquals(View.GONE, activity.findViewById(R.id.btnReconnection).getVisibility());
        // the retry downloads the offer again, its progress shown against the offered size
        Button retry = activity.findViewById(R.id.btnUpgrade);
        retry.performClick();
        // Right after the click the button switches to progress text, starting at 0%.
        assertEquals("0%", retry.getText().toString());
        // The second download fails the same check, so the screen returns to the same label and
        // leaves no file behind.
        await(activity, R.id.btnUpgrade, offerAgain);
        assertFalse(new File(Constant.FIRMWARE_FILE_PATH).exists());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void anOfferIsNewerOnlyAboveTheCameraVersion() {
        // Cases: Z13_1.2.0 against 1.3.0 and Z13_1.2.1 is newer; an equal 1.3.0, an older offer
        // under a 1.4.0 camera, and an empty offer are not.
        assertTrue(VersionComparator.isNewerVersion("Z13_1.2.0", "1.3.0"));
        assertTrue(VersionComparator.isNewerVersion("Z13_1.2.0", "Z13_1.2.1"));
        assertFalse(VersionComparator.isNewerVersion("Z13_1.3.0", "1.3.0"));
        assertFalse(VersionComparator.isNewerVersion("Z13_1.4.0", "1.3.0"));
        assertFalse(VersionComparator.isNewerVersion("Z13_1.2.0", ""));
    }
}
