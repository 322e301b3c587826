package com.syvolin.camera.callback.image;

import android.graphics.Bitmap;

/** Hears a thumbnail that CameraController loaded from the camera. */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
