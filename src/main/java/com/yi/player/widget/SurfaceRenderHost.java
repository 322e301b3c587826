/*
 * Defines how a rendering Surface is exposed and how listeners learn that it was created, resized
 * (with or without a pixel format) or destroyed; each callback receives the provider.
 */
package com.yi.player.widget;

import android.view.Surface;

/**
 * 描述: 渲染Surface的提供者及其生命周期回调
 */

public interface SurfaceRenderHost {
    public interface SurfaceProvider
    {
        Surface getSurface();
    }

    public interface SurfaceCallback
    {
        void onSurfaceCreated(SurfaceProvider holder);
        void onSurfaceChanged(SurfaceProvider holder, int width, int height);
        void onSurfaceChangedWithFormat(SurfaceProvider holder, int format, int width, int height);
        void onSurfaceDestroyed(SurfaceProvider holder);
    }
}
