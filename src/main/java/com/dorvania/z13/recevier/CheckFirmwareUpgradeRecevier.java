/*
 * Starts an automatic firmware download check when a broadcast arrives while Wi-Fi is connected. A
 * static timestamp limits checks to one per ten minutes. For the last-connected camera's serial
 * number it looks up the download's MD5, skips the check when auto-upgrade is off or that download
 * is running or decompressing, and otherwise acts only on a need-download result.
 */
package com.dorvania.z13.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorvania.z13.module.CheckFirmwareListener;
import com.dorvania.z13.module.FirmwareManager;

import java.util.Date;

public class CheckFirmwareUpgradeRecevier extends BroadcastReceiver {
    /**
     * Static, so every instance in the process shares the throttle; starting at 0 lets the first
     * qualifying broadcast through.
     */
    private static long mLastCheckTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiInfo!=null && wifiInfo.getState()== NetworkInfo.State.CONNECTED){
            long currentTime = new Date().getTime();
            // 10*60*1000 = 600000 ms; after a check at time t, broadcasts before t + 600000 are
            // ignored.
            if(currentTime - mLastCheckTime >=10*60*1000){ //10分钟内只检查一次
                // Stamped before the auto-upgrade and status checks, so a broadcast they reject
                // still starts a new ten-minute wait.
                mLastCheckTime = currentTime;
                Log.d("onReceive", currentTime + "");
                FirmwareManager firmwareManager = FirmwareManager.getInstance();
                String serialNumber = firmwareManager.getLastConnectCameraSN();
                // This MD5 keys both status lookups below.
                String downloadingFileMD5 = firmwareManager.getDownloadFileMd5(serialNumber);

                if(firmwareManager.isAutoUpgrade() //只有是自动下载的设置才执行
                        && !firmwareManager.getDownloadingFirmwareStatus(downloadingFileMD5) //如果正在下载任务存在就不要自动下载
                        && !firmwareManager.getDecompressingFirmwareStatus(downloadingFileMD5) //正在解压的任务也不自动下载
                ) {
                    // Only onNeedDownload acts; every other outcome is ignored.
                    FirmwareManager.checkFirmwareVersion(context, new CheckFirmwareListener() {
                        @Override
                        public void onNeedUpgrade() {

                        }

                        @Override
                        public void onNeedDownload() {
                            try {
                                // Exceptions from starting the download are printed and swallowed,
                                // so none escapes the callback.
                                FirmwareManager.doDownloadWithNotification(serialNumber, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNotNeedUpdate() {

                        }

                        @Override
                        public void onCheckFailed() {

                        }
                        @Override
                        public void onNeedConnectCammera() {

                        }
                        @Override
                        public void onIsDownloading() {
                        }
                    });
                }
            }
        }
    }
}
