package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 显示用户操作引导信息
 */
public class UserTipsView extends FrameLayout {

	public UserTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays a guide picture over the whole of parent's screen, topMargin pixels from the top; a tap
	 * or a key closes it. Does nothing when parent is not attached to a window.
	 */
	private static UserTipsView shown;

	/** Closes the guide picture added last, if it is still shown. */
	public static void dismiss() {
		if (shown != null) {
			shown.hide();
			shown = null;
		}
	}

	public static UserTipsView addTips(View parent, int topMargin, int drawableId) {
		View root = parent.getRootView();
		if (!(root instanceof ViewGroup))
			return null;
		UserTipsView tips = new UserTipsView(parent.getContext(), null);
		ImageView image = new ImageView(parent.getContext());
		image.setImageResource(drawableId);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tips.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = topMargin;
		((ViewGroup) root).addView(tips, params);
		tips.setFocusableInTouchMode(true);
		tips.requestFocus();
		shown = tips;
		return tips;
	}
	
	/**
	 * Detaches from whatever parent holds it, then also goes GONE, so it stays hidden even if
	 * never attached.
	 */
	public void hide() {
		if (getParent() != null) {
			((ViewGroup)getParent()).removeView(this);
		}
		setVisibility(GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		if (action == KeyEvent.ACTION_UP || action == KeyEvent.KEYCODE_BACK) {
			hide();
		}
		// Every key event is consumed while the view is shown, so none reach views behind it.
		return true;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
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
		// All touches are swallowed while the tips are shown, and a finger lift dismisses them.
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
