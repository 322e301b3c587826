/*
 * Plays a video through a MediaPlayer built asynchronously, with an optional second MediaPlayer
 * for music that starts, pauses and rewinds together with it. prepare() pushes a signal into
 * prepareSubject; the chain set up in the constructor maps it to the data source, builds a player
 * through MediaPlayerUtils.sourceFactory, and on arrival stores and publishes the player, marks it
 * prepared and starts it if play was already requested. While playing, a poller on a single-thread
 * scheduler writes the position in seconds into progress every 50 ms; pausing or reaching the end
 * without looping stops it. The export flag blocks play(), and release() frees both players once.
 */
package com.priberex.videoeditorui.controllers;

import android.media.MediaPlayer;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.binding.rx.Subscriptions;
import com.norvavan.video.util.MediaPlayerUtils;
import com.norvavan.video.util.Preconditions;
import com.priberex.videoeditorui.test.Argument2;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class MediaPlaybackController {

    /**
     * Set only when the source factory delivers a player; null before that and after release().
     */
    private MediaPlayer player;

    private MediaPlayer musicPlayer;

    /**
     * Non-null exactly while a poller is scheduled; startPlayback checks it so repeated plays
     * never stack a second timer.
     */
    private Subscription positionSubscription;

    /**
     * Music source, recorded only after the music player prepared it; null when cleared or when
     * loading failed.
     */
    private String dataSource;

    /**
     * The wish to play, which can be set before the player exists; playing below only turns true
     * once playback has actually started.
     */
    public final ObservableValue<Boolean> playRequested = ObservableValue.of(false);

    public final ObservableValue<Boolean> playing = ObservableValue.of(false);

    /**
     * Position in seconds; seekTo writes it through Argument2.in, the poller and the completion
     * handler through Argument2.out.
     */
    public final ObservableValue<Argument2<Double>> progress = ObservableValue.of(Argument2.in(0.0));

    private final AtomicBoolean prepared = new AtomicBoolean(false);

    private final AtomicBoolean exporting = new AtomicBoolean(false);

    /**
     * A BehaviorSubject, so a subscriber arriving after preparation still receives the current
     * player.
     */
    private final rx.subjects.BehaviorSubject<MediaPlayer> playerSubject = rx.subjects.BehaviorSubject.create();

    private final PublishSubject<Void> prepareSubject = PublishSubject.create();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private static class PositionPoller implements Runnable {

        private final PublishSubject<Argument2<Double>> progressSubject = PublishSubject.create();

        private final MediaPlayer player;

        private PositionPoller(MediaPlayer player) {
            this.player = player;
        }

        private Observable<Argument2<Double>> progressObservable() {
            return progressSubject;
        }

        /**
         * Converts milliseconds to seconds, e.g. 2500 ms gives 2.5. Exceptions are swallowed
         * because scheduleAtFixedRate suppresses every later run of a task that throws.
         */
        public void run() {
            try {
                progressSubject.onNext(Argument2.out((double)player.getCurrentPosition() / 1000.0D));
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Lets an Rx callback pause playback, clearing the play request as pause() does.
     */
    public final rx.functions.Action0 stopAction = new rx.functions.Action0() {
        @Override
        public void call() {
            pause();
        }
    };

    MediaPlaybackController(String dataSource) {
        // Each signal on prepareSubject is replaced by the fixed data source and turned into a new
        // player by sourceFactory.
        this.prepareSubject.map(Functions.<Void, String>ignoreInput(Functions.constant(dataSource))).flatMap(MediaPlayerUtils.sourceFactory).subscribe(new rx.functions.Action1() {
            public void onPlayerReady(final MediaPlayer player) {
                MediaPlaybackController.this.player = player;
                MediaPlaybackController.this.playerSubject.onNext(player);
                MediaPlaybackController.this.prepared.set(true);
                // A play() that arrived before the player was ready takes effect here.
                if (MediaPlaybackController.this.playRequested.getValue()) {
                    MediaPlaybackController.this.startPlayback();
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // Rewinds in every case; when looping, polling, music and flags stay as
                        // they are and only progress returns to 0.
                        player.seekTo(0);
                        final boolean looping = player.isLooping();
                        if (!looping) {
                            MediaPlaybackController.this.cancelPositionUpdates();
                        }
                        try {
                            // Music is rewound only if it is currently playing, and paused only
                            // when the video does not loop.
                            if (musicPlayer != null && musicPlayer.isPlaying()) {
                                musicPlayer.seekTo(0);
                                if (!looping)
                                    musicPlayer.pause();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!looping) {
                            MediaPlaybackController.this.playing.set(false);
                            MediaPlaybackController.this.playRequested.set(false);
                        }
                        MediaPlaybackController.this.progress.set(Argument2.out(0.0D));
                    }
                });
            }

            @Override
            public void call(Object o) {
                onPlayerReady((MediaPlayer) o);
            }
        });
        // Sent after subscribing because a PublishSubject does not replay signals sent earlier.
        this.prepare();
    }

    /**
     * Synchronized with pausePlayback so start and pause never interleave. requireNonNull fails if
     * no player has arrived, which play() avoids by checking prepared first.
     */
    private synchronized void startPlayback() {
        Preconditions.requireNonNull(this.player).start();
        if (musicPlayer != null) {
            try {
                musicPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.playing.set(true);
        if (this.positionSubscription == null) {
            PositionPoller poller = new PositionPoller(Preconditions.requireNonNull(this.player));
            rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
            subscription.add(poller.progressObservable().subscribe(progress.asSetter()));
            // Initial delay 0 and period 50 ms give about 20 position updates per second;
            // unsubscribing the composite drops both the progress listener and the wrapped
            // scheduled future.
            subscription.add(Subscriptions.fromFuture(this.executor.scheduleAtFixedRate(poller, 0L, 50L, TimeUnit.MILLISECONDS)));
            this.positionSubscription = subscription;
        }

    }

    private synchronized void pausePlayback() {
        Preconditions.requireNonNull(this.player).pause();
        if (musicPlayer != null) {
            try {
                musicPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.playing.set(false);
        this.cancelPositionUpdates();
    }

    private void cancelPositionUpdates() {
        if (this.positionSubscription != null) {
            this.positionSubscription.unsubscribe();
            this.positionSubscription = null;
        }

    }

    public Observable<MediaPlayer> playerObservable() {
        return this.playerSubject.asObservable();
    }

    /**
     * Seconds to milliseconds, e.g. 3.25 gives 3250. Ignored until prepared; the music player is
     * not moved.
     */
    public void seekTo(double position) {
        if (this.prepared.get()) {
            Preconditions.requireNonNull(this.player).seekTo((int)(1000.0D * position));
            this.progress.set(Argument2.in(position));
        }

    }

    public void setDataSource(String dataSource) {
        // Double-checked creation so that concurrent callers build only one music player; a player
        // that already exists is reset instead so it can take a new source.
        if (musicPlayer == null) {
            synchronized (this) {
                if (musicPlayer == null) {
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            // Here player is the music player: it restarts from the start while
                            // the video still plays, so a short track repeats.
                            if (MediaPlaybackController.this.player != null && MediaPlaybackController.this.player.isPlaying()) {
                                player.seekTo(0);
                                player.start();
                            }
                        }
                    });
                }
            }
        } else {
            musicPlayer.reset();
        }
        // Cleared first so that a null argument or a failed load leaves getDataSource() returning
        // null and the music player idle.
        this.dataSource = null;
        if (dataSource != null) {
            try {
                musicPlayer.setDataSource(dataSource);
                musicPlayer.prepare();
                this.dataSource = dataSource;
                // Music starts at once only if the video is already playing; otherwise the next
                // startPlayback starts it.
                if (playing.getValue()) {
                    musicPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * An export needs a prepared player; while one runs (suspendForExport until resumeAfterExport)
     * play requests are ignored.
     */
    public boolean canExport() {
        return this.prepared.get() && !this.exporting.get();
    }

    public void suspendForExport() {
        this.exporting.set(true);
    }

    public void resumeAfterExport() {
        this.exporting.set(false);
    }

    public void play() {
        // Play requests made during an export are dropped rather than queued.
        if (this.exporting.get()) {
            return;
        }
        this.playRequested.set(true);
        if (this.prepared.get()) {
            this.startPlayback();
        }

    }

    public void pause() {
        // The request is cleared even when nothing plays, which cancels a start still waiting for
        // preparation.
        this.playRequested.set(false);
        if (this.playing.getValue()) {
            pausePlayback();
        }

    }

    public void togglePlayback() {
        // Uses the request rather than playing, so toggling during preparation cancels or queues
        // the pending start.
        if (this.playRequested.getValue()) {
            this.pause();
        } else {
            this.play();
        }

    }

    /**
     * compareAndSet makes the release run once; later calls do nothing. Errors while releasing are
     * ignored. The position poller's thread is shut down, so a released controller does not play
     * again; prepared is false afterwards.
     */
    public void release() {
        if (this.prepared.compareAndSet(true, false)) {
            this.executor.shutdown();
            try {
                Preconditions.requireNonNull(this.player).release();
            } catch (Exception e) {
            }
            player = null;
            if (musicPlayer != null) {
                try {
                    musicPlayer.release();
                } catch (Exception e) {
                }
                musicPlayer = null;
            }
        }

    }

    public boolean isPrepared() {
        return this.prepared.get();
    }

    public void prepare() {
        // A new player is requested only while prepared is false.
        if (!this.prepared.get()) {
            this.prepareSubject.onNext(null);
        }

    }
}
