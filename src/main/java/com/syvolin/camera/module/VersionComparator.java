package com.syvolin.camera.module;

/** Whether an offered firmware version is newer than the camera's, by VersionCheck's rules. */
public class VersionComparator {

    /**
     * currentVersion is the camera's "PREFIX_x.y.z[-s]"; firmwareVersion the offered "x.y.z" (a
     * "PREFIX_" on it is dropped). Empty input gives false.
     */
    public static boolean isNewerVersion(String currentVersion, String firmwareVersion) {
        if (firmwareVersion != null && firmwareVersion.contains("_")) {
            firmwareVersion = firmwareVersion.split("_")[1];
        }
        return VersionCheck.isVersionNotNewer(currentVersion, firmwareVersion);
    }
}
