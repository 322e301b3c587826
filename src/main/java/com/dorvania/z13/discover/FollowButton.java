/*
 * A TextView that paints its own centred label and switches it between a follow string and a
 * followed string. Clicks go to FollowClickListener, and requestFollow sends the follow change for
 * followUserId through CommunityApi to FollowResultCallback. onLayout stores the view size that
 * onDraw uses to place the label, and each setter calls invalidate so the next draw shows the
 * change.
 */
package com.dorvania.z13.discover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.community.net.CommunityApi;
import com.xiaomi.xy.sportscamera.R;

public class FollowButton extends TextView {

	Context context;
	int status = -1;
	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private int textSize;
	private int textColor;
	private String buttonText;
	private float textX;
	private float textY;
	private Paint.FontMetrics fontMetrics;
	private String followUserId;
	private View.OnClickListener clickListener = new FollowClickListener(this);

	/**
	 * There is no Context-only constructor, so code creating this view must pass an AttributeSet,
	 * which may be null.
	 */
	public FollowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context is assigned before init because init reads colours, sizes and strings through
		// it.
		this.context = context;
		init();
	}

	public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		textColor = context.getResources().getColor(R.color.primary_green);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.textsize_14);
		setButtonText(context.getResources().getString(R.string.pay_attention_to));
		setBackgroundResource(R.drawable.green_white_text_bg);
		setOnClickListener(clickListener);
	}

	// Centres the text horizontally and places its baseline so it is vertically centred.
	private void computeTextPosition() {
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
		// Example: ascent -20 and descent 5 give a height of 25 and an offY of 7.5. With a
		// viewHeight of 41, integer division gives 20, so the baseline sits at 27.5.
		float offY = fontTotalHeight / 2 - fontMetrics.descent;
		textX = viewWidth / 2.0F;
		textY = viewHeight / 2 + offY;
	}

	final void setButtonStatus(boolean isFollowed) {
		if (isFollowed) {
			setButtonText(context.getResources().getString(R.string.has_attentioned));
		} else {
			setButtonText(context.getResources().getString(R.string.pay_attention_to));
		}
	}

	public void setFollowUserId(String followUserId) {
		this.followUserId = followUserId;
	}

	/**
	 * setFollowUserId must be called first; the flag is passed on unchanged.
	 */
	public void requestFollow(boolean isFollowered) {
		new CommunityApi().follow(followUserId, isFollowered, new FollowResultCallback(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The label is drawn before super.onDraw, so anything the TextView draws itself appears on
		// top of it.
		computeTextPosition();
		canvas.drawText(buttonText, textX, textY, paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setButtonBackground(int resourceId) {
		setBackgroundResource(resourceId);
		invalidate();
	}

	public void setButtonText(String text) {
		this.buttonText = text;
		invalidate();
	}

	public void setButtonTextColor(int color) {
		this.textColor = color;
		invalidate();
	}
}
