package com.norvavan.video.util;

import java.io.File;

public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The absolute path a media API opens the file by.
     */
    public static String toPath(File file) {
        return file.getAbsolutePath();
    }
}
