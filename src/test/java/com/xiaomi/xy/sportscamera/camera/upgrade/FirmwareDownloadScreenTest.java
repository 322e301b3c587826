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
import com.sun.net.httpserver.HttpServer;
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

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Firmware download job: on home Wi-Fi the screen asks the firmware server (a local HTTP server
 * at the configured address) for the camera's update, downloads the file, checks its md5 and
 * offers the reconnection back to the device tab; a file failing the md5 check is dropped along
 * with the cached offer.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadScreenTest {
    private static final byte[] FIRMWARE = "firmware-bytes".getBytes(StandardCharsets.UTF_8);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private ActivityController<FirmwareDownloadActivity> screen;

    private void startServer(String md5) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final String info = "{\"data\":{\"url\":\"" + base + "/fw.bin\",\"version\":\"1.3.0\",\"upload_time\":\"2026-01-02 10:00:00\","
                + "\"content\":\"fixes\",\"size\":\"" + FIRMWARE.length + "\",\"md5\":\"" + md5 + "\"}}";
        server.createContext("/firmware/download", ex -> send(ex, info.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/fw.bin", ex -> send(ex, FIRMWARE));
        server.start();
        AppConfig.serviceUrlCn = base;
        AppConfig.serviceUrlUs = base;
    }

    private static void send(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    @Before
    public void setUp() throws Exception {
        Constant.FIRMWARE_FILE_PATH = new File(tmp.getRoot(), "fw/firmware.bin").getPath();
        FirmwareManager.getInstance().setLastConnectCameraSN("SN1");
        FirmwareManager.getInstance().setCameraFirmwareVersion("SN1", "Z13_1.2.0");
        PreferenceUtil.getInstance().putString("model", "Z13");
        FirmwareUpgradeRoutesTest.joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
        }
        FirmwareCache.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    private FirmwareDownloadActivity await(int viewId, String text) throws InterruptedException {
        screen = Robolectric.buildActivity(FirmwareDownloadActivity.class).setup();
        FirmwareDownloadActivity activity = screen.get();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Button button = activity.findViewById(viewId);
            if (button.getVisibility() == View.VISIBLE && (text == null || text.contentEquals(button.getText()))) {
                return activity;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsTheOfferedFirmwareAndOffersTheReconnection() throws Exception {
        startServer("");
        FirmwareDownloadActivity activity = await(R.id.btnReconnection, null);
        assertArrayEquals(FIRMWARE, java.nio.file.Files.readAllBytes(new File(Constant.FIRMWARE_FILE_PATH).toPath()));
        activity.findViewById(R.id.btnReconnection).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileWithTheWrongMd5IsDeletedAndTheDownloadOfferedAgain() throws Exception {
        startServer("00000000000000000000000000000000");
        FirmwareDownloadActivity activity = await(R.id.btnUpgrade,
                app().getString(R.string.firmware_total_downloaded, ""));
        assertFalse(new File(Constant.FIRMWARE_FILE_PATH).exists());
        assertEquals(View.GONE, activity.findViewById(R.id.btnReconnection).getVisibility());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void anOfferIsNewerOnlyAboveTheCameraVersion() {
        assertTrue(VersionComparator.isNewerVersion("Z13_1.2.0", "1.3.0"));
        assertTrue(VersionComparator.isNewerVersion("Z13_1.2.0", "Z13_1.2.1"));
        assertFalse(VersionComparator.isNewerVersion("Z13_1.3.0", "1.3.0"));
        assertFalse(VersionComparator.isNewerVersion("Z13_1.4.0", "1.3.0"));
        assertFalse(VersionComparator.isNewerVersion("Z13_1.2.0", ""));
    }
}
