package com.dorvania.z13.module;

import android.text.TextUtils;

/**
 * Firmware version checks. Versions read "MODEL_major.minor.patch[_build][-suffix]" (e.g. "Z13_1.2.0",
 * "YDXJv22_1.2.13_build-20150825"); the numbers after the first "_", up to the next "_" or "-", are
 * compared part by part.
 */
public class FirmwareUtils {

    /** True when latestVersion is newer than swVersion; false when either cannot be read. */
    public static boolean needsUpgrade(String swVersion, String latestVersion) {
        int[] current = parse(swVersion);
        int[] latest = parse(latestVersion);
        if (current == null || latest == null) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (latest[i] != current[i]) {
                return latest[i] > current[i];
            }
        }
        return false;
    }

    private static int[] parse(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        try {
            String number = version.substring(version.indexOf('_') + 1).split("[_-]")[0];
            String[] parts = number.split("\\.");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (Exception e) {
            return null;
        }
    }
}
