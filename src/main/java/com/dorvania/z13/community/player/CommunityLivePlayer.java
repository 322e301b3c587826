/*
 * A video player view built on IjkVideoView, with a seek bar, a centre play button and a loading
 * overlay. setVideoPath starts playback and shows the loading overlay. onPrepared reads the
 * duration, hides the overlay and starts a 200 ms timer that posts the playing position to the
 * seek bar. Dragging the seek bar stops the timer, and releasing it seeks and restarts the timer.
 * seekPaused separates a user pause from other pauses for resume. destroy must be the last call
 * because it unbinds the views.
 */
package com.dorvania.z13.community.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvania.z13.widget.VideoSeekBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放视图
 */

public class CommunityLivePlayer extends FrameLayout {
    private Unbinder unbinder;
    private String videoPath;
    /**
     * True after the user pauses from the seek bar; any play click clears it.
     */
    private boolean seekPaused = false;
    private boolean isLive = false;

    @BindView(R.id.videoView)
    IjkVideoView videoView;
    @BindView(R.id.videoSeekBar)
    VideoSeekBar videoSeekBar;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    private Timer progressTimer;
    private TimerTask progressTask;

    private PlayerCallback callback;

    private int duration;
    /**
     * The largest amount by which the position has run past the prepared duration; the seek bar
     * range is widened only when this grows.
     */
    private int maxOffset = 0;

    public CommunityLivePlayer(Context context) {
        this(context, null);
    }

    public CommunityLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_community, this);
        // Binding fills the @BindView fields and must happen before any listener below touches
        // them.
        unbinder = ButterKnife.bind(this, this);
        videoSeekBar.setOnSeekBarChangedListener(new VideoSeekBar.PlayerControlListener() {
            @Override
            public void onPlayClick() {
                if (videoView.isPlaying()) {
                    seekPaused = true;
                    pause();
                    showPlayButton();
                } else {
                    seekPaused = false;
                    resume();
                    showPauseButton();
                }
            }

            @Override
            public void onProgressChanged2(int progress) {
                // The timer stops while the user drags, so its updates do not overwrite the thumb;
                // onStopTracking seeks and restarts it.
                stopProgressTimer();
                Logger.log("set progress from user:" + progress);
            }

            @Override
            public void onStopTracking(int progress) {
                videoView.seekTo(progress);
                startProgressTimer();
            }

            @Override
            public void onScaleClick() {
                if (callback != null) {
                    callback.onSeekFinished();
                }
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (null != videoView) {
                    duration = videoView.getDuration();
                    videoSeekBar.setProgressRange(duration, 0);
                    if (llLoading != null) {
                        llLoading.setVisibility(View.GONE);
                    }
                    showPauseButton();
                    startProgressTimer();
                }
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (llLoading != null) {
                            llLoading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false leaves the info event unconsumed.
                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (callback != null) {
                    callback.onError();
                }
                // Returning true marks the error as handled after the callback is told.
                return true;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (getContext() != null) {
                    showPlayButton();
                    // On completion the seek bar is reset to 0 and the play button is shown, so a
                    // click starts playback again.
                    videoSeekBar.setProgress(0);
                    videoSeekBar.setProgressText(0);
                }
            }
        });
        videoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            }
        });
    }

    private void startProgressTimer() {
        // A java.util.Timer cannot be scheduled again after cancel, so any previous timer is
        // cancelled and a new one is built each time.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (videoSeekBar != null) {
                    // The TimerTask runs on the timer's own thread; post moves the view updates to
                    // the UI thread.
                    videoSeekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null && videoView.isPlaying()) {
                                int progress = videoView.getCurrentPosition();
                                // A position past the duration widens the range. With duration
                                // 10000 and position 10500, the offset of 500 exceeds a maxOffset
                                // of 0, so maxOffset becomes 500 and the range is set from 10500.
                                // A later 10400 gives offset 400, which leaves the range
                                // unchanged.
                                if (progress > duration) {
                                    int offset = progress - duration;
                                    if (maxOffset < offset) {
                                        maxOffset = offset;
                                        videoSeekBar.setProgressRange(progress, progress);
                                    }
                                }
                                videoSeekBar.setProgress(progress);
                                videoSeekBar.setProgressText(progress);
                                Logger.log("set progress from timer: " + progress);
                            }
                        }
                    });
                }
            }
        };
        progressTimer = new Timer();
        // The first run is immediate, then the task repeats every 200 ms.
        progressTimer.schedule(progressTask, 0, 200);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    private void release() {
        if (videoView != null) {
            // Listeners are cleared before stopping, so no prepared, info or completion callback
            // reaches views that are about to be unbound.
            videoView.setOnPreparedListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnCompletionListener(null);
            videoView.stopPlayback();
            videoView.stopBackgroundPlay();
            // keep the view for the thread, the field is cleared on unbind
            final IjkVideoView view = videoView;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    view.release(true);
                }
            }).start();
        }
    }

    /**
     * 显示"暂停"键
     */
    protected void showPauseButton() {
        videoSeekBar.setPlayBackground(R.drawable.ic_scp_pause_nor);
        ivPlay.setVisibility(View.GONE);
    }

    /**
     * 显示"播放"键
     */
    protected void showPlayButton() {
        videoSeekBar.setPlayBackground(R.drawable.ic_scp_play_nor);
        ivPlay.setVisibility(View.VISIBLE);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        if (videoView != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
        if (llLoading != null) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    public void resume() {
        // There is nothing to resume until setVideoPath has been called.
        if (videoPath == null) {
            return;
        }
        // Without a user pause, playback restarts along with the timer. After a user pause on a
        // non-live video, the player seeks to its current position, starts, and pauses again 100
        // ms later, so the video stays paused.
        if (!seekPaused) {
            if (videoView != null) videoView.start();
            showPauseButton();
            startProgressTimer();
        } else {
            if (isLive) {
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.seekTo(videoView.getCurrentPosition());
                        videoView.start();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.pause();
                        }
                    }, 100);
                }
            }, 100);
        }
    }

    public void pause() {
        videoView.pause();
        // Stopping the timer keeps the seek bar from polling a paused player.
        stopProgressTimer();
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void destroy() {
        // The order matters: release still reads the bound videoView field, so it must run before
        // unbind clears it.
        stopProgressTimer();
        release();
        unbinder.unbind();
    }

    @OnClick(R.id.ivPlay)
    void onPlayClick() {
        // Clearing seekPaused makes resume take the plain restart path.
        seekPaused = false;
        resume();
        showPauseButton();
    }


    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
        // Passing false only clears the flag; it does not show the seek bar or text again.
        if (isLive) {
            videoSeekBar.hideSeekBar();
            videoSeekBar.hideProgressText();
        }
    }

    /**
     * 播放回调
     */
    public interface PlayerCallback {
        void onSeekFinished();

        void onError();
    }
}
