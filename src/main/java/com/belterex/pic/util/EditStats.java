/*
 * Sends analytics events for photo-edit actions and saves through UploadStatsManager.
 * reportEditAction turns a numeric action code into one event in the "pic_edit" group with a
 * category of effect, sticker, tool or filter and a name. reportSave sends one event whose
 * parameters are five true-or-false flags telling which kinds of edit a saved picture used.
 */
package com.belterex.pic.util;

import com.priberex.common.stats.UploadStatsManager;

import java.util.HashMap;
import java.util.Map;

public class EditStats
{

    /**
     * All flags start false; callers set the ones that apply before passing the object to
     * reportSave.
     */
    public static class SaveFlags
    {
        public boolean autoUsed = false,
                cropUsed = false,
                rotateUsed = false,
                filterUsed = false,
                pasterUsed = false;
    }

    public static void reportEditAction(int index)
    {
        // Codes 0-6, 25 and 26 are effects; 7 is the sticker; 8-13, 27-29 and 100 are tools;
        // 14-24, 30-34 and 101 are filters; any other code sends nothing.
        switch (index)
        {
            // Names are sent exactly as written, so editing a string changes what the stats side
            // records for that action.
            case 0:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "AUTO");
                break;
            case 1:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "HDR");
                break;
            case 2:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "aplanet");
                break;
            case 3:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "BPLANET");
                break;
            case 4:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "GLAXY");
                break;
            case 5:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "BEAU");
                break;
            case 6:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "BLUR");
                break;
            case 7:
                // Every sticker use reports the same fixed name rather than one per item.
                UploadStatsManager.uploadEvent("pic_edit", "sticker", "sticker");
                break;
            case 8:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "ROTATE");
                break;
            case 9:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "CUT");
                break;
            case 10:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "BRIGHTNESS");
                break;
            case 11:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "CONTRAST");
                break;
            case 12:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "SATURATION");
                break;
            case 13:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "SHARPENING");
                break;
            case 14:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Grace");
                break;
            case 15:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Skyline");
                break;
            case 16:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Starsailor");
                break;
            case 17:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Fleet");
                break;
            case 18:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Halo");
                break;
            case 19:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Flipped");
                break;
            case 20:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Icy");
                break;
            case 21:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Isle");
                break;
            case 22:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Shine");
                break;
            case 23:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Valley");
                break;
            case 24:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Afterglow");
                break;
            case 25:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "LOCALLIGHT");
                break;
            case 26:
                UploadStatsManager.uploadEvent("pic_edit", "effect", "CAC");
                break;
            // Placed out of numeric order, but a switch matches by value, so this case still
            // catches only 101.
            case 101:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Aiart");
                break;
            case 27:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "HIGHTLIGHT");
                break;
            case 28:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "SHADOW");
                break;
            case 29:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "WARM");
                break;
            case 30:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Vingage");
                break;
            case 31:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Sakura");
                break;
            case 32:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Orange");
                break;
            case 33:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "Nostalgia");
                break;
            case 34:
                UploadStatsManager.uploadEvent("pic_edit", "filter", "BlackWhite");
                break;
            // Codes 100 and 101 sit apart from the contiguous 0-34 run, so new codes should avoid
            // them.
            case 100:
                UploadStatsManager.uploadEvent("pic_edit", "tool", "underwater");
                break;
        }
    }

    public static void reportSave(SaveFlags flags)
    {
        // A new map on each call; all five keys are always put, each with the string true or false
        // rather than a boolean.
        Map<String, String> extra = new HashMap<String, String>();
        // Key names begin with an ampersand and are sent as written.
        extra.put("&autoUsed", flags.autoUsed ? "true" : "false");
        extra.put("&cropUsed", flags.cropUsed ? "true" : "false");
        extra.put("&rotateUsed", flags.rotateUsed ? "true" : "false");
        extra.put("&filterUsed", flags.filterUsed ? "true" : "false");
        extra.put("&pasterUsed", flags.pasterUsed ? "true" : "false");
        // One save event carries the whole map as its parameters.
        UploadStatsManager.onEventWithParams("pic_edit", "pic_edit_save", extra);
    }
}
