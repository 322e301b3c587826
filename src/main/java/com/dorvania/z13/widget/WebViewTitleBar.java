/*
 * A CustomTitleBar variant with an extra close view; onClick maps the ids of the left, middle,
 * right and close views to the matching TitleBarListener callback, and setCloseVisible shows or
 * hides the close view.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/**
 * 带关闭按钮的标题栏，点击事件通过 TitleBarListener 回调
 */
public class WebViewTitleBar extends CustomTitleBar {
    private TitleBarListener listener;
    private TextView closeView;

    public WebViewTitleBar(Context context) {
        super(context, null);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, every click is ignored.
        if (listener != null) {
            if (id == R.id.tvLeftTitle) {
                listener.onLeftClick();
            } else if (id == R.id.tvMiddleTitle) {
                listener.onMiddleClick();
            } else if (id == R.id.tvRightTitle) {
                listener.onRightClick();
            } else if (id == R.id.tvClose) {
                listener.onCloseClick();
            }
        }
    }

    public void setCloseVisible(boolean visible) {
        // The close view is looked up on first use and cached; if the hierarchy has no tvClose,
        // the lookup returns null and the setVisibility call below throws.
        if (closeView == null) {
            closeView = (TextView) findViewById(R.id.tvClose);
        }
        // GONE rather than INVISIBLE, so the hidden close view takes no space in the bar.
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public interface TitleBarListener {
        void onLeftClick();
        void onMiddleClick();
        void onRightClick();
        void onCloseClick();
    }

}
