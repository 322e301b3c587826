/*
 * Computes the size a video view should measure to. Callers first set the video size, screen size
 * and rotation, then call doMeasure during the view's measure pass and read the two getters. When
 * the video size is known, the video is scaled to the largest size that fits inside the screen
 * while keeping its aspect ratio. Otherwise the platform default sizes from the measure specs are
 * used.
 */
package com.yi.player.widget;

import android.view.View;

import com.yi.player.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 描述: 测量辅助类
 */


public final class MeasureHelper
{
    private WeakReference<View> viewRef;
    private int    videoWidth;
    private int    videoHeight;
    private int    screenWidth;
    private int    screenHeight;

    private int    measuredWidth;
    private int    measuredHeight;
    private int    videoRotationDegree;
    private int    aspectMode = 0;
    /**
     * When true and the rotation is 90 or 270, doMeasure fits the video with its sides swapped and
     * then swaps the result back.
     */
    private boolean swapForRotation = false;


    public MeasureHelper(View view)
    {
        viewRef = new WeakReference<>(view);
    }

    /** 设置缩放模式. */
    public void setAspectMode(int mode)
    {
        aspectMode = mode;
    }

    /** 设置视频旋转角度. */
    public void setVideoRotation(int degree)
    {
        videoRotationDegree = degree;
    }

    /** 设置视频尺寸. */
    public void setVideoSize(int width, int height)
    {
        videoWidth = width;
        videoHeight = height;
    }

    /** 旋转90/270度时是否交换宽高. */
    public void setSwapForRotation(boolean swapForRotation)
    {
        this.swapForRotation = swapForRotation;
    }

    public void setScreenSize(int screenWidth, int screenHeight)
    {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //默认measure
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);


        if (videoHeight != 0 && videoWidth != 0)
        {
            // 屏幕尺寸未知时保持上次测量结果
            if(screenWidth == 0 || screenHeight == 0) {
                // Before any measure has completed, both results are still 0.
                return;
            }
            Logger.log("initSurfaceLayout screenWidth = "+screenWidth+" screenHeight = "+screenHeight + " mVideoRotationDegree = " + videoRotationDegree);
            int WIDTH = videoWidth;
            int HEIGHT = videoHeight;

            // Swapping before scaling makes the fit use the size the video takes up on screen
            // after a quarter turn.
            if (swapForRotation && (videoRotationDegree == 90 || videoRotationDegree == 270)) {
                WIDTH = videoHeight;
                HEIGHT = videoWidth;
            }
            Logger.log("initSurfaceLayout WIDTH = "+WIDTH+" HEIGHT = "+HEIGHT);


            // 按比例缩放到屏幕内
            float zoomRadio = Math.max((float)WIDTH/screenWidth, (float)HEIGHT/screenHeight) ;
            // Dividing by the larger ratio brings that side exactly to the screen edge and leaves
            // the other side at or under its limit, and it also scales up a video that is smaller
            // than the screen. For example, 1920x1080 on a 1080x1920 screen gives ratios 1.78 and
            // 0.5625, so the width becomes 1080 and the height 607.5, which rounds up to 608.
            measuredWidth = (int) Math.ceil((float) WIDTH / zoomRadio);
            measuredHeight = (int) Math.ceil((float) HEIGHT / zoomRadio);

            // Swapping back reports the size in the video's unrotated orientation.
            if (swapForRotation && (videoRotationDegree == 90 || videoRotationDegree == 270)) {
                int temp = measuredWidth;
                measuredWidth = measuredHeight;
                measuredHeight = temp;
            }
            Logger.log("initSurfaceLayout mMeasuredWidth = "+measuredWidth+" mMeasuredHeight = "+measuredHeight);
            return;
        }

        // Without both video dimensions, this uses each spec's size, or the video dimension when
        // the spec is UNSPECIFIED.
        measuredWidth = width;
        measuredHeight = height;

    }

    public int getMeasuredWidth()
    {
        return measuredWidth;
    }

    public int getMeasuredHeight()
    {
        return measuredHeight;
    }

}
