/*
 * SurfaceView that hands its surface to a ClipSurfaceControl. It registers itself as its holder's
 * callback, and when the surface is created it passes the holder to the controller and then
 * signals the controller's callback that the surface is ready. setMediaPlayerControl must be
 * called before the surface is created, because surfaceCreated uses the controller without a null
 * check.
 */
package com.priberex.videoeditorui.videoClip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.priberex.videoeditorui.videoClip.controller.ClipSurfaceControl;

public class ClipSurfaceView extends SurfaceView implements SurfaceHolder.Callback {


    private ClipSurfaceControl mediaController;

    public ClipSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
        getHolder().addCallback(this);
    }

    public void setMediaPlayerControl(ClipSurfaceControl mediaController) {

        this.mediaController = mediaController;

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is attached first, so onReady can rely on the holder already being
        // set.
        mediaController.setDisplay(holder);
        mediaController.getCallback().onReady();
    }

    /**
     * Size changes and surface destruction are not passed on to the controller.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public String toString() {
        return " left = " + getLeft() + " right = " + getRight() + " top = " + getTop() + " bottom = " + getBottom() + " Width = " + getWidth() + " Height = " + getHeight();
    }
}
