/*
 * Runs the video editing screen: it reads the input path, config and optional display rectangle
 * from the launching intent, builds a preview controller and an input controller, and finishes if
 * either cannot be made. Player state drives the play button's fade and the elapsed and total time
 * labels through Rx subscriptions observed on the main thread. One observable display rectangle is
 * shared by the player layout and the export size, and both wait for it. A running export is held
 * in volatile fields so lifecycle callbacks can stop or cancel it, and its outcome, like a back
 * press, goes to the config's completion callback with a summary of the edits.
 */
package com.priberex.videoeditorui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvavan.video.AVQueueCancelledException;
import com.norvavan.video.enc.CancelerFactory;
import com.norvavan.video.enc.CaptureEncoder;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.functional.math.operator.Doubles;
import com.norvavan.video.gl.ShaderFiles;
import com.norvavan.video.encode.AVQueue;
import com.norvavan.video.encode.VideoSegment;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.ExportRatio;
import com.norvavan.video.util.Optional2;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.Size;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.controllers.TimelineController;
import com.priberex.videoeditorui.controllers.VEInputController;
import com.priberex.videoeditorui.controllers.VEProgressController;
import com.priberex.videoeditorui.controllers.VideoPreviewController;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.layout.VEActivityLayout;
import com.priberex.videoeditorui.pojos.MusicItemOutput;
import com.priberex.videoeditorui.pojos.VEFilterItem;
import com.priberex.videoeditorui.pojos.VEImportedMusic;
import com.priberex.videoeditorui.pojos.VEMusic;
import com.priberex.videoeditorui.test.Argument2;
import com.priberex.videoeditorui.utils.EditResult;
import com.priberex.videoeditorui.utils.ElementUnion;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lifecycle-bound subscriptions come from the Rx lifecycle base class, so streams composed with
 * bindToLifecycle end when the activity is destroyed.
 */
public class VideoEditorActivity extends RxFragmentActivity {

    @BindView(R.id.video_edit_play_button)
    public ImageButton playButton;

    @BindView(R.id.currentTime)
    public TextView currentTimeTv;
    @BindView(R.id.duration)
    public TextView durationTv;

