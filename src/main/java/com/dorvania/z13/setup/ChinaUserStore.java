/*
 * Runs the app's start-up configuration in a fixed order. It reads a version from manifest
 * meta-data, initialises Realm, copies the debug flag and user agent into the shared AppFlags,
 * picks region servers from the device country, builds the base URLs, and starts the stats upload.
 * setBaseUrls runs after configureServers, so it reads the RegionConfig host fields only once the
 * region has been switched.
 */
package com.dorvania.z13.setup;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.community.net.ApiHosts;
import com.dorvania.z13.community.net.FirmwareUrls;
import com.dorvania.z13.community.net.RegionConfig;
import com.dorvania.z13.util.DeviceInfo;
import com.dorvania.z13.util.LocaleUtil;
import com.priberex.common.AppFlags;
import com.priberex.common.stats.UploadStatsManager;
import com.priberex.common.util.Logger;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

/**
 * Application-wide setup of storage, shared flags and server urls.
 */
public class ChinaUserStore {
    public static void initialize() {
    	int realmVersion = readRealmVersion();
        Realm.init(CameraApplication.instance.getAppContext());

        // Configure common lib
        AppFlags.debug = CameraApplication.instance.isDebug();
        AppFlags.baseUrl = DeviceInfo.getInstance().getUserAgent();
        // Configure Server Urls
        configureServers();
        setBaseUrls();
        // Firmware URLs are set to non-test mode after the region has been chosen.
        FirmwareUrls.setTestMode(false);

        // The stats manager is initialised before the upload is started with the same context.
        UploadStatsManager.init(CameraApplication.instance.getAppContext());
        UploadStatsManager.startUpload(CameraApplication.instance.getAppContext());
    }

    public static void setDebugMode(boolean debug) {
        AppFlags.enabled = debug;
    }

    public static void configureServers() {
    	// isAsiaCountry runs twice here, so the country check is logged twice.
    	RegionConfig.switchRegion(isAsiaCountry());
        FirmwareUrls.setRegion(isAsiaCountry());
    }

    public static boolean isAsiaCountry() {
        // Two-letter country codes. contains() is exact and case-sensitive, so "JP" matches while
        // "jp" or a null country gives false.
        List<String> asiaCountries = Arrays.asList("SG", "PG", "ID", "MY", "PH", "VN", "TH", "MM", "IN", "NP", "TW", "HK", "KR", "JP", "AU", "NZ", "CN");
        Logger.log("Country:" + LocaleUtil.country + " isAsia:" + asiaCountries.contains(LocaleUtil.country));
        return asiaCountries.contains(LocaleUtil.country);
    }

    private static void setBaseUrls() {
        RegionConfig.primaryBaseUrl = "http://" + RegionConfig.primaryHost;
        RegionConfig.secondaryBaseUrl = "http://" + RegionConfig.secondaryHost;
        ApiHosts.testBaseUrl = "http://" + ApiHosts.prodHost;
        ApiHosts.partnerTestBaseUrl = "http://" + ApiHosts.usHost;
    }

    private static int readRealmVersion() {
    	int realmVersion = 0;
    	try {
    		ApplicationInfo appInfo = CameraApplication.instance.getAppContext().getPackageManager()
    				.getApplicationInfo(CameraApplication.instance.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
    		// Returns 7 when the manifest lacks the key, and 0 when the package lookup throws
    		// NameNotFoundException.
    		realmVersion = appInfo.metaData.getInt("com.yicamera.realm.version", 7);
    		Logger.log("Get meta data realm version: " + realmVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

    	return realmVersion;
    }
}
