/*
 * Uploads files that are queued in the download database to the logged-in user's cloud gallery
 * album. doSync runs its checks on the caller's thread (cloud support, the isInSync flag, a
 * non-empty queue, a logged-in user with an album id), then passes the upload to an AsyncTask. The
 * volatile isInSync flag is set before the task starts and cleared when the task ends, so later
 * calls return at once while an upload runs.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.alvanex.downloadfiledao.DownloadFile;
import com.miui.gallery.lib.GallerySdk;

import java.io.File;
import java.util.ArrayList;

public class CloudUtil {
    /**
     * Cleared at the end of doInBackground whether the upload succeeded, returned non-zero or
     * threw, because the exception is caught inside the task.
     */
    public static volatile boolean isInSync = false;

    public static synchronized void doSync(Context context) {
        if (!CameraApplication.isSupportCloud || isInSync) return;
        DownloadFileDBHelper dbhelper = DownloadFileDBHelper.create(context);
        ArrayList<DownloadFile> list = dbhelper.loadAll();
        // Every early return happens before isInSync is set, so a skipped sync leaves the flag
        // false and a later call can try again.
        if (list.isEmpty()) return;
        User user = UserManager.getInstance().getUser();
        if (!user.isLogin() || TextUtils.isEmpty(user.getAlbumId())) return;

        isInSync = true;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.d("CloudUtil", "doSync");
                isInSync = true;
                try {
                    ArrayList<String> images = new ArrayList<String>();
                    // Only files that still exist under Constant.MEDIA_DIR are sent; their
                    // relative paths go in the list, with MEDIA_DIR passed separately as the base
                    // directory.
                    for (DownloadFile downloadFile : list) {
                        String filePath = downloadFile.getFilepath();
                        File file = new File(Constant.MEDIA_DIR, filePath);
                        if (file.exists()) {
                            images.add(filePath);
                        }
                    }
                    int ret = GallerySdk.getInstance().insertImage("YOUR_GALLERY_APP_ID", user.getAccessToken(),
                            user.getAlbumId(), user.getAlbumName(), Constant.MEDIA_DIR, images);
                    // A return of 0 clears the rows this sync loaded, including entries whose
                    // files were missing; rows queued meanwhile, and all rows on any other result
                    // or an exception, stay for the next sync.
                    if (ret == 0) {
                        for (DownloadFile downloadFile : list) {
                            dbhelper.deleteDownloadFile(downloadFile);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isInSync = false;
                return null;
            }
        }.execute();
    }

}
