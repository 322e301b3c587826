/*
 * Drives recording, photo modes, zoom, settings, Wi-Fi and Bluetooth changes, and a firmware
 * upload and upgrade through AmbaCommandHelper and CameraClient against a local CameraStandIn. It
 * then checks both the replies and the state the camera keeps. Every reply, notification and error
 * from both callback types lands in one shared queue as {kind, message, JSON}, and next, reply and
 * note drain that queue. Each test relies on setUp having opened a session, consumed its reply and
 * registered for notifications. tearDown undoes these steps before stopping the connection
 * singleton and the camera.
 */
package com.dorvania.sports.lib;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.camera.CameraStandIn;

/** Live control, camera settings and the firmware push, through the app's command helpers against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraCommandJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    /**
     * Filled by both callback objects and read only through next; a blocking queue so next can
     * wait up to 30 s for an entry.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final CameraMessageCallback callback = new CameraMessageCallback() {
        public void onReceiveMessage(CameraMessage msg, JSONObject rval) { events.add(new Object[]{"ok", msg, rval}); }
        public void onReceiveNotification(JSONObject result) { events.add(new Object[]{"note", null, result}); }
        public void onReceiveErrorMessage(CameraMessage msg, JSONObject rval) { events.add(new Object[]{"error", msg, rval}); }
    };
    /**
     * Used by CameraClient's setting calls; it maps success and failure to the same "ok" and
     * "error" kinds, so next and reply read both callback styles alike.
     */
    private final SendCommandCallback settingCallback = new SendCommandCallback() {
        public void onSuccess(CameraMessage m, JSONObject r) { events.add(new Object[]{"ok", m, r}); }
        public void onFail(CameraMessage m, JSONObject r) { events.add(new Object[]{"error", m, r}); }
    };
    private AmbaCommandHelper helper;

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        helper = new AmbaCommandHelper(callback);
        helper.startSession();
        // The session reply must be taken here, or a test's first reply() would return it instead
        // of that test's own answer.
        assertEquals(257, ((CameraMessage) next("ok")[1]).getCommand());
        helper.registerNotificationHandler(callback);
    }

    @After
    public void tearDown() {
        helper.unRegisterNotificationHandler(callback);
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    /**
     * Waits up to 30 s for each entry and discards any entry of another kind, so a notification
     * arriving while "ok" is awaited is lost, not kept for a later note; fails when the queue
     * stays empty.
     */
    private Object[] next(String kind) throws InterruptedException {
        while (true) {
            Object[] e = events.poll(30, TimeUnit.SECONDS);
            assertNotNull("no " + kind, e);
            if (kind.equals(e[0])) return e;
        }
    }

    private JSONObject reply() throws InterruptedException {
        return (JSONObject) next("ok")[2];
    }

    /**
     * Skips notifications of other types the same way; for example, while waiting for
     * burst_complete, any further photo_taken notes are dropped.
     */
    private JSONObject note(String type) throws Exception {
        while (true) {
            JSONObject n = (JSONObject) next("note")[2];
            if (type.equals(n.getString("type"))) return n;
        }
    }

    @Test
    public void liveControl() throws Exception {
        helper.sendStartRecord();
        reply();
        note("start_video_record");
        helper.sendGetRecordTime();
        // Recording has only just started, so the camera reports 0 elapsed.
        assertEquals(0, reply().getInt("param"));
        helper.sendStopRecord();
        reply();
        assertTrue(note("video_record_complete").getString("param").endsWith(".mp4"));
        // The string packs mode and interval separated by ';', and the camera stores only the part
        // before it, as the next assert shows.
        helper.sendSetCaptureMode("precise quality cont.;1.0 sec");
        reply();
        assertEquals("precise quality cont.", camera.settings.get("capture_mode"));
        helper.sendTakePhotoWithMode("burst quality;7 p / s");
        reply();
        // Unlike the capture-mode setting, the photo mode string comes back whole in this
        // notification.
        assertEquals("burst quality;7 p / s", note("start_photo_capture").getString("param"));
        assertTrue(note("photo_taken").getString("param").endsWith(".jpg"));
        note("burst_complete");
        helper.sendSetDigitalZoom("fast", "40");
        reply();
        helper.sendGetDigitalZoomInfo("current");
        // The level set as the string "40" is read back as an int.
        assertEquals(40, reply().getInt("param"));
        helper.sendGetBatteryLevel();
        // The battery level arrives as the string "85", not as an int.
        assertEquals("85", reply().getString("param"));
    }

    @Test
    public void cameraSettings() throws Exception {
        // CameraClient reports through settingCallback rather than the helper's callback; both
        // feed the same queue.
        CameraClient client = new CameraClient();
        client.setSetting("video_resolution", "1280x720 60P 16:9", settingCallback, true);
        JSONObject set = reply();
        assertEquals("video_resolution", set.getString("type"));
        // the viewfinder is stopped before a setting that needs it
        assertEquals(260, camera.received.get(camera.received.size() - 2).getInt("msg_id"));
        client.getSetting("video_resolution", settingCallback);
        assertEquals("1280x720 60P 16:9", reply().getString("param"));
        // errors maps a msg_id to an rval the camera answers with instead, so the set request
        // (msg_id 2) fails with -13 and reaches onFail.
        camera.errors.put(2, -13);
        client.setSetting("video_standard", "PAL", settingCallback, false);
        assertEquals(-13, ((JSONObject) next("error")[2]).getInt("rval"));
        // Removed so that the later set requests succeed.
        camera.errors.remove(2);
        helper.sendGetSingleSettingOptions("video_standard");
        assertEquals(2, reply().getJSONArray("options").length());
        client.setSetting("restore_factory_settings", "on", settingCallback, true);
        reply();
        helper.sendFormat("D:");
        reply();
        // the camera's Wi-Fi name and password, then the Wi-Fi restart
        client.setSetting("wifi_ssid", "YDXJ_new", settingCallback, true);
        // Read from the message rather than the reply, to check which request this "ok" answers.
        assertEquals("wifi_ssid", ((CameraMessage) next("ok")[1]).get("type"));
        client.setSetting("wifi_password", "abcdefgh", settingCallback, true);
        reply();
        helper.sendRestartWiFi();
        reply();
        assertEquals("YDXJ_new", camera.settings.get("wifi_ssid"));
        assertEquals("abcdefgh", camera.settings.get("wifi_password"));
        assertEquals(1, camera.requests(16777224).size());
        // the Bluetooth remote: bound?, then unbind, confirmed by a notification
        camera.settings.put("btc_binded", "1");
        helper.sendIsBindedBluetoothDevs();
        assertEquals("1", reply().getString("param"));
        helper.sendUnbindBluetoothDevs();
        reply();
        assertEquals("1", note("btc_delete_all_binded_dev").getString("param"));
    }

    @Test
    public void firmwarePushThenUpgradeWithLowBatteryAndBadFileAnswers() throws Exception {
        File fw = tmp.newFile("firmware.bin");
        // 25 KiB of zeros: only the length and the MD5 are checked, not the content.
        try (FileOutputStream o = new FileOutputStream(fw)) { o.write(new byte[25 * 1024]); }
        helper.sendPutFIle(fw, "firmware.upload");
        JSONObject put = reply();
        assertEquals(1286, put.getInt("msg_id"));
        final int[] sent = {0};
        // The last onProgress value is compared with the full size, so it must be a running total,
        // 25600 at the end.
        UploadFileThread upload = new UploadFileThread(fw, new UploadFileCallback() {
            public void onProgress(int size) { sent[0] = size; }
        });
        upload.start();
        note("put_file_complete");
        // Joined only after put_file_complete, with a 30 s bound, so the final onProgress has run
        // before the assert.
        upload.join(30000);
        assertEquals(25 * 1024, sent[0]);
        assertEquals(25 * 1024, camera.lastPut.length());
        assertEquals(FileUtilMd5.of(fw), camera.requests(1286).get(0).getString("md5sum"));

        // A battery level of 20 makes the camera refuse with LOW_BATTERY_LEVEL; 90 lets the next
        // attempts reach the file check.
        camera.settings.put("battery", "20");
        helper.sendUpgrade("firmware.upload");
        assertEquals(ErrorCodes.LOW_BATTERY, ((JSONObject) next("error")[2]).getInt("rval"));
        camera.settings.put("battery", "90");
        // A name that was never uploaded is refused with ABNORMAL_SW_UPDATE_FILE.
        helper.sendUpgrade("missing.upload");
        assertEquals(ErrorCodes.BAD_FILE, ((JSONObject) next("error")[2]).getInt("rval"));
        helper.sendUpgrade("firmware.upload");
        assertEquals(16777219, reply().getInt("msg_id"));
        note("start_fwupdate");
    }

    /**
     * Short aliases for the app's error codes that the camera is expected to answer with.
     */
    private static class ErrorCodes {
        static final int LOW_BATTERY = com.dorvania.z13.module.ErrorCode.LOW_BATTERY_LEVEL;
        static final int BAD_FILE = com.dorvania.z13.module.ErrorCode.ABNORMAL_SW_UPDATE_FILE;
    }

    /**
     * Wraps FileUtil.getFileMD5 so the assert compares the camera's received md5sum with the app's
     * own digest of the file.
     */
    private static class FileUtilMd5 {
        static String of(File f) { return com.dorvania.sports.lib.util.FileUtil.getFileMD5(f); }
    }
}
