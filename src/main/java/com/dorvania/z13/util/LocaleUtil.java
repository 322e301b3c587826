/*
 * Maps the device locale to the app's two language codes, and a country code to a display name,
 * and keeps a shared country value that defaults to the phone's.
 */
package com.dorvania.z13.util;

import java.util.Locale;

public class LocaleUtil {

    public static String DEFAULT_REGION = "CN";

    /** The user's country (ISO code): the phone's, until the settings pick another. */
    public static String country = Locale.getDefault().getCountry();

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        // Traditional and simplified Chinese locales all map to "cn"; getLanguageCode below
        // differs by accepting only zh_CN.
        return (language.equals("zh_TW") || language.equals("zh_HK") || language.equals("zh_CN")) ? "cn" : "en";
    }

    public static String getCountryName(String countryCode) {
        String region;
        // Comparisons ignore case, so "us" and "US" both give "United States"; names are written
        // in each country's own language except for Israel.
        if (Locale.CHINA.getCountry().equalsIgnoreCase(countryCode)) {
            region = "中国";
        } else if (Locale.TAIWAN.getCountry().equalsIgnoreCase(countryCode)) {
            region = "中國臺灣";
        } else if (Locale.US.getCountry().equalsIgnoreCase(countryCode)) {
            region = "United States";
        } else if ("PL".equalsIgnoreCase(countryCode)) {
            region = "Polska";
        } else if (Locale.KOREA.getCountry().equalsIgnoreCase(countryCode)) {
            region = "대한민국";
        } else if ("IL".equalsIgnoreCase(countryCode)) {
            region = "Israel";
        } else if (Locale.FRANCE.getCountry().equalsIgnoreCase(countryCode)) {
            region = "France";
        } else if (Locale.GERMANY.getCountry().equalsIgnoreCase(countryCode)) {
            region = "Deutschland";
        } else if (Locale.ITALY.getCountry().equalsIgnoreCase(countryCode)) {
            region = "Italia";
        } else if (Locale.JAPAN.getCountry().equalsIgnoreCase(countryCode)) {
            region = "日本";
        } else if (Locale.UK.getCountry().equalsIgnoreCase(countryCode)) {
            region = "United Kingdom";
        } else if ("global".equalsIgnoreCase(countryCode)) {
            region = "Global";
        }else{
            // Unknown codes come back unchanged, null included, since no branch matches null.
            region = countryCode;
        }

        return region;
    }

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        return language.equals("zh_CN") ? "cn" : "en";
    }
}
