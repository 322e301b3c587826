/*
 * Renders through its own GPUImage like GPUView, but has only the attribute-set constructor and no
 * reset. It also keeps the most recent ShiftEffectFilter so the angle, radius and position setters
 * can change it after it is installed.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.dorvania.z13.util.filter.ShiftEffectFilter;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Measures like GPUView. The shift setters pass their values straight to shiftEffect, the
 * ShiftEffectFilter last given to setFilter.
 */
public class GPUView_Shift extends GLSurfaceView
{
	private float ratio;
	private GPUImage gpuImage;
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter filter;
	/**
	 * Replaced only when setFilter receives a ShiftEffectFilter, and null until then, so the four
	 * shift setters need such a setFilter call first.
	 */
	private ShiftEffectFilter shiftEffect;


	public GPUView_Shift(Context context, AttributeSet attrs) {
		super(context, attrs);
		ratio = 0;
		init();
	}
	private void init()
	{
		gpuImage = new GPUImage(getContext());
		gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		gpuImage.setGLSurfaceView(this);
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
	public void draw(Canvas canvas) {
		super.draw(canvas);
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

			// e.g. ratio 0.75 in 800 x 1200: 800 / 0.75 is about 1066.7, which is below 1200, so
			// the view measures 800 x 1067.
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

    public void setFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter z)
    {
		filter = z;
		// Any other filter is still drawn and returned by getFilter, but leaves shiftEffect on the
		// previous ShiftEffectFilter.
		if (z instanceof ShiftEffectFilter) {
			shiftEffect = (ShiftEffectFilter) z;
		}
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
	/**
	 * None of the shift setters calls requestRender in this class; they only pass the value on to
	 * shiftEffect.
	 */
	public void setangle(final float angle)
	{
		shiftEffect.setAngle(angle);
	}
	public void setisradius(final float radius)
	{
		shiftEffect.setIsRadius(radius);
	}
	public void setpos(float[] pos)
	{
		shiftEffect.setPosition(pos);
	}

	public void setradius(float radius)
	{
		shiftEffect.setRadius(radius);
	}
}
