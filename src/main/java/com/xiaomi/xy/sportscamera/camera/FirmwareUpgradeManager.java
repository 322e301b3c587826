/*
 * Asks the firmware server whether a newer version exists for a camera, remembers that offer per
 * serial number, and downloads the offered file to one fixed path. checkFirmwareUpdate writes the
 * offer under keys such as "url" and "version" into a memory map and FirmwareCache. The getters
 * and isFirmwareDownloaded read it back, memory first. startDownload uses the offered url as its
 * task id and posts progress, completion or failure to the listener registered for the camera, on
 * the main thread. The singleton shares the busy set, the listener map and the one running call
 * between screens, so pauseDownload reaches only the download started last.
 */
package com.xiaomi.xy.sportscamera.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.util.FirmwareApi;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.util.Constant;
import com.priberex.common.util.PreferenceUtil;
import com.syvolin.camera.callback.DownloadListener;
import com.syvolin.camera.callback.FirmwareCheckListener;
import com.syvolin.camera.module.VersionComparator;
import com.syvolin.camera.util.FirmwareCache;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The firmware screen's side of an update: asks the firmware server (FirmwareApi, at the address
 * the app's config gives) what it offers for the camera, keeps the offer (also in FirmwareCache), and
 * downloads the file to Constant.FIRMWARE_FILE_PATH. The download task id is the file's address.
 * A null serial number means the camera last joined (FirmwareManager).
 */
public class FirmwareUpgradeManager {
    /**
     * Created on first use by getInstance, which is synchronized so two threads asking at once get
     * the same object.
     */
    private static FirmwareUpgradeManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Task ids marked busy through setDownloading; String.valueOf stores a null id as the text
     * "null".
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * One listener per resolved serial number; setting another for the same camera replaces the
     * first.
     */
    private final Map<String, DownloadListener> listeners = new HashMap<>();
    /**
     * The offer last heard from the server, by key and serial number. The firmware screen drops
     * FirmwareCache after a failed download and offers the same download again, so the offer is
     * read from here first; FirmwareCache keeps it across starts.
     */
    private final Map<String, String> offer = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * The call started last by startDownload; pauseDownload cancels only this one.
     */
    private Call downloadCall;

    public static synchronized FirmwareUpgradeManager getInstance() {
        if (instance == null) {
            instance = new FirmwareUpgradeManager();
        }
        return instance;
    }

    /**
     * Only null is swapped for the last-joined camera; an empty string is used as given.
     */
    private static String sn(String serialNumber) {
        return serialNumber != null ? serialNumber : FirmwareManager.getInstance().getLastConnectCameraSN();
    }

    private static FirmwareCache cache() {
        return FirmwareCache.getInstance(CameraApplication.getAppContext());
    }

    /**
     * Memory keys look like "url_SN123". After a restart the map is empty, so the value comes from
     * FirmwareCache instead.
     */
    private String offered(String serialNumber, String key) {
        String value = offer.get(key + "_" + sn(serialNumber));
        return value != null ? value : cache().get(sn(serialNumber), key);
    }

    /**
     * The serial number is not resolved here; the only caller, checkFirmwareUpdate, passes one it
     * already got from sn(null).
     */
    private void keepOffer(String serialNumber, String key, String value) {
        offer.put(key + "_" + serialNumber, value);
        cache().put(serialNumber, key, value);
    }

    public String getCurrentVersion(String serialNumber) {
        return FirmwareManager.getInstance().getCameraFirmwareVersion(sn(serialNumber));
    }

    /**
     * The task id is simply the offered download url, so it changes whenever a check stores a new
     * url.
     */
    public String getDownloadTaskId(String serialNumber) {
        return offered(serialNumber, "url");
    }

    public String getFirmwareVersion(String serialNumber) {
        return offered(serialNumber, "version");
    }

    public String getUploadTime(String serialNumber) {
        return offered(serialNumber, "upload_time");
    }

