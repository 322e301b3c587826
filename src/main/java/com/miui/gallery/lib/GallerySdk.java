/*
 * Client for the gallery app's cloud service, reached through a bound IGalleryCloudSdk binder.
 * bindService must come first: it stores the Context and binds, and mRemote stays null until
 * onServiceConnected sets it. While mRemote is null, each public request returns
 * CLIENT_REMOTE_ERROR, and a RemoteException is swallowed so that the same code comes back.
 * getPhotoStatus is two steps: a remote grant returns a Bundle with a result code and a content
 * URI, and then that URI is queried locally into PhotoStatus objects. One shared instance is
 * reached through getInstance.
 */
package com.miui.gallery.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GallerySdk {
    private static final String SERVICE_ACTION = "com.miui.gallery.openapisdk.GalleryCloudSdk";
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static GallerySdk sInstance = null;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each public request
     * checks it first.
     */
    private IGalleryCloudSdk mRemote;
    private final static String TAG = "MiuiGallerySdk";
    /**
     * Set only by bindService; startAlbumPage, getPhotoStatus and unBindService use it, so
     * bindService must be called before them.
     */
    private Context mContext;
    public final static String RESULT_CODE = "result_code";
    public final static String RESULT_MESSAGE = "result_message";
    /**
     * Placed after every name in insertImage, so the service gets all file names in one string.
     */
    public final static String FILE_NAME_SEPARATOR = "\n";
    /**
     * Zero means success and negatives mean errors. This class produces -1 itself when no service
     * is connected or a remote call throws, and -12 when insertImage gets null names; the other
     * values come back from the service.
     */
    public final static int REQUEST_SUCCESS = 0;
    public final static int CLIENT_REMOTE_ERROR = -1;
    public final static int REQUEST_NETWORDK_REQEUST_FAILED_ERROR = -2;
    public final static int REQUEST_TOKEN_PAST_ERROR = -3;
    public final static int REQUEST_ABLUM_DOES_NOT_EXIST_ERROR = -4;
    public final static int REQUEST_UNKONWN_ERROR = -5;
    public final static int REQUEST_PARAMETERS_ERROR = -6;
    public final static int REQUEST_NOT_LOGIN_ERROR = -7;
    public final static int REQUEST_MICLOUD_USERID_ERROR = -8;

    public final static int REQUEST_INSERTIMAGE_FILEFOLDER_IS_EMPTY = -11;
    public final static int REQUEST_INSERTIMAGE_FILENAMES_IS_EMPTY = -12;

    protected OnBindServiceListener mOnBindServiceListener = null;
    /**
     * Keeps mRemote in step with the binding and then tells the optional listener, so the listener
     * sees the new mRemote value.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            mRemote = null;
            if (mOnBindServiceListener != null) {
                mOnBindServiceListener.onServiceDisconnected();
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the generated AIDL proxy that all remote calls go through.
            mRemote = IGalleryCloudSdk.Stub.asInterface(service);
            if (mOnBindServiceListener != null) {
                mOnBindServiceListener.onServiceConnected();
            }
        };
    };

    public interface OnBindServiceListener {
        public void onServiceConnected();
        public void onServiceDisconnected();
    }

    public void setOnBindServiceListener(OnBindServiceListener l) {
        mOnBindServiceListener = l;
    }

    public static GallerySdk getInstance() {
        // Locking on the class stops two threads from each creating an instance on first use.
        synchronized (GallerySdk.class) {
            if (sInstance == null) {
                sInstance = new GallerySdk();
            }
        }

        return sInstance;
    }

    public int isCloudOpen(String appID, String token, String albumId, String albumName) {
        // Stays -1 when no service is connected or the remote call throws.
        int ret = CLIENT_REMOTE_ERROR;
        if (mRemote != null) {
            try {
                ret = mRemote.isCloudOpen(appID, token, albumId, albumName);
                Log.d(TAG, "MiuiGallerySdk isCloudOpen = " + ret);
            } catch (RemoteException e) {
            }
        }

        return ret;
    }

    public int startAlbumPage(String appID, String token, String albumId, String albumName) {
        int ret = CLIENT_REMOTE_ERROR;
        if (mRemote != null) {
            // mRemote is used here only as a connection check; the work is done by starting the
            // gallery's album-view activity, addressed by package name.
            Intent intent = new Intent(SdkContract.ACTION_CLOUD_ALBUM_VIEW);
            intent.setPackage(SdkContract.GALLERY_PACKAGE_NAME);
            intent.putExtra(SdkContract.EXTRA_APP_ID, appID);
            intent.putExtra(SdkContract.EXTRA_TOKEN, token);
            intent.putExtra(SdkContract.EXTRA_ALBUM_ID, albumId);
            intent.putExtra(SdkContract.EXTRA_ALBUM_NAME, albumName);

            mContext.startActivity(intent);
            // Success here means startActivity returned without throwing, not that the album was
            // shown.
            ret = REQUEST_SUCCESS;
        }

        return ret;
    }

    public int insertImage(String appID, String token, String albumId, String albumName, String fileFolder, ArrayList<String> fileNames) {
        int ret = CLIENT_REMOTE_ERROR;
        if (mRemote != null) {
            // A null list gives -12. An empty list is not rejected and is sent as an empty string.
            if (fileNames == null) {
                ret = REQUEST_INSERTIMAGE_FILENAMES_IS_EMPTY;
            } else {
                try {
                    StringBuilder strBuilder = new StringBuilder();
                    // For ["a.jpg", "b.jpg"] this builds "a.jpg\nb.jpg\n", with a separator after
                    // the last name too.
                    for (String name : fileNames) {
                        strBuilder.append(name+FILE_NAME_SEPARATOR);
                    }
                    ret = mRemote.insertImage(appID, token, albumId, albumName, fileFolder, strBuilder.toString());
                    Log.d(TAG, "MiuiGallerySdk insertImage = " + ret);
                } catch (RemoteException e) {
                }
            }
        }

        return ret;
    }

    private Bundle grantProviderPermission(String appID, String token, String albumId, String albumName, String packageName, int start, int limit) {
        Bundle result = null;
        if (mRemote != null) {
            try {
                result = mRemote.grantProviderPermission(appID, token, albumId, albumName, packageName, start, limit);
                Log.d(TAG, "MiuiGallerySdk grandProviderPermission = " + result);
            } catch (RemoteException e) {

            }
        }

        return result;
    }

    private static int getPhotoStatus(Context ctx, Uri uri, List<PhotoStatus> list, int start, int limit) {
        Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by position: 0 localId, 1 serverId, 2 serverStatus, 3
                // localFlag, 4 localFilePath, 5 sha1, so the provider's column order must match.
                PhotoStatus pss = new PhotoStatus(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                // Rows are appended, and the list is not cleared first, so entries the caller
                // already had remain.
                list.add(pss);
            }

            cursor.close();
        }

        // Returns 0 even when the query gives a null cursor, in which case the list is left
        // unchanged.
        return 0;
    }

    /**
     * get Photo Status data by package name, pagination information.
     *
     * @param appID       request id
     * @param token       user token
     * @param albumId     album id
     * @param albumName   album name
     * @param packageName package name passed to the gallery service when granting provider permission
     * @param list        store photo status
     * @param start       which item to requests
     * @param limit       the maximum number of items to return
     * @return if successfully. return code :0
     */
    public int getPhotoStatus(String appID, String token, String albumId, String albumName, String packageName, List<PhotoStatus> list, int start, int limit) {
        int ret = CLIENT_REMOTE_ERROR;
        if (mRemote == null)
            return ret;

        Bundle bundle = null;
        try {
            // start and limit are sent to the service here, with the grant request, rather than
            // applied to the local query.
            bundle = mRemote.grantProviderPermission(appID, token, albumId, albumName, packageName, start, limit);
            Log.d(TAG, "MiuiGallerySdk grandProviderPermission = " + bundle);
        } catch (RemoteException e) {
            return ret;
        }

        // A bundle without a code is treated as -5. Any non-zero code is returned before the URI
        // is touched.
        ret = bundle.getInt(RESULT_CODE, REQUEST_UNKONWN_ERROR);

        if (ret != REQUEST_SUCCESS) {
            return ret;
        }

        // On success, RESULT_MESSAGE carries the content URI as a string, and the URI is read with
        // the stored Context.
        Uri uri = Uri.parse(bundle.getString(RESULT_MESSAGE));
        return getPhotoStatus(mContext, uri, list, start, limit);
    }

    /**
     * bind Service. callback local result when binded
     *
     * @param context
     * @param l       if not null  callback onServiceConnected,onServiceDisconnected;
     */
    public void bindService(Context context, OnBindServiceListener l) {
        // The listener is stored before binding, so the connection callback can already see it.
        setOnBindServiceListener(l);
        mContext = context;
        Intent intent = new Intent();
        intent.setAction(SERVICE_ACTION);
        intent.setPackage(SdkContract.GALLERY_PACKAGE_NAME);
        // BIND_AUTO_CREATE creates the service if needed. Calling startService as well keeps it
        // running even after unbinding, as Android does for started services.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        mContext.startService(intent);
    }

    public void unBindService() {
        if (mConnection != null) {
            // Unbinds through the Context saved by bindService; the listener is not told, because
            // onServiceDisconnected is not called for a normal unbind.
            mContext.unbindService(mConnection);
        }
    }

    /**
     * Status of a single photo as read from the gallery's photo status provider.
     **/
    public static class PhotoStatus {
        /**
         * Each field holds one column of a row in the provider cursor, in the order the
         * constructor lists them.
         */
        public final long localId;

        /*server photos uploaded to the server unique id*/
        public final String serverId;

        /*photo state ,Flag provided  */
        public final String serverStatus;

        /**
         * local photo  or server Photo
         */
        public final String localFlag;

        /*local photo abs path*/
        public final String localFilePath;

        public final String sha1;

        /*package */PhotoStatus(long localId, String serverId, String serverStatus, String localFlag, String localFilePath, String sha1) {
            this.localId = localId;
            this.serverStatus = serverStatus;
            this.serverId = serverId;
            this.localFlag = localFlag;
            this.localFilePath = localFilePath;
            this.sha1 = sha1;
        }

        public boolean hasUploadedToServer() {
            // True only when serverStatus is exactly "custom"; null or any other value, including
            // a different case, gives false.
            return serverStatus != null && serverStatus.equals("custom");
        }

        @Override
        public String toString() {
            return "PhotoStatus(localId:" + localId + ", serverId:" + serverId + " serverStatus:" + serverStatus + " ,localFlag:" + localFlag + " ,localFilePath:" + localFilePath + " ,sha1:" + sha1;
        }
    }
}
