/*
 * Logs this layout's tag and size through Logger.logError after every measure pass. Apart from
 * that it behaves as a plain RelativeLayout.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norvavan.video.util.Logger;

public class DebugRelativeLayout extends RelativeLayout{

    public DebugRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DebugRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth and getHeight report the size from the previous layout pass, not the one just
        // measured, so they read 0 before the first layout.
        Logger.logError(
                "DebugRelativeLayout",
                "tag = "+getTag()+
                " width = "+getWidth()+" height = "+getHeight()
        );
    }
}
