/*
 * Draws a filled circle sized by setSize, not by the view's measured bounds. The color starts as
 * primary green and setLayoutBg can change it; both setters invalidate so the next draw uses the
 * new values.
 */
package com.xiaomi.xy.sportscamera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.xy.sportscamera.R;

public class CameraPhotoView extends View {
	private int color;
	private int height;
	private int width;

	public CameraPhotoView(Context context) {
		this(context, null);
	}

	public CameraPhotoView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public void setSize(int height, int width) {
		this.height = height;
		this.width = width;
		invalidate();
	}

	public CameraPhotoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		setWillNotDraw(false);
		this.color = getResources().getColor(R.color.primary_green);
	}

	@Override // android.view.View
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The center is (width/2, height/2) and the radius is height/2, using integer division.
		// For example, setSize(40, 100) gives center (50, 20) and radius 20; before setSize all of
		// these are 0.
		int halfHeight = this.height / 2;
		int halfWidth = this.width / 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.color);
		canvas.drawCircle(halfWidth, halfHeight, halfHeight, paint);
	}

	public void setLayoutBg(int colorRes) {
		this.color = getResources().getColor(colorRes);
		invalidate();
	}
}
