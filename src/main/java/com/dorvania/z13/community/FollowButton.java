/*
 * TextView that paints its own centred caption and switches between two string resources for the
 * followed and not-followed states. The caption lives in text and is drawn in onDraw with a
 * separate Paint, using the width and height recorded in onLayout; each setter stores its value
 * and calls invalidate so the next draw applies it. Clicks go to FollowClickListener, and
 * sendFollowRequest calls followUsers for targetId with a FollowCallback that receives this button
 * and the requested state.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvania.z13.community.net.CommunityApi;
import com.xiaomi.xy.sportscamera.R;

public class FollowButton extends TextView {
    private String text;
    Context context;
    private String targetId;
    private Paint paint;
    private float textY, textX;
    private int viewHeight, viewWidth;
    private Paint.FontMetrics fontMetrics;
    private int textSize, textColor;
    int followState = -1;
    /**
     * Created during field initialisation, before the constructor body runs, and attached in init.
     */
    private View.OnClickListener clickListener = new FollowClickListener(this);

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Stored as a resolved colour; setButtonTextColor writes this field directly, so it must
        // also be given a colour value.
        textColor = context.getResources().getColor(R.color.primary_green);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.textsize_14);
        setButtonText(context.getResources().getString(R.string.pay_attention_to));
        setBackgroundResource(R.drawable.green_white_text_bg);
        setOnClickListener(clickListener);
    }

    private void measureText() {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        // Centres the text box vertically: with height 100, ascent -30 and descent 8, the baseline
        // is 50 - 8 + 38 / 2 = 61. viewHeight / 2 is integer division, so a height of 101 also
        // gives 50.
        float baseLineY = viewHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
        // With CENTER alignment, drawText's x is the middle of the text, so half the width centres
        // it.
        textX = viewWidth / 2f;
        this.textY = baseLineY;
    }

    final void setButtonStatus(boolean isAttention) {
        if (isAttention) {
            setButtonText(context.getResources().getString(R.string.has_attentioned));
        } else {
            setButtonText(context.getResources().getString(R.string.pay_attention_to));
        }
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void sendFollowRequest(boolean isOrNo) {
        CommunityApi.getInstance().followUsers(targetId, isOrNo, new FollowCallback(this, isOrNo));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw so colour and size changes take effect without another layout.
        measureText();
        canvas.drawText(text, textX, textY, paint);
        // The custom caption is drawn before the TextView's own drawing, which is painted over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizes come only from layout; before the first layout both are 0 and the caption is
        // positioned at the top-left.
        viewWidth = getWidth();
        viewHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setButtonBackground(int backgroundResource) {
        setBackgroundResource(backgroundResource);
        invalidate();
    }

    public void setButtonText(String text) {
        this.text = text;
        invalidate();
    }

    public void setButtonTextColor(int textColorId) {
        this.textColor = textColorId;
        invalidate();
    }


}
