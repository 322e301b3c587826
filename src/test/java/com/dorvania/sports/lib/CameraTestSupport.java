package com.dorvania.sports.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;

import stubs.camera.CameraStandIn;

/** Starts the camera stand-in on 127.0.0.1 and points the app's camera address at it. */
public class CameraTestSupport {
    public static CameraStandIn startCamera(File card) throws IOException {
        AntsSportsCameraSocketConnection.getInstance().stop();
        CameraStandIn camera = new CameraStandIn(card).start();
        CameraAddress.set("127.0.0.1", camera.getCommandPort(), camera.getDataPort(), camera.getHttpPort());
        return camera;
    }

    public interface Check { boolean ok(); }

    /** Runs the main looper until the check holds, failing after 30 s. */
    public static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
