/*
 * GLSurfaceView that draws an image through a GPUImage bound to itself, scaled to fit inside the
 * view with the current filter applied. A non-zero ratio makes onMeasure fit the largest box of
 * that width to height ratio into the offered size, and zero keeps normal measuring. reset puts
 * back a pass-through filter.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class GPUView extends GLSurfaceView
{
	private float ratio;
	private GPUImage gpuImage;
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter filter;
    /**
     * reset installs this filter without updating filter, so getFilter still returns the last
     * value given to setFilter.
     */
    private PassThroughFilter shiftFilter;

	public GPUView(Context context)
	{
		super(context);
		ratio = 0;
		init();
	}
	public GPUView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ratio = 0;
		init();
	}
	private void init()
	{
		gpuImage = new GPUImage(getContext());
		gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		gpuImage.setGLSurfaceView(this);
        shiftFilter = new PassThroughFilter();
		return;
	}
    public void reset()
    {
		gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImage.setFilter(shiftFilter);
        return;
    }
    public jp.co.cyberagent.android.gpuimage.GPUImageFilter getFilter()
    {
		return filter;
    }
	public Bitmap getbmp()
	{
		return gpuImage.getBitmapWithFilterApplied();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int newWidth;
			int newHeight;
			int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			
			// e.g. ratio 1.5 in 900 x 900: 900 / 1.5 = 600 < 900, so 900 x 600; in 900 x 400, 600
			// is not below 400, so round(400 * 1.5) = 600 gives 600 x 400.
			if (measuredWidth / ratio < measuredHeight) {
				newWidth = measuredWidth;
				newHeight = Math.round(measuredWidth / ratio);
			} else {
				newWidth = Math.round(measuredHeight * ratio);
				newHeight = measuredHeight;
			}
			
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY));
		}

	}

    /**
     * The filter is recorded for getFilter, and requestRender asks for a redraw with it.
     */
    public void setFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter z)
    {
		filter = z;
		gpuImage.setFilter(z);
		requestRender();
    }


	public void setImage(final Bitmap bitmap) {
		gpuImage.b();
		gpuImage.a(bitmap);
	}

	
	public void setImage(final Uri uri) {
		gpuImage.setImage(uri);
	}

	public void setImage(final File file) {
		gpuImage.setImage(file);
	}
	/**
	 * requestLayout makes onMeasure run again with the new ratio.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
		gpuImage.b();
	}


}
