/*
 * Shows an image through GPUImage on this GL surface, fitted CENTER_INSIDE, with one filter
 * applied, and can size itself to a fixed width-to-height ratio. setRatio stores the ratio, asks
 * for a new layout and drops the loaded image, so an image has to be set again after it. setFilter
 * records the filter, hands it to GPUImage and asks for a redraw. refresh instead installs the
 * FilterParamAdapter without touching the filter field, so getFilter still returns the last
 * setFilter value. getbmp renders the current image with the active filter into a new bitmap.
 */
package com.belterex.pic.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUView extends GLSurfaceView{
    private GPUImage gpuImage;//负责加载图片、滤镜设置以及生成新图
    private GPUImageFilter filter;//当前滤镜
    private FilterParamAdapter adapter;//滤镜参数调整适配器
    private float ratio = 0;//图片宽高比

    public GPUView(Context context) {
        super(context);
        init();
    }

    public GPUView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        gpuImage = new GPUImage(getContext());
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImage.setGLSurfaceView(this);
        adapter = new FilterParamAdapter();
    }

    //重置缩放方式并重新加载参数调整滤镜
    public void refresh(){
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // Only GPUImage's filter changes here; the filter field keeps the value from the last
        // setFilter call.
        this.gpuImage.setFilter(adapter);
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public Bitmap getbmp() {
        return gpuImage.getBitmapWithFilterApplied();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0, the initial value, leaves sizing to the normal GLSurfaceView measurement.
        if(ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else{
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int calculatedHeight = originalHeight;
            int calculatedWidth = originalWidth;

            // Keeps the full width if the height it implies fits, otherwise keeps the full height.
            // Example: 1080x1920 with ratio 1.5 gives 1080/1.5 = 720 < 1920, so 1080x720; with
            // ratio 0.5, 2160 is not below 1920, so the width becomes 1920*0.5 = 960.
            if(originalWidth/ratio < calculatedHeight){
                calculatedHeight = Math.round((float)originalWidth/ratio);
            }
            else{
                calculatedWidth = Math.round((float)originalHeight*ratio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setFilter(GPUImageFilter filter){
        this.filter = filter;
        this.gpuImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap){
        // Drops the previous image before loading the bitmap.
        gpuImage.deleteImage();
        gpuImage.setImage(bitmap);
    }

    public void setImage(Uri uri){
        gpuImage.setImage(uri);
    }

    public void setImage(File file){
        gpuImage.setImage(file);
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
        requestLayout();
        // The ratio change also discards the loaded image, so the caller must set the image again.
        gpuImage.deleteImage();
    }
}
