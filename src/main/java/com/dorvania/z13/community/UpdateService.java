/*
 * Downloads an update APK through the system DownloadManager and opens the package installer once
 * a download finishes. onStartCommand takes the URL from AppConfig.appLinkCn and calls
 * startDownload, which registers a completion receiver, builds the request with a fixed public
 * destination and enqueues it. When the completion broadcast arrives, the receiver stops the
 * service and launches the installer on the downloaded file. onDestroy unregisters the receiver
 * that startDownload registered.
 */
package com.dorvania.z13.community;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.yi.player.R;
import com.dorvania.z13.module.AppConfig;

import java.io.File;

public class UpdateService extends Service {
    /**
     * Id returned by enqueue; stays 0 until a download has been queued.
     */
    private long downloadId = 0;
    private DownloadManager downloadManager;
    /**
     * Stopping the service here leads to onDestroy, which unregisters this receiver, so later
     * completion broadcasts are not handled.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                UpdateService.this.stopSelf();
                openApk(context);
            }
        }
    };

    private String downloadUrl;

    /**
     * Needs downloadUrl to be set first, which onStartCommand does. The receiver is registered
     * before enqueue so that a fast completion broadcast cannot be missed.
     */
    private void startDownload() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 是否允许漫游
        request.setAllowedOverRoaming(true);

        configureNotification(request);
        setDestination(request);

        request.allowScanningByMediaScanner();
        // 下载的通知是否出现在系统提供的下载UI中
        request.setVisibleInDownloadsUi(true);
        // The MIME type comes from the URL's extension, so a URL ending in ".apk" maps to the
        // package-archive type; with no known extension the lookup yields null.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));

        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in startDownload.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = AppConfig.appLinkCn;
        startDownload();
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    void configureNotification(DownloadManager.Request request) {
        request.setTitle(getResources().getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

    public void openApk(Context context) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(android.content.Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File("/sdcard/Download/Yi.apk")),
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    void setDestination(DownloadManager.Request request) {
        // 用于控制文件被保存的位置（保存到公共目录使得其它APP也可以访问到）
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
        // Deleting any earlier Yi.apk first keeps the new download under the same name, since
        // DownloadManager otherwise picks a different file name when the target already exists.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Yi.apk").delete();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Yi.apk");
    }
}
