/*
 * Stand-in for the MIUI gallery's cloud-album service interface (an AIDL binder of the MIUI
 * gallery app, not to be had): the calls GallerySdk makes. Stub.asInterface answers only a binder
 * that holds an IGalleryCloudSdk in this process, else null, so without the gallery app GallerySdk
 * stays unbound and reports CLIENT_REMOTE_ERROR.
 */
package com.miui.gallery.lib;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGalleryCloudSdk extends IInterface {
    String DESCRIPTOR = "com.miui.gallery.lib.IGalleryCloudSdk";

    int isCloudOpen(String appID, String token, String albumId, String albumName) throws RemoteException;

    int insertImage(String appID, String token, String albumId, String albumName, String fileFolder, String fileNames) throws RemoteException;

    Bundle grantProviderPermission(String appID, String token, String albumId, String albumName, String packageName, int start, int limit) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IGalleryCloudSdk {
        public static IGalleryCloudSdk asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGalleryCloudSdk ? (IGalleryCloudSdk) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