    public String getUpgradeContent(String serialNumber) {
        return offered(serialNumber, "content");
    }

    public String getFirmwareSize(String serialNumber) {
        return offered(serialNumber, "size");
    }

    /**
     * Also hands the file to FirmwareManager, where the device tab and the push screen look for
     * it: the version is the server's, the file is FIRMWARE_FILE_PATH. An empty version drops it.
     */
    public void saveDownloadedVersion(String serialNumber, String version) {
        // Written even when empty, so an empty version replaces one saved earlier.
        cache().put(sn(serialNumber), "downloaded_version", version);
        FirmwareManager fm = FirmwareManager.getInstance();
        // The server version is set only for a non-empty version. The download file is set either
        // way: to the fixed file's name, or to "" to drop it.
        if (!TextUtils.isEmpty(version)) {
            fm.setServerFirmwareVersion(sn(serialNumber), version);
        }
        fm.setDownloadFile(sn(serialNumber), "", TextUtils.isEmpty(version) ? "" : new File(Constant.FIRMWARE_FILE_PATH).getName());
    }

    /**
     * Asks the server for the camera's firmware. Empty model/version/hwVersion are those of the
     * camera last joined. The answer's "data" (or the answer itself) gives url, version,
     * upload_time, content, size and md5.
     */
    public void checkFirmwareUpdate(final FirmwareCheckListener listener, String model, String version, String hwVersion) {
        // The serial number always comes from the last-joined camera; the arguments cannot point
        // the check at another one.
        final String serialNumber = sn(null);
        if (TextUtils.isEmpty(model)) {
            model = PreferenceUtil.getInstance().getString("model");
        }
        if (TextUtils.isEmpty(version)) {
            version = getCurrentVersion(serialNumber);
        }
        final String currentVersion = version;
        new FirmwareApi().getFirmwareDownload(model, version, hwVersion, serialNumber, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject info;
                try {
                    JSONObject json = new JSONObject(result);
                    // Accepts both {"data":{...}} and a flat object; text that isn't JSON ends as
                    // a failed check.
                    info = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
                } catch (Exception e) {
                    listener.onCheckFailed();
                    return;
                }
                String newVersion = info.optString("version");
                // With no version, or one not newer, the in-memory entries ending in "_" plus this
                // serial number are removed. FirmwareCache is left alone, so the getters fall back
                // to whatever it still holds.
                if (TextUtils.isEmpty(newVersion) || !VersionComparator.isNewerVersion(currentVersion, newVersion)) {
                    offer.keySet().removeIf(key -> key.endsWith("_" + serialNumber));
                    listener.onLatestVersion();
                    return;
                }
                FirmwareCache cache = cache();
                // Read before keepOffer overwrites the cache, so the branch below compares the new
                // offer with the previous one.
                String cachedVersion = cache.get(serialNumber, "version");
                String content = info.optString("content");
                boolean sameNotes = content.equals(cache.get(serialNumber, "content"));
                keepOffer(serialNumber, "url", info.optString("url"));
                keepOffer(serialNumber, "version", newVersion);
                keepOffer(serialNumber, "upload_time", info.optString("upload_time"));
                keepOffer(serialNumber, "content", content);
                keepOffer(serialNumber, "size", info.optString("size"));
                keepOffer(serialNumber, "md5", info.optString("md5"));
                // Example: cached "1.2" and new "1.3" gives onVersionUpdated. Both "1.3" with
                // changed notes gives onInfoRefreshed, and nothing cached gives onUpdateAvailable.
                if (TextUtils.isEmpty(cachedVersion)) {
                    listener.onUpdateAvailable();
                } else if (!cachedVersion.equals(newVersion)) {
                    listener.onVersionUpdated();
                } else if (!sameNotes) {
                    listener.onInfoRefreshed();
                } else {
                    listener.onUpdateCached();
                }
            }

            @Override
            public void onFailure(String error) {
                // The error text is not passed on; the listener only learns that the check failed.
                listener.onCheckFailed();
            }
        });
    }

    /**
     * Reflects only what callers set with setDownloading; startDownload and its callbacks never
     * change this set.
     */
    public boolean isDownloading(String taskId) {
        return downloading.contains(String.valueOf(taskId));
    }

    public void setDownloading(String taskId, boolean isDownloading) {
        if (isDownloading) {
            downloading.add(String.valueOf(taskId));
        } else {
            downloading.remove(String.valueOf(taskId));
        }
    }

    public void setDownloadListener(String serialNumber, DownloadListener listener) {
        listeners.put(sn(serialNumber), listener);
    }

    public DownloadListener getDownloadListener(String serialNumber) {
        return listeners.get(sn(serialNumber));
    }

    /** The file is there, of the offered size and md5 (when the offer gives them). */
    public boolean isFirmwareDownloaded(String taskId, String serialNumber) {
        File file = new File(Constant.FIRMWARE_FILE_PATH);
        // An empty task id or no file at the path means not downloaded.
        if (TextUtils.isEmpty(taskId) || !file.isFile()) {
            return false;
        }
        String size = getFirmwareSize(serialNumber);
        // The size is checked first, so a partial file (1000 bytes against an offered "1048576")
        // is rejected without hashing it.
        if (!TextUtils.isEmpty(size) && file.length() != Long.parseLong(size)) {
            return false;
        }
        String md5 = offered(serialNumber, "md5");
        // Compared case-insensitively. A file that can't be read hashes to "", which fails any
        // non-empty offered md5.
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(file));
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            // Signum 1 keeps the digest positive, and %032x pads leading zeros, so the text is
            // always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Starts fetching the file at taskId; progress goes to the camera's DownloadListener. */
    public boolean startDownload(Context context, String taskId, String serialNumber) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        // Looked up once here; a listener set later does not reach this download.
        final DownloadListener listener = getDownloadListener(serialNumber);
        final File file = new File(Constant.FIRMWARE_FILE_PATH);
        file.getParentFile().mkdirs();
        final Call call;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url; that
            // returns false and no callback ever fires.
            call = HttpUploader.getInstance().getClient().newCall(new Request.Builder().url(taskId).get().build());
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Replaces the earlier reference without cancelling that call.
        downloadCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancel from pauseDownload also arrives here and is not reported, so pausing
                // stays silent.
                if (!c.isCanceled()) {
                    report(listener, -1, 0);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // Any HTTP error status counts as a failure; the response is closed to free the
                // connection.
                if (!response.isSuccessful()) {
                    response.close();
                    report(listener, -1, 0);
                    return;
                }
                // The count is bytes written so far, not a percentage.
                int size = 0;
                byte[] buf = new byte[8192];
                int len;
                // The stream writes the file from the start each time; try-with-resources closes
                // both ends, even on error.
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        size += len;
                        // One report for each chunk read (at most 8 KB), each posted to the main
                        // thread on its own.
                        report(listener, 1, size);
                    }
                } catch (IOException e) {
                    if (!c.isCanceled()) {
                        report(listener, -1, 0);
                    }
                    return;
                }
                // Sent after the try block has closed the file, so the listener sees the file
                // complete.
                report(listener, 2, size);
            }
        });
        return true;
    }

    /**
     * Codes: 1 is progress with the byte count, 2 is completion, and anything else (the -1 used
     * here) is failure. Without a listener the event is dropped.
     */
    private void report(final DownloadListener listener, final int what, final int size) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 1) {
                    listener.onProgress(size);
                } else if (what == 2) {
                    listener.onComplete();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * The partial file stays at the path; isFirmwareDownloaded then rejects it whenever the offer
     * gives a size or md5.
     */
    public void pauseDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall = null;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public void deleteFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first, so
        // each folder is empty when it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
