/*
 * Shows a battery gauge whose fill is a ClipDrawable, in either a normal or a charging layout.
 * switchLayout replaces the inflated child and re-reads the progress image and its drawable, so
 * setProgress and setBg act on whichever layout is current. setProgress passes the level through a
 * Handler, which applies it on the thread that created this view.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

public class CustomBatteryLoading extends FrameLayout {

    private ImageView progressImage;
    private ClipDrawable progressDrawable;
    private int level = 0;
    private boolean charging = false;
    View progressView;

    public CustomBatteryLoading(Context context) {
        this(context, null, 0);
    }

    public CustomBatteryLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBatteryLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        switchLayout(context, false);
    }

    /**
     * The chosen layout must contain an iv_progress image whose drawable is a ClipDrawable, or the
     * lookup and cast below fail.
     */
    public void switchLayout(Context context, boolean isCharging) {
        if (progressView != null) {
            // The previous child is removed first, so only one gauge layout is attached and
            // findViewById finds its image.
            removeView(progressView);
        }
        if (!isCharging) {
            progressView = LayoutInflater.from(context).inflate(R.layout.custom_status_battery, null);
        } else {
            progressView = LayoutInflater.from(context).inflate(R.layout.custom_status_battery_charge, null);
        }
        addView(progressView);
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        progressDrawable = (ClipDrawable) progressImage.getDrawable();
    }

    public void setBg(int resId) {
        if (progressImage != null) {
            progressImage.setBackgroundResource(resId);
        }
    }

    /**
     * @param length value in {0~100}
     */
    public void setProgress(int length) {
        Logger.logWithTag("debug_battery", "setProgress level: " + length);
        // Values outside 0 to 100 are ignored, and the gauge keeps its previous level.
        if (length > 100 || length < 0)
            return;

        // ClipDrawable levels run from 0 to 10000, so 45 becomes 4500 and shows 45 percent of the
        // image.
        level = length * 100;
        levelHandler.sendEmptyMessage(291);
    }

    /**
     * Created with no Looper argument, this Handler binds to the Looper of the thread that
     * constructs the view, so the drawable is updated on that thread.
     */
    private Handler levelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    // The shared level field is read when the message runs, so after several quick
                    // calls the last stored value is applied.
                    progressDrawable.setLevel(level);
                    break;
                default:
                    break;
            }
        }
    };
}
