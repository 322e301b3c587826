/*
 * A composite playback bar built from the widget_seekbar layout: a play button, a clickable scale
 * area, a SeekBar and a time label showing "current / total". Callers set the range with
 * setProgressRange or setVideoLength and move the thumb with setProgress; the shared duration
 * field bounds both and supplies the total in the text. User drags update the label and stream
 * positions to PlayerControlListener, and on release both listener slots get the final position.
 * Times are treated as milliseconds and shown as m:ss or h:mm:ss.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class VideoSeekBar extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private ImageView playButton, scaleButton;
    private PlayerControlListener listener;
    private OnSeekBarChangedListener seekListener;
    private SeekBar seekBar;
    private TextView timeText;
    private LinearLayout scaleLayout;
    /**
     * Total length in milliseconds from the last accepted setProgressRange; 0 until then, which
     * makes setProgress accept only 0.
     */
    private int duration;

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Fills the video_play_time string resource with the formatted current time and total
     * duration.
     */
    private String formatProgressText(int progress) {
        return String.format(getResources().getString(R.string.video_play_time), formatTime(progress), formatTime(duration));
    }

    /**
     * Worked example: 3725400 ms rounds to 3725 s, giving hour 1, minute (3725-3600)/60 = 2,
     * second 5, so "1:02:05"; 65000 ms gives "01:05". Hours are not zero-padded, and negative
     * input shows "00:00".
     */
    private String formatTime(int time) {
        if (time < 0)
            time = 0;
        // Rounds to the nearest second rather than truncating, so 1500 ms shows as 2 s.
        time = (int) Math.round((time) / 1000.0);//转换为秒
        String timeStr = null;
        int hour = 0;
        int minute = 00;
        int second = 0;
        hour = time / 3600;
        minute = (time - hour * 3600) / 60;
        second = time % 60;
        if (hour > 0)//（小时:分:秒）
        {
            if (minute < 10) {
                if (second < 10) {
                    timeStr = hour + ":0" + minute + ":0" + second;
                } else {
                    timeStr = hour + ":0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    timeStr = hour + ":" + minute + ":0" + second;
                } else {
                    timeStr = hour + ":" + minute + ":" + second;
                }
            }
        } else//分:秒
        {
            if (minute < 10) {
                if (second < 10) {
                    timeStr = "0" + minute + ":0" + second;
                } else {
                    timeStr = "0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    timeStr = minute + ":0" + second;
                } else {
                    timeStr = minute + ":" + second;
                }
            }
        }
        return timeStr;
    }

    /**
     * Child ids come from two R classes, so widget_seekbar must contain all of them or a later
     * call on the missing view throws; the click listener goes on scaleLayout, not scaleButton,
     * which is why onClick checks llScale.
     */
    private void initView() {
        View view = View.inflate(this.getContext(), R.layout.widget_seekbar, null);
        seekBar = view.findViewById(com.yi.player.R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = view.findViewById(com.yi.player.R.id.imgPlay);
        scaleButton = view.findViewById(com.yi.player.R.id.imgScale);
        scaleLayout = view.findViewById(R.id.llScale);
        playButton.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        timeText = view.findViewById(R.id.tvTime);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideScaleButton() {
        scaleLayout.setVisibility(View.GONE);
    }

    /**
     * When progress exceeds duration the whole call is ignored, leaving the old duration, text and
     * max; for example (60000, 70000) changes nothing. Max is set before progress so the new
     * progress is not clamped to the old max.
     */
    public void setProgressRange(int duration, int progress) {
        if (progress <= duration) {
            this.duration = duration;
            timeText.setText(formatProgressText(progress));
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
        }
    }

    public void showScaleButton() {
        scaleLayout.setVisibility(View.VISIBLE);
    }

    public void hideSeekBar() {
        seekBar.setVisibility(GONE);
    }

    public void hideProgressText() {
        timeText.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yi.player.R.id.imgPlay:
                if (listener != null) {
                    listener.onPlayClick();
                }
                break;
            case R.id.llScale:
                if (listener != null) {
                    listener.onScaleClick();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags refresh the label and notify; setProgress from code does not change the
        // text, so callers pair it with setProgressText.
        if (fromUser) {
            timeText.setText(formatProgressText(progress));
            if (listener != null) {
                listener.onProgressChanged2(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            // Both listener slots receive the final thumb position when a drag ends.
            listener.onStopTracking(seekBar.getProgress());
        }
        if (seekListener != null) {
            seekListener.onSeekBarChanged(seekBar.getProgress());
        }
    }

    /**
     * Enables or disables the seek bar, play button and scale area together; scaleButton itself is
     * left as is.
     */
    public void setCompoundEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        playButton.setEnabled(enabled);
        scaleLayout.setEnabled(enabled);
    }

    /**
     * The two overloads fill separate slots, so setting one kind of listener keeps the other.
     */
    public void setOnSeekBarChangedListener(PlayerControlListener listener) {
        this.listener = listener;
    }

    public void setOnSeekBarChangedListener(OnSeekBarChangedListener listener) {
        this.seekListener = listener;
    }

    /**
     * Keeps the current thumb position; if that position is past the new length, setProgressRange
     * ignores the call and the length stays unchanged.
     */
    public void setVideoLength(int duration) {
        setProgressRange(duration, seekBar.getProgress());
    }

    public void setPlayBackground(int resId) {
        playButton.setImageResource(resId);
    }

    public void setPlayBackground(Drawable drawable) {
        playButton.setImageDrawable(drawable);
    }

    /**
     * Values outside 0..duration are dropped silently instead of being clamped.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= duration) {
            seekBar.setProgress(progress);
        }
    }

    public void setProgressText(int progress) {
        timeText.setText(formatProgressText(progress));
    }

    public void setScaleBackground(Drawable drawable) {
        scaleButton.setImageDrawable(drawable);
    }

    public void setSeekBackground(Drawable drawable) {
        seekBar.setThumb(drawable);
    }

    /**
     * onProgressChanged2 fires repeatedly during a user drag, onStopTracking once on release.
     */
    public interface PlayerControlListener {
        public void onPlayClick();

        public void onProgressChanged2(int progress);

        public void onScaleClick();

        public void onStopTracking(int progress);
    }

    public interface OnSeekBarChangedListener {
        public void onSeekBarChanged(int progress);
    }
}
