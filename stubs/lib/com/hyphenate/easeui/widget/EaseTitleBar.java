/* Stand-in for the EaseUI kit's title bar (the Hyphenate UI kit is not served): left button, title, right button. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lays out a left image, a centred title and a right image in code, and reads no attributes.
 * Clicks go to the left and right containers, not to the images. With only a Context constructor,
 * it cannot be inflated from XML.
 */
public class EaseTitleBar extends FrameLayout {
    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        super(context);
        leftLayout = new FrameLayout(context);
        leftImage = new ImageView(context);
        leftLayout.addView(leftImage);
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightLayout = new FrameLayout(context);
        rightImage = new ImageView(context);
        rightLayout.addView(rightImage);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public FrameLayout getRightLayout() {
        return rightLayout;
    }
}
