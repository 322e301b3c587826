package com.dorvania.z13.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.dorvania.z13.setup.ChinaUserStore;
import com.alvanex.devicedao.DaoMaster;
import com.alvanex.devicedao.DaoSession;
import com.dorvania.z13.util.LocaleUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;
import com.syvolin.camera.ActionPrefix;

import java.util.Locale;

/**
 * The application: opens the stores at start, and holds the process-wide state the screens share:
 * the camera's connection (Wi-Fi joined, session started, ready), which album pages are open, and
 * the region. Reached as instance, app, sInstance or getInstance().
 */
public class CameraApplication extends Application {
    public static CameraApplication instance;
    public static CameraApplication app;
    public static CameraApplication sInstance;

    /** Set once the user has signed in to the cloud gallery. */
    public static boolean isSupportCloud = false;

    // camera connection
    private static boolean connected;
    private static boolean sessionStarted;
    private static boolean cameraReady;
    private static boolean cameraWifiConnected;
    private static boolean connectionReceiveEnabled = true;

    // album pages
    private static boolean localMediaOpened;
    private boolean albumOpened;
    private boolean localAlbumOpened;
    /** The phone's album folder holds what the album tab has not listed: true until its first scan. */
    private boolean albumChanged = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = this;
        sInstance = this;
        AppPrefs.init(this);
        com.dorvania.z13.util.WifiPreferenceUtil.getInstance().init(this);
        ChinaUserStore.initialize();
        GlideImageLoader.registerLoaders(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Logger.log("CameraApplication created, region " + LocaleUtil.country);
    }

    public static CameraApplication getInstance() {
        return instance;
    }

    private static DaoSession daoSession;
    private static Context daoContext;

    /** The session of device_db, the store of the cameras joined before. */
    public static synchronized DaoSession getDaoSession(Context context) {
        Context appContext = context.getApplicationContext();
        if (daoSession == null || daoContext != appContext) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "device_db", null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
            daoContext = appContext;
        }
        return daoSession;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /** The context the splash event settings are kept under. */
    public Context getEventConfig() {
        return getApplicationContext();
    }

    /** The context a video editing session is made with. */
    public Context getEditContext() {
        return getApplicationContext();
    }

    private boolean logDumpEnabled;

    public boolean isLogDumpEnabled() {
        return logDumpEnabled;
    }

    /** The log switch that LogSettings reads; the log screen starts and stops the dump itself. */
    public void setLogDumpEnabled(boolean enabled) {
        logDumpEnabled = enabled;
    }

    /** The user picked another language/region in the settings. */
    public void notifyLocaleChanged(String country) {
        LocaleUtil.country = country;
        ChinaUserStore.configureServers();
        Logger.log("Locale changed, region " + country);
    }

    // region

    public boolean isChinaRegion() {
        return Locale.CHINA.getCountry().equalsIgnoreCase(LocaleUtil.country);
    }

    public boolean isChinaVersion() {
        return isChinaRegion();
    }

    public static boolean isDomesticVersion() {
        return instance.isChinaVersion();
    }

    public boolean isChinese() {
        return "cn".equals(LocaleUtil.getLanguage());
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** No camera is exempt from the region check. */
    public boolean isSmuggleExempt() {
        return false;
    }

    // camera connection

    public static boolean isCameraConnected() {
        return connected;
    }

    public static void setCameraConnected(boolean value) {
        boolean changed = connected != value;
        connected = value;
        if (!value) {
            sessionStarted = false;
            cameraReady = false;
        }
        // the screens that follow the camera (the camera album) hear the change
        if (changed && instance != null) {
            instance.sendBroadcast(new Intent(ActionPrefix.withPrefix(value ? "camera_connected" : "camera_disconnect")));
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean value) {
        setCameraConnected(value);
    }

    public boolean isDeviceConnected() {
        return connected && sessionStarted;
    }

    /** The camera's session is up (or over): the camera takes commands, it is ready. */
    public static void setSessionActive(boolean value) {
        sessionStarted = value;
        cameraReady = value;
    }

    public static void setSessionStarted(boolean value) {
        sessionStarted = value;
    }

    public boolean isCameraReady() {
        return cameraReady;
    }

    public void setCameraReady(boolean value) {
        cameraReady = value;
    }

    /** The phone's Wi-Fi is joined to the camera's access point. */
    public boolean isCameraWifiConnected() {
        return cameraWifiConnected;
    }

    public void setCameraWifiConnected(boolean value) {
        cameraWifiConnected = value;
    }

    public static boolean isConnectedToCamera() {
        return cameraWifiConnected;
    }

    public static void setConnectedToCamera(boolean value) {
        cameraWifiConnected = value;
    }

    /** Whether a Wi-Fi change may tear the camera connection down (off while the app switches networks itself). */
    public static void setConnectionReceiveEnable(boolean enabled) {
        connectionReceiveEnabled = enabled;
    }

    /** The camera's session state starts again; whether a camera is joined stays as set. */
    public static void resetCameraState() {
        sessionStarted = false;
        cameraReady = false;
    }

    /** The live preview may go full screen. */
    public static boolean isFullscreenEnabled() {
        return true;
    }

    // album pages

    public static boolean isLocalMediaScanEnabled() {
        return localMediaOpened;
    }

    public static void setLocalMediaOpened(boolean opened) {
        localMediaOpened = opened;
    }

    public void setAlbumOpened(boolean opened) {
        albumOpened = opened;
    }

    public void setLocalAlbumOpened(boolean opened) {
        localAlbumOpened = opened;
    }

    public boolean isAlbumChanged() {
        return albumChanged;
    }

    public void setAlbumChanged(boolean changed) {
        albumChanged = changed;
    }
}