    /**
     * Starts null and is filled once: straight from the intent rectangle when no controller was
     * created, or from the first movie source otherwise. Every reader filters out null and takes
     * one value, so layout and export both wait until it is set.
     */
    private final ObservableValue<Rect> displayRectSubject = ObservableValue.of((Rect) null);
    /**
     * Used only to schedule the delayed encoder stop in onResume.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VideoPreviewController videoController;
    private VEInputController inputController;
    /**
     * Set only after an encoder starts and cleared in the export completion callback; volatile
     * because that callback can run off the UI thread while lifecycle methods read it.
     */
    private volatile CaptureEncoder exporter;
    /**
     * Non-null exactly while an export's progress is shown, which is how onBackPressed tells that
     * a back press should cancel the export instead of leaving.
     */
    private volatile VEProgressController exportController;
    /**
     * Each lifecycle callback forwards to this helper right after calling super.
     */
    private final FilterParamAdapter lifecycleHelper = FilterParamAdapters.DEFAULT;
    /**
     * True while no export runs. export flips it with compareAndSet, so a second tap during an
     * export is ignored; the completion callback sets it back for every outcome.
     */
    private final AtomicBoolean exportEnabled = new AtomicBoolean(true);
    private VideoEditorUIConfig config;
    private String inputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShaderFiles.installShaders(this);
        super.onCreate(savedInstanceState);
        this.lifecycleHelper.onCreate();
        // The config is read before the controllers are built because createInputController passes
        // it to the input controller.
        this.config = (VideoEditorUIConfig) this.getIntent().getSerializableExtra("com.norvavan.videoEdit.config");
        // Null means no input path or a failed controller build; the toast has already been shown,
        // so the activity just finishes.
        this.videoController = this.createVideoController();
        if (this.videoController == null) {
            this.finish();
        } else {
            // Every event from the controller is treated as a player error: its code is shown and
            // the activity closes. A failing stream also closes it, with a generic message.
            this.videoController.observeEvents().compose(this.<PanelEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PanelEvent>() {
                public void call(PanelEvent event) {
                    Toast.makeText(VideoEditorActivity.this, "MediaPlayer error: " + ((PlayerError) event).getCode(), Toast.LENGTH_SHORT).show();
                    VideoEditorActivity.this.finish();
                }
            }, new Action1<Throwable>() {
                public void call(Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(VideoEditorActivity.this, "Could not load video streams.", Toast.LENGTH_SHORT).show();
                    VideoEditorActivity.this.finish();
                }
            });
            // The surface is added at index 0 so the container's other children draw over it, and
            // stays invisible here.
            this.setContentView(R.layout.activity_video_editor);
            this.videoController.surfaceView.setVisibility(View.INVISIBLE);
            ((ViewGroup) this.findViewById(R.id.ve_player_container)).addView(this.videoController.surfaceView, 0);

            // Binding has to follow setContentView, because the bound views only exist once the
            // layout is inflated.
            ButterKnife.bind(this);
            this.inputController = this.createInputController();
            if (this.inputController == null) {
                this.finish();
            } else {
                this.inputController.spriteSource.attachTo((RelativeLayout) this.findViewById(R.id.ve_base));
                // Runs once, on the first non-null rectangle: the player is laid out to that size,
                // and a second later playback starts automatically. The play button gets its
                // toggle listener only then, so taps before autoplay do nothing.
                this.displayRectSubject.asObservable().compose(this.<Rect>bindToLifecycle()).filter(Functions.NON_NULL).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Rect>() {
                    @Override
                    public void call(Rect displayRect) {
                        new VEActivityLayout(findViewById(android.R.id.content), new Size(displayRect.width(), displayRect.height())).layoutPlayer();

                        playButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoController.player.play();

                                playButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        videoController.player.togglePlayback();
                                    }
                                });
                            }
                        }, 1000);
                    }
                });

                this.videoController.bindInputs(this.inputController);


                // Drives the play button from the playing flag: selected means paused.
                // lastSelected actually holds the last playing value and is compared to skip
                // repeated emissions.
                this.videoController.player.playing.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    private Animator runningAnimator;
                    private Boolean lastSelected = null;

                    public void call(Boolean playing) {
                        // On the first emission lastSelected is null, so any non-null value passes
                        // and sets the initial state.
                        if (!CoreUtils.equalsNullSafe(this.lastSelected, playing)) {
                            playButton.setSelected(!playing);
                            // Cancels a fade still running from the previous change, so two
                            // animations never drive alpha at once.
                            if (runningAnimator != null) {
                                runningAnimator.cancel();
                            }

                            if (playButton.isSelected()) {
                                // Paused: alpha is set straight to fully opaque with a zero-length
                                // animation.
                                Animator fadeIn = ObjectAnimator.ofFloat(playButton, "alpha", 1.0F, 1.0F);
                                fadeIn.setDuration(0L);
                                fadeIn.start();

                            } else {
                                Animator fadeOut = ObjectAnimator.ofFloat(playButton, "alpha", 1.0F, 0.0F);
                                // On the first emission the button is hidden at once, so it does
                                // not fade out at startup; later, when playback resumes, it fades
                                // out over 300 ms.
                                if (this.lastSelected == null) {
                                    fadeOut.setDuration(0L);
                                } else {
                                    fadeOut.setDuration(300L);
                                }


                                // Only the fade-out is kept for cancelling; the fade-in finishes
                                // instantly.
                                this.runningAnimator = fadeOut;
                                fadeOut.start();
                            }

                            this.lastSelected = playing;
                        }
                    }
                });

                this.videoController.movieSubject.asObservable().compose(this.<VideoSegment.MediaSource>bindToLifecycle()).filter(Functions.NON_NULL).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VideoSegment.MediaSource>() {
                    @Override
                    public void call(VideoSegment.MediaSource video) {
                        // The duration is in microseconds and is divided down to seconds before
                        // formatting, e.g. 90,500,000 µs becomes 90.5 s.
                        durationTv.setText(Doubles.formatMinSec.call(video.getDurationUs() / 1000000.0));
                    }
                });

                // Each progress value is turned into the same minute-second text.
                // distinctUntilChanged updates the label only when that text changes, and
                // onBackpressureLatest keeps only the newest value if the main thread falls
                // behind.
                this.videoController.player.progress.asObservable().map(Argument2.<Double>getValue()).map(Doubles.formatMinSec).distinctUntilChanged().onBackpressureLatest().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(com.jakewharton.rxbinding.widget.RxTextView.text(this.currentTimeTv));
            }
        }
    }

    /**
     * Returns the controller or null. It also stores inputPath and arranges how displayRectSubject
     * gets its value.
     */
    private VideoPreviewController createVideoController() {
        String videoPath = this.getIntent().getStringExtra("com.norvavan.videoEdit.inputPath");
        VideoPreviewController controller;
        if (videoPath == null) {
            Toast.makeText(this, "Cannot extract com.norvavan.videoEdit.inputPath from intent.", Toast.LENGTH_SHORT).show();
            controller = null;
        } else {
            // May be null; then the video's own oriented size is used instead.
            final Rect displayRect = this.getIntent().getParcelableExtra("com.norvavan.videoEdit.displayRectangle");
            this.inputPath = videoPath;
            // A failed result shows its error but is not returned early; the controller is taken
            // from whatever value the result holds.
            Result result = VideoPreviewController.create(videoPath, displayRect, this);
            if (!result.isSuccess) {
                Toast.makeText(this, "Error: " + result.getError(), Toast.LENGTH_SHORT).show();
            }

            // With no controller the intent rectangle is set directly; a null one is filtered out
            // by readers, but the caller finishes the activity anyway.
            if (result.getValue() == null) {
                this.displayRectSubject.set(displayRect);
            } else {
                ((VideoPreviewController) result.getValue()).movieSubject.asObservable().filter(Functions.NON_NULL)
                        .take(1).observeOn(AndroidSchedulers.mainThread()).compose(this.<VideoSegment.MediaSource>bindToLifecycle())
                        .map(new Func1<VideoSegment.MediaSource, Rect>() {
                            @Override
                            public Rect call(VideoSegment.MediaSource input) {
                                // The intent rectangle wins when present; otherwise the rectangle
                                // of the video's oriented size is used.
                                return Optional2.ofNullable(displayRect).orElse(input.getOrientedSize().originRect());
                            }
                        }).subscribe(this.displayRectSubject.asSetter());
            }

            controller = (VideoPreviewController) result.getValue();
        }

        return controller;
    }

    /**
     * Reads the input path a second time and returns null, after a toast, if the path or the
     * timeline is missing.
     */
    private VEInputController createInputController() {
        VEInputController controller = null;
        String videoPath = this.getIntent().getStringExtra("com.norvavan.videoEdit.inputPath");
        if (videoPath == null) {
            Toast.makeText(this, "Cannot extract com.norvavan.videoEdit.inputPath from intent.", Toast.LENGTH_SHORT).show();
        } else {
            TimelineController timeline = TimelineController.create(this, videoPath, 48);
            if (timeline == null) {
                Toast.makeText(this, "Cannot create videoTimeline for com.norvavan.videoEdit.inputPath.", Toast.LENGTH_SHORT).show();
            } else {
                controller = new VEInputController(this, timeline, this.config);
            }
        }

        return controller;
    }


    @Override
    protected void onStart() {
        super.onStart();
        this.lifecycleHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.lifecycleHelper.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.lifecycleHelper.onPause();
        // Playback is paused, a running encoder is asked to stop, and the renderer is reset. The
        // exporter is copied to a local first because the completion callback can null the field
        // between the check and the call.
        this.videoController.player.pause();
        final CaptureEncoder currentExporter = this.exporter;
        if (currentExporter != null) {
            currentExporter.requestStop();
        }

        this.videoController.resetRenderer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.onResume();
        // One second after resuming, an encoder that is still set is stopped outright; the field
        // is re-read then, so an export that completed in that second is skipped.
        this.mainHandler.postDelayed(new Runnable() {
            public void run() {
                final CaptureEncoder currentExporter = exporter;
                if (currentExporter != null) {
                    currentExporter.stop(VideoEditorActivity.this);
                }

            }
        }, 1000L);
        // Asks the GL surface to draw a frame right away after resume.
        this.videoController.surfaceView.requestRender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.lifecycleHelper.onDestroy();
        // Null checks are needed because onCreate can finish before either controller exists.
        if (this.videoController != null) {
            // Release and cleanup are handed to the shared AsyncTask pool instead of running on
            // the main thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(this.videoController.releaseRunnable);
        }

        if (this.inputController != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(this.inputController.cleanupRunnable);
        }

    }

    /**
     * The input controller gets the press first. If it does not take it, a running export is
     * cancelled through its progress fragment; otherwise a Cancelled result with the current edit
     * summary goes to the config's callback before the default back behaviour closes the screen.
     */
    @Override
    @OnClick(R.id.ve_back_button)
    public void onBackPressed() {
        if (!this.inputController.handleBack()) {
            final VEProgressController currentExport = this.exportController;
            if (currentExport != null) {
                currentExport.progressFragment.onCancelClicked();
            } else {
                Result result = Result.failure(VideoEditorFailure.Type.Cancelled.failure());
                this.config.onComplete3().call(VideoEditorActivity.this,
                        new VideoEditorUIConfig.OutputResult(inputPath, result),
                        createExportParams());
                super.onBackPressed();
            }
        }
    }

    /**
     * Works only when the player allows export and this call wins the compareAndSet; the player is
     * paused and suspended before the output path is asked for.
     */
    @OnClick(R.id.tvRightTitle)
    public void export(View view) {
        if (this.videoController.player.canExport() && this.exportEnabled.compareAndSet(true, false)) {
            this.videoController.player.progress.getValue().value.doubleValue();
            this.videoController.player.pause();
            this.videoController.player.suspendForExport();
            final String outputPath = this.config.createOutputPath().call();
            // A null output path from the config means there is nowhere to write, so the screen
            // closes.
            if (outputPath == null) {
                this.finish();
            } else {
                final String tempDir = this.getIntent().getStringExtra("com.norvavan.videoEdit.tempDir");
                if (tempDir == null) {
                    Toast.makeText(this, "Cannot extract com.norvavan.videoEdit.tempDir from intent.", Toast.LENGTH_SHORT).show();
                    this.finish();
                } else {
                    // The listener below receives the export's completion, which is where flags,
                    // player state and the result callback are restored.
                    final VEProgressController progressController = new VEProgressController(this.getSupportFragmentManager(),
                            new AVQueue.ExportListener() {
                                // Reads the field once, dismisses the progress on the UI thread
                                // and clears the field, so later back presses no longer try to
                                // cancel.
                                private void dismissExportProgress() {
                                    final VEProgressController progress = exportController;
                                    if (progress != null) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                progress.dismissProgress();
                                            }
                                        });
                                        VideoEditorActivity.this.exportController = null;
                                    }
                                }

                                @Override
                                public void onProgress(float progress) {
                                }

                                @Override
                                public void onComplete(boolean success, Exception error) {
                                    // Whatever the outcome, export is re-enabled and the player
                                    // resumed before the outcome is handled.
                                    ErrorReporter.report(VideoEditorActivity.this, error);
                                    exportEnabled.set(true);
                                    videoController.player.resumeAfterExport();
                                    if (success) {
                                        EventLogger.logExportSucceeded();
                                        this.dismissExportProgress();
                                    } else if (error == AVQueueCancelledException.INSTANCE) {
                                        EventLogger.logExportCancelled();
                                        this.dismissExportProgress();
                                    } else {
                                        // Any other failure closes the activity on the UI thread.
                                        EventLogger.logExportFailed();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    }

                                    // Cleared so onPause and onResume no longer stop a finished
                                    // encoder.
                                    exporter = null;
                                    // Success carries the output path; cancellation and failure
                                    // both report ExportationFailed. The callback is posted to the
                                    // main looper.
                                    final Result result = success ? Result.success(outputPath) : Result.failure(VideoEditorFailure.Type.ExportationFailed.failure());
                                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                        public void run() {
                                            config.onComplete3().call(VideoEditorActivity.this,
                                                    new VideoEditorUIConfig.OutputResult(inputPath, result),
                                                    createExportParams());
                                        }
                                    });
                                }
                            });
                    // The export size is derived from the same display rectangle used for layout,
                    // so export waits until that rectangle is known.
                    this.displayRectSubject.asObservable().compose(this.<Rect>bindToLifecycle()).filter(Functions.NON_NULL).take(1).subscribe(new Action1<Rect>() {
                        @Override
                        public void call(Rect displayRect) {
                            CaptureEncoder encoder = videoController.exportVideo(ExportRatio.exportSize(new Size(displayRect.width(), displayRect.height())),
                                    inputPath, outputPath, tempDir, VideoEditorActivity.this, progressController);
                            if (encoder == null) {
                                // No encoder could be made, so the progress fragment's cancel path
                                // runs as though the user had cancelled.
                                progressController.progressFragment.onCancelClicked();
                            } else {
                                EventLogger.logExportStarted();
                                // exportVideo queued the encoder's start on the GL thread: a cancel goes there
                                // behind it, so one tapped before the first frame finds the export to stop
                                final rx.functions.Action0 cancel = CancelerFactory.forEncoder(encoder);
                                progressController.setCancelListener(() -> videoController.surfaceView.queueEvent(cancel::call));
                                // Both fields are set only once an encoder exists, so back presses
                                // and lifecycle stops only target a real export.
                                exporter = encoder;
                                exportController = progressController;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the edit summary from the selected music's title, the selected filter's title and the
     * text of each element in the renderer's scene.
     */
    private EditResult createExportParams() {
        String musicTitle = Optional2.ofNullable(this.inputController.selectedMusic.getValue()).map(new Func1<MusicItemOutput, String>() {
            @Override
            public String call(MusicItemOutput output) {
                // The visitor picks the title from whichever kind of music was chosen: built-in,
                // library file or imported.
                return output.accept(new MusicItemOutput.MusicItemOutputVisitor<Object, String>() {
                    @Override
                    public String visitMusic(VEMusic music, Object o) {
                        return music.title;
                    }

                    @Override
                    public String visitLibrary(MediaFile audioFile, Object o) {
                        return audioFile.getDisplayName();
                    }

                    @Override
                    public String visitImportedMusic(VEImportedMusic music, Object o) {
                        return music.getTitle();
                    }

                    @Override
                    public String visitNone(Object o) {
                        // The no-music choice is reported as "none" rather than as a missing
                        // title.
                        return "none";
                    }
                }, null);
            }
        }).get();

        String filterTitle = Optional2.ofNullable(this.inputController.selectedFilter.getValue()).map(VEFilterItem.titleExtractor()).get();

        return new EditResult(musicTitle,
                filterTitle,
                CoreUtils.mapNonNull(ElementUnion.fromGroup(this.videoController.renderer.scene),
                        new Func1<ElementUnion, String>() {
                            @Override
                            public String call(ElementUnion elementUnion) {
                                return elementUnion.getText();
                            }
                        }));
    }
}
