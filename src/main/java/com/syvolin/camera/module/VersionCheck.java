/*
 * Compares a version carried in a summary string with a plain dotted version string. The version
 * is the text after the first underscore, up to any '-'. isVersionNotNewer delegates to the
 * three-part numeric comparison, while isSameVersionName only checks that this text equals the
 * version. store keeps a single key and value in static fields, and each call overwrites them.
 */
package com.syvolin.camera.module;

import android.text.TextUtils;

public class VersionCheck {
    public static String storedValue;
    public static String storedKey;
    public static void store(String key, String value){
        storedKey = key;
        storedValue = value;
    }

    /**
     * Example: "app_1.2.3-beta" against "1.2.3" gives true because the parts match and there is a
     * suffix, while "app_1.3.0" against "1.2.9" gives false because 3 > 2 in the second part.
     */
    public static boolean isVersionNotNewer(String summary, String currentVersion){
        return parseAndCompareVersions(summary, currentVersion);
    }

    public static boolean isSameVersionName(String summary, String currentVersion){
        try{
            // Empty input on either side, or identical strings, count as the same name. Otherwise
            // "x_1.2.3" matches "1.2.3", but "x_1.2.3-rc" does not, because any '-' suffix fails
            // the match.
            if(!TextUtils.isEmpty(summary) && !TextUtils.isEmpty(currentVersion) && !summary.equals(currentVersion)) {
                String digital = summary.split("_")[1];
                boolean isBeta = digital.contains("-");
                String[] splits = digital.split("-");
                String sum = splits[0];
                if (!isBeta && sum.equals(currentVersion)){
                    return true;
                } else{
                    return false;
                }
            } else{
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    // Compares the x.y.z version after "_" in summary with currentVersion; true when it is lower,
    // or equal but carries a "-" suffix.
    private static boolean parseAndCompareVersions(String summary, String currentVersion){
        boolean ret = false;
        try{
            // Identical strings return false before any parsing, so a summary equal to the version
            // never counts as older.
            if(TextUtils.isEmpty(summary) || TextUtils.isEmpty(currentVersion) || summary.equals(currentVersion)){
                return false;
            }
            String digital = summary.split("_")[1];
            boolean isBeta = digital.contains("-");
            String[] splits = digital.split("-");
            String sum = splits[0];
            String[] sum_part = sum.split("\\.");
            // A version with fewer than three dot parts, or with a non-numeric part, throws, and
            // the catch turns that into false.
            int sum_part1 = Integer.valueOf(sum_part[0]);
            int sum_part2 = Integer.valueOf(sum_part[1]);
            int sum_part3 = Integer.valueOf(sum_part[2]);
            String[] cur_part = currentVersion.split("\\.");
            int cur_part1 = Integer.valueOf(cur_part[0]);
            int cur_part2 = Integer.valueOf(cur_part[1]);
            int cur_part3 = Integer.valueOf(cur_part[2]);
            if(sum_part1 > cur_part1){
                ret = false;
            } else if(sum_part1 < cur_part1) {
                ret = true;
            } else {
                if(sum_part2 > cur_part2){
                    ret = false;
                } else if(sum_part2 < cur_part2){
                    ret = true;
                } else {
                    if(sum_part3 > cur_part3){
                        ret = false;
                    } else if(sum_part3 < cur_part3){
                        ret = true;
                    } else {
                        ret = isBeta;
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

}
