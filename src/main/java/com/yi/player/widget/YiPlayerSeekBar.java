/*
 * Wraps a SeekBar and time labels from its own layout, and publishes the user's seeks as
 * (position, finished) pairs on a PublishSubject, which replays nothing to late subscribers. The
 * player pushes duration and position in through setAllTime and setPlayTime. Only changes made by
 * the user's finger are published.
 */
package com.yi.player.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yi.player.R;
import com.yi.player.databinding.WidgetYiPlayerSeekbarBinding;
import com.yi.player.util.TimeUtil;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The player's seek bar with the played and total time. Dragging publishes (time, false) and
 * letting go publishes (time, true), which is when the player seeks.
 */
public class YiPlayerSeekBar extends FrameLayout {
    private WidgetYiPlayerSeekbarBinding binding;
    private final PublishSubject<Pair<Long, Boolean>> seekSubject = PublishSubject.create();
    private long duration;

    public YiPlayerSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public YiPlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YiPlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.widget_yi_player_seekbar, this, true);
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code, as in bindProgress, is not published. During a drag, the
                // shown position follows the finger at once.
                if (fromUser) {
                    binding.setPosition((long) progress);
                    seekSubject.onNext(new Pair<>((long) progress, false));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go publishes the final progress with true; the drag events before it
                // carried false.
                seekSubject.onNext(new Pair<>((long) seekBar.getProgress(), true));
            }
        });
    }

    public static void bindProgress(SeekBar seekBar, long position, long duration) {
        // Max is the duration and progress is capped at it: a position of 70000 with a duration of
        // 60000 shows 60000, a full bar.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) Math.min(position, duration));
    }

    public static void bindTime(TextView textView, long time) {
        textView.setText(TimeUtil.formatTime(time));
    }

    public Observable<Pair<Long, Boolean>> getSeekObservable() {
        return seekSubject;
    }

    public void setAllTime(int allTime) {
        // Kept here as well as in the binding, so getDuration can answer without reading the
        // binding.
        duration = allTime;
        binding.setDuration(duration);
    }

    public void setPlayTime(int playTime) {
        binding.setPosition((long) playTime);
    }

    public void reset() {
        // Moves only the position back to 0; the duration stays.
        binding.setPosition(0L);
    }

    public long getDuration() {
        return duration;
    }
}
