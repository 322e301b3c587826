/*
 * Holds app-wide settings from a server JSON document in static fields that the rest of the app
 * reads. applyConfig reads each known section: market lists, SNS switches, service and H5 URLs,
 * shop links, per-region function flags and the Android version notice. A section changes its
 * fields only when it is present, and afterwards the whole JSON is stored in AppPrefs under
 * "app_config". At startup, load sends that stored copy back through applyConfig, so the fields
 * keep their last server values until a fresh document arrives. The market lists feed isInMarket,
 * and the shop entries fill the map that ShopUrls.getShop reads.
 */
package com.dorvania.z13.module;

import android.text.TextUtils;

import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Market codes checked by isInMarket for non-Chinese users; replaced only by a non-empty
     * "z13_market" array.
     */
    public static List<String> z13Markets = new ArrayList<>();

    /**
     * Market codes checked by isInMarket for Chinese users; replaced only by a non-empty
     * "z16_market" array.
     */
    public static List<String> z16Markets = new ArrayList<>();

    public static String serviceUrlCn;
    public static String serviceUrlUs;
    public static String h5UrlCn;
    public static String h5UrlEn;
    public static boolean chinaSnsOn = true;
    public static boolean overseasSnsOn = true;
    public static boolean z16Online = true;
    public static boolean liveCn = false;
    public static boolean liveUs = false;
    /**
     * The six per-region function flags below are only ever set to true, by parseFunctions; a
     * later config that omits a function does not turn it back off within the same run.
     */
    public static boolean dontCreateClubCn;
    public static boolean j11Cn;
    public static boolean emailCn;
    public static boolean dontCreateClubUs;
    public static boolean j11Us;
    public static boolean emailUs;
    /**
     * Stays -1 until an appversion.android block carries "isforced"; after that it holds the
     * server integer as given.
     */
    public static int forcedUpdate = -1;
    public static String appVersion = "0";
    public static String noteCn = "";
    public static String noteEn  = "";
    public static String appLinkCn;
    public static String appLinkEn;


    /**
     * A missing or empty stored config leaves every field at its default, and a stored string that
     * is not valid JSON is only logged. Because applyConfig saves the JSON again, calling load
     * rewrites the same preference value.
     */
    public static void load() {
        String config = AppPrefs.getInstance().getString("app_config");
        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                applyConfig(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty strings from optString are skipped, so they never appear as markets.
     */
    private static void addZ13Market(String market) {
        if (!TextUtils.isEmpty(market)) {
            AppConfig.z13Markets.add(market);
        }
    }

    private static void addZ16Market(String market) {
        if (!TextUtils.isEmpty(market)) {
            AppConfig.z16Markets.add(market);
        }
    }

    /**
     * Each section is applied only when it is present with the expected JSON type, so a partial
     * document updates just the fields it names. The document is persisted after the function
     * flags are parsed and before the version block is read.
     */
    public static void applyConfig(JSONObject json) {
        Logger.log(json.toString());

        JSONArray z13Market = json.optJSONArray("z13_market");

        JSONArray z16Market = json.optJSONArray("z16_market");

        if (z13Market != null) {
            int length = z13Market.length();
            // Clearing only when the new array has entries means that an empty array keeps the
            // previous list instead of wiping it.
            if (length > 0) {
                AppConfig.z13Markets.clear();
            }
            for (int i = 0; i < length; i++) {
                addZ13Market(z13Market.optString(i));
            }
        }

        if (z16Market != null) {
            int length = z16Market.length();
            if (length > 0) {
                AppConfig.z16Markets.clear();
            }
            for (int i = 0; i < length; i++) {
                addZ16Market(z16Market.optString(i));
            }
        }

        JSONObject sns = json.optJSONObject("sns");
        if (sns != null) {
            // A missing key reads as an empty string, so any value other than exactly "on" turns
            // the switch off.
            AppConfig.chinaSnsOn = "on".equals(sns.optString("china"));
            AppConfig.overseasSnsOn = "on".equals(sns.optString("overseas"));
        }

        JSONObject url = json.optJSONObject("url");
        if (url != null) {
            // The fw_new_* keys win over fw_* when present; for example
            // {"fw_cn":"a","fw_new_cn":"b"} yields "b". If neither key exists, the URL becomes an
            // empty string.
            if (url.has("fw_new_cn")) {
                AppConfig.serviceUrlCn = url.optString("fw_new_cn");
            } else {
                AppConfig.serviceUrlCn = url.optString("fw_cn");
            }

            if (url.has("fw_new_us")) {
                AppConfig.serviceUrlUs = url.optString("fw_new_us");
            } else {
                AppConfig.serviceUrlUs = url.optString("fw_us");
            }

            h5UrlCn = url.optString("h5_cn");
            h5UrlEn = url.optString("h5_en");
        }

        JSONObject onOff = json.optJSONObject("on_off");
        if (onOff != null) {
            AppConfig.z16Online = "on".equals(onOff.optString("z16_online"));
            // forced on regardless of the server value
            AppConfig.z16Online = true;
        }

        JSONObject shopUrls = json.optJSONObject("shop_url");
        if (shopUrls != null) {
            // Each key becomes a shop code, and an existing entry with the same code is replaced.
            // Entries that are not in this document stay in the map.
            Iterator<String> iterator = shopUrls.keys();
            while (iterator.hasNext()) {
                String code = iterator.next();
                ShopUrls.ShopUrl shop = new ShopUrls.ShopUrl(code, shopUrls.optString(code));
                ShopUrls.shops.put(code, shop);
            }
        }

        // liveCn and liveUs are reassigned only when their array exists, so a document without
        // funs_cn keeps the previous live state.
        if (json.has("funs_cn") && json.optJSONArray("funs_cn") != null) {
            liveCn = parseFunctions(json.optJSONArray("funs_cn"), true);
        }

        if (json.has("funs_us") && json.optJSONArray("funs_us") != null) {
            liveUs = parseFunctions(json.optJSONArray("funs_us"), false);
        }

        // Saved here so that load can rebuild the same state on the next start.
        AppPrefs.getInstance().putString("app_config", json.toString());

        if (json.has("appversion") && (json.optJSONObject("appversion")) != null) {
            JSONObject appconfig = json.optJSONObject("appversion");
            if (appconfig != null && appconfig.optJSONObject("android") != null) {
                JSONObject configForAndroid = appconfig.optJSONObject("android");
                // Each version field changes only if its key is present; otherwise the earlier
                // value is kept.
                if (configForAndroid.has("isforced")) {
                    forcedUpdate = configForAndroid.optInt("isforced");
                }
                if (configForAndroid.has("version")) {
                    appVersion = configForAndroid.optString("version");
                }
                if (configForAndroid.has("note_cn")) {
                    noteCn = configForAndroid.optString("note_cn");
                }
                if (configForAndroid.has("note_en")) {
                    noteEn = configForAndroid.optString("note_en");
                }
                if (configForAndroid.has("link_cn")) {
                    appLinkCn = configForAndroid.optString("link_cn");
                }
                if(configForAndroid.has("link_en")){
                    appLinkEn = configForAndroid.optString("link_en");
                }
            }
        }
    }

    /**
     * Scans every entry and returns true if any entry is "live". "J11" and "email" match ignoring
     * case, while "live" and "dont_create_club" must match exactly. isChina picks which region's
     * flags are set. Example: ["live","EMAIL"] with isChina false returns true and sets emailUs.
     */
    private static boolean parseFunctions(JSONArray functions, boolean isChina) {
        boolean liveOn = false;
        if (functions != null && functions.length() > 0) {
            for (int i = 0; i < functions.length(); i++) {
                String function = functions.optString(i);
                if ("live".equals(function)) {
                    liveOn = true;
                } else if ("dont_create_club".equals(function)) {
                    if (isChina) {
                        dontCreateClubCn = true;
                    } else {
                        dontCreateClubUs = true;
                    }
                } else if ("J11".equalsIgnoreCase(function)) {
                    if (isChina) {
                        j11Cn = true;
                    } else {
                        j11Us = true;
                    }
                } else if ("email".equalsIgnoreCase(function)) {
                    if (isChina) {
                        emailCn = true;
                    } else {
                        emailUs = true;
                    }
                }
            }
        }
        return liveOn;
    }

    /**
     * Non-Chinese users are checked against z13Markets and Chinese users against z16Markets; an
     * empty list gives false for every market.
     */
    public static boolean isInMarket(boolean isChinese, String market) {
        return (!isChinese && z13Markets.contains(market)) || (isChinese && z16Markets.contains(market));
    }

}
