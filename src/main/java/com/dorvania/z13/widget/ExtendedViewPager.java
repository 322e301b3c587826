/*
 * A ViewPager whose paging can be switched off, and which asks TouchImageView children whether
 * they can still pan before it turns the page. With scrolling disabled it neither intercepts nor
 * handles touches, so they stay with its children.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ExtendedViewPager extends ViewPager {
	
	private boolean scrollEnabled = true;
	
	public ExtendedViewPager(Context context) {
		super(context);
	}
	
	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 在图片界面时，ViewPager可以左右滑动浏览图片，图片也可以左右拖动；
	 * 是否可以拖动由TouchImageView判断，其他控件按ViewPager默认处理。
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {
			// Passes -dx to canPanHorizontally. A true result tells ViewPager that the child can
			// still scroll, so the drag stays with the image instead of paging.
			return ((TouchImageView)v).canPanHorizontally(-dx);
	    } 
	    else {
	        return super.canScroll(v, checkV, dx, x, y);
	    }
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false keeps the pager from taking touches away from its children.
		if (scrollEnabled)
			return super.onInterceptTouchEvent(event);
		else
			return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollEnabled)
			return super.onTouchEvent(event);
		else
			return false;
	}
	
	/**
	 * Takes effect from the next touch event.
	 */
	public void setScrollEnable(boolean enabled) {
		scrollEnabled = enabled;
	}
}
