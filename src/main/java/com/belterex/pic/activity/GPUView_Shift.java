/*
 * Displays an image through GPUImage on this GL surface, fitted CENTER_INSIDE, and sizes itself to
 * an optional width-to-height ratio exactly as GPUView does. setFilter always installs the given
 * filter and asks for a redraw, but updates shiftFilter only when the filter is a ShiftFilter. The
 * four shift setters write straight to that stored filter, so setFilter must first have been given
 * a ShiftFilter, or shiftFilter is null and they throw NullPointerException. None of these setters
 * calls requestRender itself.
 */
package com.belterex.pic.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.belterex.pic.filter.ShiftFilter;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Same image view and sizing as GPUView, plus setters that pass shift parameters to the
 * shiftFilter field, the ShiftFilter last given to setFilter.
 */
public class GPUView_Shift extends GLSurfaceView{
    private GPUImage gpuImage;//负责加载图片、滤镜设置以及生成新图
    private GPUImageFilter filter;//当前滤镜
    private ShiftFilter shiftFilter;
    private float ratio = 0;//图片宽高比

    public GPUView_Shift(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        gpuImage = new GPUImage(getContext());
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImage.setGLSurfaceView(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public Bitmap getbmp() {
        return gpuImage.getBitmapWithFilterApplied();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0, the initial value, keeps the default GLSurfaceView measurement.
        if(ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else{
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int calculatedHeight = originalHeight;
            int calculatedWidth = originalWidth;

            // Keeps the full width if width/ratio fits in the height, otherwise keeps the full
            // height. Example: 1080x1920 with ratio 0.75 gives 1440 < 1920, so 1080x1440.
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
        // A filter of another type leaves shiftFilter pointing at the previous ShiftFilter, so the
        // shift setters keep changing that filter even though it is no longer drawn.
        if (filter instanceof ShiftFilter) {
            shiftFilter = (ShiftFilter) filter;
        }
        this.gpuImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap){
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
        // Changing the ratio also discards the loaded image, so an image must be set again
        // afterwards.
        gpuImage.deleteImage();
    }
    /**
     * Needs a ShiftFilter passed to setFilter beforehand; the value reaches the filter but no
     * redraw is requested here.
     */
    public void setradius(float radius){
        shiftFilter.setRadius(radius);
    }
    public void setangle(float angle){
        shiftFilter.setAngle(angle);
    }
    /**
     * The array is handed on to the filter as given; its length and meaning are whatever
     * ShiftFilter expects.
     */
    public void setpos(float []pos){
        shiftFilter.setPosition(pos);
    }
    public void setisradius(float isRadius){
        shiftFilter.setIsRadius(isRadius);
    }
}
