package com.xiaomi.xy.sportscamera.camera.filemanager.j22file.util;

import com.rp.rpfiledatapool.model.RPFile;

import java.io.File;

/** Helpers for files of the RP file pool. */
public class RPFileHelper {
    /** Where the file's picture can be shown from: its copy on the phone; "" while it has none. */
    public static String getThumbnailUrl(RPFile file) {
        String dest = file.getDestPath();
        return dest != null && new File(dest).exists() ? dest : "";
    }
}
