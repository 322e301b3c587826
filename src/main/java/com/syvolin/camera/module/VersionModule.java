package com.syvolin.camera.module;

/** The software and hardware versions of the camera joined last. */
public class VersionModule {
    private static String softwareVersion;
    private static String hardwareVersion;

    public static void setVersions(String software, String hardware) {
        softwareVersion = software;
        hardwareVersion = hardware;
    }
}
