/*
 * Checks SendCommandTaskHelper: a set-setting task it builds runs against a live camera and
 * changes that setting, and its view-finder-stop and app-status filters classify replies as PASS,
 * FAIL or NONE. Only the first test starts a camera, so tearDown stops the connection and the
 * camera only when one was started.
 */
package com.dorvania.sports.lib;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/** Command tasks built by SendCommandTaskHelper, and its reply filters. */
@RunWith(RobolectricTestRunner.class)
public class SendCommandTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;

    @After
    public void tearDown() {
        // camera is null after the filter test, which needs no camera.
        if (camera != null) {
            AntsSportsCameraSocketConnection.getInstance().stop();
            camera.stop();
        }
    }

    @Test
    public void setSettingTaskChangesTheCameraSetting() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        // With a null callback there is no reply to wait on, so the static sessionStart flag is
        // polled, sharing one 30 s deadline with the loop below.
        new AmbaCommandHelper(null).startSession();
        long end = System.currentTimeMillis() + 30000;
        while (!AntsSportsCameraSocketConnection.sessionStart) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The task runs on its own; the loop polls the camera's stored value until it changes.
        SendCommandTaskHelper.startTask(SendCommandTaskHelper.buildSetSettingTask("video_resolution", "1920x1080 30P 16:9"));
        while (!"1920x1080 30P 16:9".equals(camera.settings.get("video_resolution"))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals("video_resolution", camera.requests(2).get(0).getString("type"));
    }

    @Test
    public void filtersPassFailOrIgnoreMessages() throws Exception {
        SendCommandTask.SendCommandPipeFilter vf = SendCommandTaskHelper.buildStopVFFilter();
        // The filter matches on type: vf_stop passes, while another type gives NONE rather than
        // FAIL.
        assertEquals(SendCommandTask.FilterState.PASS, vf.doFilter(new JSONObject("{\"msg_id\":7,\"type\":\"vf_stop\"}")));
        assertEquals(SendCommandTask.FilterState.NONE, vf.doFilter(new JSONObject("{\"msg_id\":7,\"type\":\"vf_start\"}")));
        SendCommandTask.SendCommandPipeFilter status = SendCommandTaskHelper.buildGetAppStatusFilter();
        // An app_status of idle passes and record fails; a message with no type is NONE.
        assertEquals(SendCommandTask.FilterState.PASS, status.doFilter(new JSONObject("{\"msg_id\":1,\"type\":\"app_status\",\"param\":\"idle\"}")));
        assertEquals(SendCommandTask.FilterState.FAIL, status.doFilter(new JSONObject("{\"msg_id\":1,\"type\":\"app_status\",\"param\":\"record\"}")));
        assertEquals(SendCommandTask.FilterState.NONE, status.doFilter(new JSONObject("{\"msg_id\":3}")));
    }
}
