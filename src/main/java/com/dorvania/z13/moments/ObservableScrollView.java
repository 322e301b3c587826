/*
 * A ScrollView that passes each scroll-position change to at most one listener, after the
 * superclass has handled the change.
 */
package com.dorvania.z13.moments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private ScrollViewListener scrollListener = null;
	
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, it scrolls like a plain ScrollView. l and t are the new offsets;
		// oldl and oldt are the previous ones.
		if (scrollListener != null)
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
	}
	
	/**
	 * A later call replaces the earlier listener, and null stops the forwarding.
	 */
	public void setScrollViewListener(ScrollViewListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
