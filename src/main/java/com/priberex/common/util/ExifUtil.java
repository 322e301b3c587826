package com.priberex.common.util;

import android.content.Context;
import android.media.ExifInterface;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The shooting details of a photo, read from its EXIF block; the camera model reader is inherited. */
public class ExifUtil extends com.dorvania.z13.util.ExifUtil {
    private static final String[] TAGS = {
            ExifInterface.TAG_MODEL, ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_EXPOSURE_PROGRAM, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH};

    /** (tag, value) for each tag present; empty when the file can't be read. */
    public static ArrayList<Pair<String, String>> readExifList(Context context, String path) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        try {
            ExifInterface exif = new ExifInterface(path);
            for (String tag : TAGS) {
                String value = exif.getAttribute(tag);
                if (value != null) {
                    list.add(new Pair<>(ExifInterface.TAG_ISO_SPEED_RATINGS.equals(tag) ? "ISO" : tag, value));
                }
            }
        } catch (IOException e) {
            Logger.log("ExifUtil", "readExifList: " + e);
        }
        return list;
    }

    /** The pairs as one JSON object, as ExifInfoModel.getExifList reads it. */
    public static String toExifList(List<Pair<String, String>> attributes) {
        JSONObject json = new JSONObject();
        try {
            for (Pair<String, String> pair : attributes) {
                json.put(pair.first, pair.second);
            }
        } catch (JSONException e) {
            Logger.log("ExifUtil", "toExifList: " + e);
        }
        return json.toString();
    }

    /** One line for the log: path and its tags. */
    public static String exifSummary(String path) {
        StringBuilder sb = new StringBuilder("exif ").append(path);
        for (Pair<String, String> pair : readExifList(null, path)) {
            sb.append(' ').append(pair.first).append('=').append(pair.second);
        }
        return sb.toString();
    }
}
