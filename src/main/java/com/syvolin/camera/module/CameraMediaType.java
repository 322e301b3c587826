package com.syvolin.camera.module;

/**
 * What kind of shot a camera file is. The listing gives a first guess from the file name (a
 * "YDXJ" photo is a single shot, any other photo prefix is a group of several; every video is a
 * normal recording); the album screens refine it from the camera's work mode when they show it.
 */
public enum CameraMediaType {
    NONE,
    NORMAL_PHOTO, BURST_PHOTO, TIMELAPSE_PHOTO, PIV_PHOTO, SELF_PHOTO, MULTI_PHOTO,
    NORMAL_VIDEO, LOOP_VIDEO, SLOW_MOTION_VIDEO, TIMELAPASE_VIDEO, PHOTO_VIDEO;

    /** Types whose files come as a set (one name type, several files). */
    public static boolean isMultiPhoto(CameraMediaType type) {
        return type == MULTI_PHOTO || type == BURST_PHOTO || type == TIMELAPSE_PHOTO;
    }

    /** A photo's type from its name type ("YDXJ", "B001", or with the folder in front). */
    public static CameraMediaType parsePhotoType(String nameType) {
        String type = nameType == null ? "" : nameType.substring(nameType.lastIndexOf('/') + 1);
        return "YDXJ".equals(type) ? NORMAL_PHOTO : MULTI_PHOTO;
    }

    /** A video's type from the first four characters of its name. */
    public static CameraMediaType parseVideoType(String prefix) {
        return NORMAL_VIDEO;
    }
}
