/*
 * Defines the player-independent state machine shared by the hard and soft controllers, with a
 * BehaviorSubject that holds the current Status and replays it to new subscribers. The public
 * calls play, pause, seek and setDataSource check the current status first and only then call the
 * subclass hook. An IllegalStateException from the player is turned into ERROR with extra -51001.
 * create keeps one static instance and releases the previous one before building the requested
 * type. progressChecker runs on the Handler and turns player positions into PLAY events.
 */
package com.yi.player.control;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class MediaControl {

    protected abstract void doPlay();

    public abstract void seekAndPlay(int time);

    protected abstract void doSeek(long time);

    public abstract void setSurface(Surface Surface);

    public abstract void setDisplay(SurfaceHolder display);

    protected abstract void doSetDataSource(String url);

    protected abstract void doPause();

    protected abstract void doRelease();

    public abstract int getCurrentPosition();

    public abstract boolean isPlaying();

    /**
     * Seeks only in START, PLAY, PAUSE or COMPLETE. An IllegalStateException from the player becomes
     * ERROR with extra -51001.
     */
    public void seek(long time) {
        if (canSeek()) {
            try {
                doSeek(time);
            } catch (IllegalStateException e) {
                status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(defaultErrorWhat, -51001)));
            }
        }
    }

    public void setDataSource(String url) {
        if (canSetDataSource(url)) {
            doSetDataSource(url);
        }
    }

    protected boolean canSetDataSource(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The subject starts at IDLE, so a source is accepted only before anything else has
        // happened; nothing in these classes moves the status back to IDLE, so each controller
        // takes a single source.
        if (status.hasValue() && status.getValue() != Status.IDLE) {
            return false;
        }
        return true;
    }

    public Observable<Status> getStatusObservable() {
        // Subscribers get the current status immediately on subscribe, then every later change.
        return this.status;
    }

    public void play() {
        if (canPlay()) {
            try {
                doPlay();
            } catch (IllegalStateException ex) {
                status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(defaultErrorWhat, -51001)));
            }
        }
    }

    public void pause() {
        if (canPause()) {
            try {
                doPause();
            } catch (IllegalStateException ex) {
                status.onNext(Status.ERROR.setInfo(new StatusInfo.ErrorInfo(defaultErrorWhat, -51001)));
            }
        }
    }

    private boolean canPlay() {
        Log.d(tag, "play : " + String.valueOf(status.getValue()));
        // PLAY is set only by progressChecker, so play() is refused while progress is being
        // reported. It is allowed from any other non-error state after preparing, such as START,
        // PREPARED, PAUSE or COMPLETE.
        if (status.getValue() == Status.IDLE
                || status.getValue() == Status.PREPARING
                || status.getValue() == Status.PLAY) {
            return false;
        } else if (status.getValue() == Status.ERROR) {
            // Re-emits the current ERROR so subscribers see the failure again instead of the call
            // silently doing nothing.
            status.onNext(status.getValue());
            return false;
        } else {
            return true;
        }
    }

    protected boolean canPause() {
        Log.d(tag, "pause");
        // Pause is refused before preparation completes and when already paused; PREPARED, START,
        // PLAY and COMPLETE are accepted.
        if (status.getValue() == Status.IDLE
                || status.getValue() == Status.PREPARING
                || status.getValue() == Status.PAUSE) {
            return false;
        } else if (status.getValue() == Status.ERROR) {
            status.onNext(status.getValue());
            return false;
        } else {
            return true;
        }
    }

    public void release() {
        // doRelease runs only once a data source has moved the status out of IDLE. The static
        // instance is cleared either way, so the next create does not release this one again.
        if (hasPlayer()) {
            doRelease();
        }
        instance = null;
    }

    protected boolean hasPlayer() {
        return status.getValue() != Status.IDLE;
    }

    /**
     * False in IDLE and ERROR; both controllers require this in isPlaying.
     */
    protected boolean isActive() {
        return status.getValue() != Status.IDLE && status.getValue() != Status.ERROR;
    }

    /**
     * Synchronized so two concurrent calls cannot both see and replace the same previous instance;
     * a null type throws NullPointerException from the switch.
     */
    public static synchronized MediaControl create(MediaControlType type) {
        if (instance != null) {
            instance.release();
        }
        switch (type) {
            case HARD:
                instance = new HardMediaControl();
                break;
            case SOFT:
                instance = new SoftMediaControl();
                break;
        }
        return instance;
    }

    protected boolean canSeek() {
        // Seek is allowed from PAUSE and COMPLETE, so a finished video can be rewound; PREPARED is
        // refused, which is why seekAndPlay calls play() first.
        if (status.getValue() == Status.START
                || status.getValue() == Status.PLAY
                || status.getValue() == Status.PAUSE
                || status.getValue() == Status.COMPLETE) {
            return true;
        } else if (status.getValue() == Status.ERROR) {
            status.onNext(status.getValue());
            return false;
        } else {
            return false;
        }
    }

    /**
     * Starts with IDLE, so hasValue() is true from construction on.
     */
    protected BehaviorSubject<Status> status = BehaviorSubject.create(Status.IDLE);
    private static MediaControl instance;
    private String tag = "MediaControl";
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so create() must run on a
     * thread with a Looper, and all progress polling runs there.
     */
    protected Handler handler = new Handler();
    /**
     * Used as the what code for errors raised by these classes rather than by the player.
     */
    public static int defaultErrorWhat = -5000;

    public enum MediaControlType {
        HARD,
        SOFT
    }

    public enum Status {
        IDLE,
        PREPARING,
        PREPARED,
        START,
        PLAY,
        PAUSE,
        COMPLETE,
        INFO,
        ERROR,
        SIZE_CHANGE,
        SCALE,
        SURFACE_CHANGE;

        public StatusInfo getInfo() {
            return info;
        }

        /**
         * Stores the payload on the shared enum constant itself and returns that constant, so
         * getInfo yields whichever payload was set last on it.
         */
        public Status setInfo(StatusInfo info) {
            this.info = info;
            return this;
        }

        private StatusInfo info;
    }

    // progress checker, reports the position every 100 ms
    protected Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "checkProgress Status: " + String.valueOf(status.getValue()) + " progress = " + getCurrentPosition());
            // Stops polling without rescheduling once an error has been reported.
            if (status.getValue() == Status.ERROR) {
                return;
            }
            int pos = getCurrentPosition();
            // A negative position is the -1 returned when no player exists, which ends the
            // polling.
            if (pos < 0) {
                handler.removeCallbacks(progressChecker);
                return;
            }
            if (pos >= 200) { // do not notify before 200ms
                status.onNext(Status.PLAY.setInfo(new StatusInfo.ProgressInfo(pos)));
            }
            // Reschedules itself; doPause, onCompletion and onError remove it.
            handler.postDelayed(progressChecker, 100);
        }
    };
}
