package com.dorvania.sports.lib;

/**
 * Where the camera is: its address on its own Wi-Fi and the ports of its command socket, data
 * socket, HTTP file server and RTSP live view. One setting for the whole app; a run against the
 * camera stand-in points it at 127.0.0.1 and the stand-in's ports.
 */
public class CameraAddress {
    public static volatile String host = "192.168.42.1";
    public static volatile int commandPort = 7878;
    public static volatile int dataPort = 8787;
    public static volatile int httpPort = 80;

    /** com.dorvania.sports.lib.CameraAddress.httpDcim(): the HTTP root that stands for the card's "/tmp/fuse_d/DCIM/". */
    public static String httpDcim() {
        return "http://" + host + (httpPort == 80 ? "" : ":" + httpPort) + "/DCIM/";
    }

    /** "http://192.168.42.1" */
    public static String httpRoot() {
        return "http://" + host + (httpPort == 80 ? "" : ":" + httpPort);
    }

    /** "rtsp://192.168.42.1/live" */
    public static String liveUrl() {
        return "rtsp://" + host + "/live";
    }

    public static void set(String host, int commandPort, int dataPort, int httpPort) {
        CameraAddress.host = host;
        CameraAddress.commandPort = commandPort;
        CameraAddress.dataPort = dataPort;
        CameraAddress.httpPort = httpPort;
    }
}
