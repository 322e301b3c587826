package com.dorvania.sports.lib;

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
}
