/*
 * Turns a photo's exif JSON into a map from key to text and gives localized labels for exif keys.
 * getExifList copies each top-level JSON value as a string, then checkData adds placeholders for
 * eleven expected keys that the JSON lacks, so a non-null result always holds all eleven. parse
 * maps one key to its label.
 */
package com.dorvania.z13.community.model;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.xy.sportscamera.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExifInfoModel extends BaseModel {
    public long mediaId;
    public String exif;

    /**
     * Adds only missing keys and leaves existing values untouched, including empty ones; a null
     * map returns at once.
     */
    private static void checkData(HashMap<String, String> exif) {
        if (exif == null)
            return;

        if (!exif.containsKey("Model")) {
            // Model and LensModel default to an empty string, and the other nine keys default to
            // "- -".
            exif.put("Model", "");
        }

        if (!exif.containsKey("LensModel")) {
            exif.put("LensModel", "");
        }
        if (!exif.containsKey("FocalLength")) {
            exif.put("FocalLength", "- -");
        }
        if (!exif.containsKey("FNumber")) {
            exif.put("FNumber", "- -");
        }
        if (!exif.containsKey("ExposureTime")) {
            exif.put("ExposureTime", "- -");
        }
        if (!exif.containsKey("ISO")) {
            exif.put("ISO", "- -");
        }
        if (!exif.containsKey("ColorSpace")) {
            exif.put("ColorSpace", "- -");
        }
        if (!exif.containsKey("MeteringMode")) {
            exif.put("MeteringMode", "- -");
        }
        if (!exif.containsKey("WhiteBalance")) {
            exif.put("WhiteBalance", "- -");
        }
        if (!exif.containsKey("Flash")) {
            exif.put("Flash", "- -");
        }
        if (!exif.containsKey("ExposureProgram")) {
            exif.put("ExposureProgram", "- -");
        }
    }

    /**
     * Returns null for empty input, for an object with no keys, or for text that is not valid
     * JSON. Otherwise it returns every JSON key plus the placeholders: {"ISO":100} gives ISO
     * "100", empty Model and LensModel, and "- -" for the other eight keys.
     */
    public static HashMap<String, String> getExifList(String jsonStr) {
        HashMap<String, String> exif = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString turns numbers and nested objects into their text, so a value of
                    // any type fits the String map.
                    String value = jsonObject.optString(key);
                    // The map is created only when the first key is seen, which is why an empty
                    // object gives null and not an empty map.
                    if (exif == null) {
                        exif = new HashMap<String, String>();
                    }
                    exif.put(key, value);
                }
                // Runs after every key is copied, so a value from the JSON always wins over a
                // placeholder.
                checkData(exif);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return exif;
    }


    // Maps an exif key to its localized label; unknown keys are returned unchanged.
    public static String parse(Context context, String jsonStr) {
        String exifInfo = jsonStr;
        // A null key maps to an empty string; keys are matched case-sensitively.
        if (jsonStr == null) {
            exifInfo = "";
        } else if (jsonStr.equals("ExposureProgram")) {
            exifInfo = context.getString(R.string.exposureprogram);
        } else if (jsonStr.equals("FocalLength")) {
            exifInfo = context.getString(R.string.focallength);
        } else if (jsonStr.equals("FNumber")) {
            exifInfo = context.getString(R.string.fnumber);
        } else if (jsonStr.equals("ExposureTime")) {
            exifInfo = context.getString(R.string.exposuretime);
        } else if (jsonStr.equals("ISO")) {
            exifInfo = context.getString(R.string.isospeedratings);
        } else if (jsonStr.equals("ExposureBiasValue")) {
            exifInfo = context.getString(R.string.exposurebiasvalue);
        } else if (jsonStr.equals("MeteringMode")) {
            exifInfo = context.getString(R.string.meteringmode);
        } else if (jsonStr.equals("WhiteBalance")) {
            exifInfo = context.getString(R.string.whitebalance);
        } else if (jsonStr.equals("Flash")) {
            exifInfo = context.getString(R.string.flash);
        } else if (jsonStr.equals("Model")) {
            exifInfo = context.getString(R.string.model);
        } else if (jsonStr.equals("LensModel")) {
            // getResources().getString returns the same string as the context.getString calls
            // above.
            exifInfo = context.getResources().getString(R.string.lensmodel);
        } else if (jsonStr.equals("ColorSpace")) {
            exifInfo = context.getResources().getString(R.string.colorspace);
        }

        return exifInfo;
    }
}
