/*
 * Decides whether the device counts as smuggled. It checks that the stored serial number matches
 * the rules for the configured model and that the locale's country code is in the market list
 * AppConfig gives for that model. check() runs the test, stores the answer in the public smuggled
 * field, and reports each serial's country once, keyed in AppPrefs by serial number.
 */
package com.dorvania.z13.util;

import android.text.TextUtils;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.AppConfig;
import com.syvolin.camera.SettingsStore;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import java.util.Locale;

public class SmuggleChecker {
    private static SmuggleChecker instance;
    /**
     * Holds the result of the last check(); false before any call.
     */
    public boolean smuggled = false;

    private SmuggleChecker() {
    }

    /**
     * Double-checked locking, so only the first calls take the class lock.
     */
    public static SmuggleChecker getInstance() {
        if (instance == null) {
            synchronized (SmuggleChecker.class) {
                if (instance == null) {
                    instance = new SmuggleChecker();
                }
            }
        }

        return instance;
    }

    /**
     * Only the models "Z13" and "Z16" are handled; any other model gives false.
     */
    private boolean isValidSerial(String serialNumber) {
        boolean valid = false;
        Logger.log("SmuggledCheck", "sn:" + serialNumber);
        char[] chars = serialNumber.toCharArray();
        String mode = SettingsStore.getInstance().getString("model");
        if (mode.equals("Z13")) {
            valid = isValidZ13Serial(chars);
        }
        else if (mode.equals("Z16")) {
            valid = isValidZ16Serial(chars);
        }

        return valid;
    }

    /**
     * Needs exactly 17 characters, digits at indices 4, 5 and 6, and "CN" in any letter case at
     * indices 8–9. A non-digit there makes parseInt throw NumberFormatException, which this method
     * does not catch.
     */
    private boolean isValidZ13Serial(char[] chars) {
        boolean valid = false;
        if (chars != null && chars.length == 17) {
            int hwVersion = Integer.parseInt("" + chars[4]);
            // Two digits make the version: "08" gives 0 * 10 + 8 = 8, which meets the minimum,
            // while "07" gives 7, which does not.
            int swVersion = Integer.parseInt("" + chars[5]) * 10 + Integer.valueOf(("" + chars[6])).intValue();
            String destination = String.valueOf(chars[8]) + String.valueOf(chars[9]);
            if (hwVersion >= 6 && swVersion >= 8 && "CN".equalsIgnoreCase(destination)) {
                valid = true;
            }
        }

        return valid;
    }

    private boolean isBlockedRegion(String code) {
        boolean contains = false;
        if (!TextUtils.isEmpty(code)) {
            String mode = SettingsStore.getInstance().getString("model");
            // The first argument tells AppConfig whether the model is Z16.
            contains = AppConfig.isInMarket(mode.equals("Z16"), code);
        }

        // An application-level exemption overrides a match, and an empty country code never
        // matches.
        return !CameraApplication.instance.isSmuggleExempt() && contains;
    }

    /**
     * Counts positions from the end, so serials of any length over 13 work; at length 17 the
     * indices are 4, 5, 6, 8 and 9, the same as Z13. Non-digit input is caught and gives false.
     */
    private boolean isValidZ16Serial(char[] chars) {
        boolean valid = false;
        if (chars != null && chars.length > 13) {
            int length = chars.length;
            try {
                int hwVersion = Integer.parseInt("" + chars[(length - 13)]);
                int swVersion = Integer.parseInt("" + chars[(length - 12)]) * 10 + Integer.valueOf(("" + chars[(length - 11)])).intValue();
                String version = String.valueOf(chars[(length - 9)]) + String.valueOf(chars[(length - 8)]);
                if ((hwVersion >= 6) && (swVersion >= 8) && ("CN".equalsIgnoreCase(version))) {
                    valid = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return valid;
    }

    /**
     * A blocked result needs both a valid serial and a blocked region; either failing resets
     * smuggled to false.
     */
    public boolean check() {
        smuggled = false;
        String cc = getCountryCode();
        String sn = SettingsStore.getInstance().getString("serial_number");
        if (isValidSerial(sn) && isBlockedRegion(cc)) {
            // The key "smuggle_statistic" plus the serial is written after the first report, so
            // each serial reports its country only once, even on later calls.
            if (!AppPrefs.getInstance().contains(new StringBuilder().append("smuggle_statistic").append(sn).toString())) {
                StatisticHelper.reportSmuggleCountry(cc);
                AppPrefs.getInstance().putBoolean(new StringBuilder().append("smuggle_statistic").append(sn).toString(), true);
            }
            smuggled = true;
        } else {
            smuggled = false;
        }

        return smuggled;
    }

    /**
     * Uses the default locale's country, which may be empty, and an empty code never counts as
     * blocked.
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
