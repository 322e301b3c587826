/*
 * Image view that draws crop highlights over the picture and keeps them aligned with the image as
 * it is panned, zoomed or laid out. A pan shifts each highlight's matrix by the same offset, while
 * a zoom or layout resets it to the view's unrotated matrix. On touch down, the first highlight
 * that reports a hit is selected and set to move or grow. Later moves from the same pointer pass
 * it the drag offset, and touch up clears the selection and centers the image.
 */
package com.dorvania.z13.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	/**
	 * Highlights are hit-tested in list order, so when they overlap the one added first is
	 * selected.
	 */
	ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
	CropHighlight selectedHighlight;
	private int handleMode;
	private float lastX;
	private float lastY;
	private int pointerId;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onPan(float dx, float dy) {
		super.onPan(dx, dy);
		for (CropHighlight highlight : highlights) {
			highlight.matrix.postTranslate(dx, dy);
			highlight.invalidate();
		}
	}

	@Override
	protected void onZoom(float scale, float centerX, float centerY) {
		super.onZoom(scale, centerX, centerY);
		for (CropHighlight highlight: highlights) {
			highlight.matrix.set(getUnrotatedMatrix());
			highlight.invalidate();
		}
	}

	public void addHighlight(CropHighlight hv) {
		highlights.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (CropHighlight highlight : highlights) {
			highlight.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Highlight matrices are only refreshed once BitmapHolder has a bitmap.
		if (BitmapHolder.getBitmap() == null) {
			return;
		}

		for (CropHighlight highlight: highlights) {
			highlight.matrix.set(getUnrotatedMatrix());
			highlight.invalidate();
			if (highlight.hasFocus()) {
				updateHighlight(highlight);
			}
		}
	}

	private void updateHighlight(CropHighlight hv) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			boolean found = false;
			for (CropHighlight highlight : highlights) {
				// 1 means the touch missed this highlight
				final int edge = highlight.getHit(event.getX(), event.getY());
				if (edge != 1) {
					found = true;
					handleMode = edge;
					selectedHighlight = highlight;
					break;
				}
			}
			// When no highlight was hit, nothing is selected, so later moves only recenter the
			// image and the event is still consumed.
			if (!found) {
				break;
			}

			lastX = event.getX();
			lastY = event.getY();
			pointerId = event.getPointerId(event.getActionIndex());
			// 32 means the touch is inside the highlight, so it moves instead of growing
			selectedHighlight.setMode(handleMode == 32 ? CropMode.Move : CropMode.Grow);
			break;

		case MotionEvent.ACTION_UP:
			if (selectedHighlight != null) {
				updateHighlight(selectedHighlight);
				selectedHighlight.setMode(CropMode.None);
			}
			selectedHighlight = null;
			center();
			break;

		case MotionEvent.ACTION_MOVE:
			if (selectedHighlight != null) {
				if (event.getPointerId(event.getActionIndex()) == pointerId) {
					selectedHighlight.handleMotion(handleMode, event.getX() - lastX, event.getY()
							- lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			// At scale 1 the image is recentered after each move.
			if (getScale() == 1F) {
				center();
			}
			break;
		}
		// Every touch event is consumed, including those that hit no highlight.
		return true;
	}
}
