/*
 * Shows one full-window guide overlay at a time: addTips builds a FrameLayout with an optional
 * full-size image and optional centered text and adds it to the root view of the given parent. The
 * static current field tracks the overlay on screen, and every way of closing it goes through
 * hide, which detaches the overlay and clears that field. While the overlay is attached it
 * consumes every key and touch it receives.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.FrameLayout;

/**
 * 显示用户操作引导信息
 */
public class UserTipsView extends FrameLayout {
	/**
	 * The overlay on screen now, or null; addTips replaces it and hide clears it.
	 */
	private static UserTipsView current;

	/**
	 * Lays a guide over the whole window of parent: the image (and the text, when not 0) until the
	 * next touch or key.
	 */
	public static void addTips(View parent, int textResId, int imageResId) {
		// Removes any earlier overlay first so two guides never stack.
		dismiss();
		Context context = parent.getContext();
		UserTipsView tips = new UserTipsView(context, null);
		if (imageResId != 0) {
			ImageView image = new ImageView(context);
			image.setImageResource(imageResId);
			tips.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (textResId != 0) {
			TextView text = new TextView(context);
			text.setText(textResId);
			tips.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		((ViewGroup) parent.getRootView()).addView(tips, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The overlay was added to parent.getRootView() cast to ViewGroup, so that root must be a
		// ViewGroup or the cast throws before current is set.
		current = tips;
	}

	public static void dismiss() {
		if (current != null) {
			current.hide();
			current = null;
		}
	}

	public UserTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Detaches from whatever parent holds the view and also marks it GONE, so the method does no
	 * harm if called twice.
	 */
	public void hide() {
		if (getParent() != null) {
			((ViewGroup)getParent()).removeView(this);
		}
		setVisibility(GONE);
		// Clears the static slot only when it still points at this overlay, so hiding an older
		// overlay cannot forget a newer one.
		if (current == this) {
			current = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		if (action == KeyEvent.ACTION_UP || action == KeyEvent.KEYCODE_BACK) {
			hide();
		}
		// Every key event is consumed, so keys never reach views under the overlay while it is up.
		return true;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Runs before any input method sees the key, so releasing Back closes the guide even while
		// a soft keyboard is open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			hide();
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == KeyEvent.KEYCODE_BACK) {
			hide();
		}
		// All touches are consumed; lifting a finger anywhere closes the guide.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == KeyEvent.KEYCODE_BACK) {
			hide();
		}
		return true;
	}

}
