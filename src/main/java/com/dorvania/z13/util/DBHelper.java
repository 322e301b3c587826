/*
 * Shared wrapper around the SportsCameraDao of CameraApplication's DaoSession, storing paired
 * cameras keyed by a device id string. isMatchedCamera(ScanResult) looks a scan up by its BSSID
 * and treats it as known only when the stored SSID also equals the scanned one.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.dorvania.z13.activity.CameraApplication;
import com.alvanex.devicedao.DaoSession;
import com.alvanex.devicedao.SportsCamera;
import com.alvanex.devicedao.SportsCameraDao;

import java.util.List;

public class DBHelper {
    private static DBHelper instance;
    private SportsCameraDao sportsCamDao;
    private DaoSession daoSession;

    private DBHelper(Context context) {
        daoSession = CameraApplication.getDaoSession(context);
        sportsCamDao = daoSession.getSportsCameraDao();
    }

    /**
     * The first Context given builds the instance; later calls return that same instance and
     * ignore their argument.
     */
    public static DBHelper create(Context context) {
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }

    public List<SportsCamera> initCameraList() {
        return sportsCamDao.loadAll();
    }

    /**
     * contains relies on SportsCamera equality: a match is updated in place, otherwise
     * insertOrReplace inserts the camera or overwrites the row with the same key.
     */
    public void addCamera(SportsCamera cam) {
        List<SportsCamera> list = initCameraList();
        if (list != null && list.contains(cam))
            sportsCamDao.update(cam);
        else
            sportsCamDao.insertOrReplace(cam);
    }

    public void updateCamera(SportsCamera camera) {
        sportsCamDao.update(camera);
    }

    public void deleteCamera(SportsCamera camera) {
        sportsCamDao.delete(camera);
    }

    public void deleteCamera(String deviceId) {
        // A null id is ignored here, while deleteCameraByKey passes any id straight to the DAO.
        if (deviceId != null)
            sportsCamDao.deleteByKey(deviceId);
    }

    public void deleteCameraByKey(String deviceId) {
        sportsCamDao.deleteByKey(deviceId);
    }

    public SportsCamera getSportsCameraByKey(String deviceId) {
        return sportsCamDao.load(deviceId);
    }

    public boolean isMatchedCamera(String deviceId) {
        return sportsCamDao.load(deviceId) != null;
    }

    public boolean isMatchedCamera(ScanResult result) {
        SportsCamera cam = sportsCamDao.load(result.BSSID);
        // Both must match, e.g. a stored BSSID whose camera was renamed to another SSID returns
        // false.
        return cam != null && cam.getSsid().equals(result.SSID);
    }

}
