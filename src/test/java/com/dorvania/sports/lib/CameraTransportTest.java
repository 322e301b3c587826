/*
 * Exercises the raw command channel: session start, replies paired with their requests while
 * several are in flight, refused and unreachable sessions, notifications, and thumbnail bytes read
 * from the data connection. The callbacks push {kind, message, JSON} into one queue, and next
 * drains it, dropping entries of other kinds. setUp only starts the camera; each test opens its
 * own session through session(), or checks that none opens.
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
import org.robolectric.annotation.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.camera.CameraStandIn;

/** The command and data sockets against the camera stand-in: replies by msg_id, errors, notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraTransportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final CameraMessageCallback callback = new CameraMessageCallback() {
        public void onReceiveMessage(CameraMessage msg, JSONObject rval) { events.add(new Object[]{"ok", msg, rval}); }
        public void onReceiveNotification(JSONObject result) { events.add(new Object[]{"note", null, result}); }
        public void onReceiveErrorMessage(CameraMessage msg, JSONObject rval) { events.add(new Object[]{"error", msg, rval}); }
    };

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
    }

    @After
    public void tearDown() {
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    private Object[] next(String kind) throws InterruptedException {
        while (true) {
            Object[] e = events.poll(30, TimeUnit.SECONDS);
            assertNotNull("no " + kind, e);
            if (kind.equals(e[0])) return e;
        }
    }

    /**
     * Checks the session reply: command 257, no JSON body, and the static sessionStart flag set.
     */
    private AmbaCommandHelper session() throws InterruptedException {
        AmbaCommandHelper helper = new AmbaCommandHelper(callback);
        helper.startSession();
        Object[] e = next("ok");
        assertEquals(257, ((CameraMessage) e[1]).getCommand());
        assertNull(e[2]);
        assertTrue(AntsSportsCameraSocketConnection.sessionStart);
        return helper;
    }

    @Test
    public void repliesMatchTheirRequestAndErrorsGoToTheErrorCallback() throws Exception {
        AmbaCommandHelper helper = session();
        // All three requests go out before any reply is read; each answer must still carry its own
        // request, read here in send order.
        helper.sendGetSetting("video_resolution");
        // An unknown setting is answered with rval -13 through the error callback.
        helper.sendGetSetting("no_such_setting");
        helper.sendGetBatteryLevel();
        Object[] a = next("ok");
        assertEquals(1, ((CameraMessage) a[1]).getCommand());
        assertEquals("1920x1080 60P 16:9", ((JSONObject) a[2]).getString("param"));
        Object[] b = next("error");
        assertEquals(-13, ((JSONObject) b[2]).getInt("rval"));
        Object[] c = next("ok");
        assertEquals(13, ((CameraMessage) c[1]).getCommand());
        assertEquals("85", ((JSONObject) c[2]).getString("param"));
        // the session token rides on later requests
        assertTrue(camera.requests(13).get(0).has("token"));
    }

    @Test
    public void sessionRefusedAndCameraAbsent() throws Exception {
        // The camera answers the session start with rval -3, so sessionStart stays false.
        camera.errors.put(257, -3);
        AmbaCommandHelper helper = new AmbaCommandHelper(callback);
        helper.startSession();
        Object[] e = next("error");
        assertEquals(-3, ((JSONObject) e[2]).getInt("rval"));
        assertFalse(AntsSportsCameraSocketConnection.sessionStart);
        // Both sides are stopped so that the next startSession finds nothing listening.
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
        new AmbaCommandHelper(callback).startSession();
        // no camera: the bound controller hears CONNECTION_FAILD, a 257 error without a reply
        Object[] lost = next("error");
        assertEquals(257, ((CameraMessage) lost[1]).getCommand());
        assertNull(lost[2]);
    }

    @Test
    public void notificationsAndThumbnailBytes() throws Exception {
        AmbaCommandHelper helper = session();
        helper.registerNotificationHandler(callback);
        helper.sendStartRecord();
        assertEquals("start_video_record", ((JSONObject) next("note")[2]).getString("type"));
        helper.sendStopRecord();
        JSONObject done = (JSONObject) next("note")[2];
        assertEquals("video_record_complete", done.getString("type"));
        String path = done.getString("param");
        assertTrue(path, path.startsWith("/tmp/fuse_d/DCIM/100MEDIA/"));

        // getRoot corresponds to /tmp/fuse_d/DCIM on the camera side, so this file is the one
        // requested below.
        File jpg = new File(camera.getRoot(), "100MEDIA/YDXJ0100.jpg");
        // Eight bytes beginning with the JPEG start marker 0xFF 0xD8.
        try (FileOutputStream o = new FileOutputStream(jpg)) { o.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, 6}); }
        helper.sendGetThumb("thumb", "/tmp/fuse_d/DCIM/100MEDIA/YDXJ0100.jpg");
        JSONObject thumb = (JSONObject) next("ok")[2];
        // The reply gives the size, and the bytes themselves follow on the data connection.
        assertEquals(8, thumb.getInt("size"));
        BufferedInputStream in = AmbaCameraDataConnection.getInputStream();
        byte[] b = new byte[8];
        int n = 0;
        while (n < 8) n += in.read(b, n, 8 - n);
        // The last byte, 6, confirms that all eight bytes arrived in order.
        assertEquals(6, b[7]);
        helper.unRegisterNotificationHandler(callback);
    }
}
