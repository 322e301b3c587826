package com.xiaomi.xy.sportscamera.camera;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.syvolin.camera.callback.image.BitmapCallback;

/** The album's handle on the camera's thumbnail loading, done by CameraFileControlUtil. */
public class CameraController {
    private static CameraController instance;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /** Thumbnails are loaded as the given type from now on ("thumb", "idr"). */
    public void startLoading(String type) {
        CameraFileControlUtil.getInstance().setThumbnailType(type);
    }

    /** Drops the thumbnail loads still waiting. */
    public void stopLoading() {
        CameraFileControlUtil.getInstance().clearThumbnailQueue();
    }

    public void release() {
        CameraFileManager.getInstance().release();
    }

    /** Loads the file's thumbnail of the given type into the view; the callback gets the bitmap. */
    public void loadImage(String type, FileItem item, ImageView imageView, final BitmapCallback callback) {
        // CameraFileControlUtil loads only into a view whose camera_imageview_key tag is the file's
        // path (the plain tag is Glide's on the album's cells), and drains only the queue of the type
        // last set.
        imageView.setTag(com.belterex.pic.R.integer.camera_imageview_key, item.getPath());
        startLoading(type);
        CameraFileControlUtil.getInstance().displayThumbnail(type, item, imageView, new CameraFileControlUtil.ThumbnailDownLoadListener() {
            @Override
            public void onDownLoadFailed() {
            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }

            @Override
            public void onDownLoadCanceled() {
            }

            @Override
            public void onDownLoadStart() {
            }
        });
    }
}
