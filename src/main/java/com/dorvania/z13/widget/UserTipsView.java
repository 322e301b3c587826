package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 显示用户操作引导信息
 */
public class UserTipsView extends FrameLayout {

	public UserTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
