/*
 * Drives a video editor's live preview and export. It owns a GLSurfaceView, a GlRenderer that
 * draws on it and a MediaPlaybackController that plays the file. The constructor probes the movie
 * into movieSubject and derives a crop rect into rectSubject, and bindInputs then wires panels,
 * the sprite handle, the timeline, the seek bar, music and font picks to the renderer's scene and
 * to the player through RxJava chains. Changes to GL state are handed to the GL thread with
 * queueEvent, renderer.queue or renderer.post. Every subscription is kept in one
 * CompositeSubscription, which release() tears down together with the player.
 */
package com.priberex.videoeditorui.controllers;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import com.norvavan.video.anim.VEAnimatableFont;
import com.norvavan.video.anim.VETextAnimator;
import com.norvavan.video.enc.VideoEncoder;
import com.norvavan.video.func.Checks;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.func.Strings;
import com.norvavan.video.func.ToStringFunctions;
import com.norvavan.video.func.Tuples;
import com.norvavan.video.binding.rx.GlSurfaceScheduler;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.binding.rx.Transformers;
import com.norvavan.video.gl.EglConfigChooser;
import com.norvavan.video.gl.GlRenderer;
import com.norvavan.video.gl.RendererActions;
import com.norvavan.video.gl.TimedLayer;
import com.norvavan.video.encode.AVQueue;
import com.norvavan.video.encode.AVQueueExportCallback;
import com.norvavan.video.encode.DeviceSupport;
import com.norvavan.video.encode.ForwardingAVQueueOutput;
import com.norvavan.video.jbmr2.compositing.ScreenCompositor;
import com.norvavan.video.encode.SegmentEncoder;
import com.norvavan.video.encode.SegmentOptions;
import com.norvavan.video.encode.VideoSegment;
import com.norvavan.video.sprite.AtlasSprite;
import com.norvavan.video.sprite.BaseSprite;
import com.norvavan.video.sprite.TextSprite;
import com.norvavan.video.sprite.TextureSprite;
import com.norvavan.video.sprite.VESprites;
import com.norvavan.video.sprite.WatermarkOverlay;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.FloatChecks;
import com.norvavan.video.util.GlDiagnostics;
import com.norvavan.video.util.Optional2;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;
import com.priberex.videoeditorui.PanelEvent;
import com.priberex.videoeditorui.PanelEvents;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.font.FontSelection;
import com.priberex.videoeditorui.font.FontSpec;
import com.priberex.videoeditorui.fragments.VEFontFragment;
import com.priberex.videoeditorui.fragments.VEStickerMainFragment31;
import com.priberex.videoeditorui.pojos.VEFilterItem;
import com.priberex.videoeditorui.test.Argument2;
import com.priberex.videoeditorui.touch.TimelineEditor;
import com.priberex.videoeditorui.utils.MusicUtils;
import com.priberex.videoeditorui.widgets.VESpriteHandle;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Scheduler;

public class VideoPreviewController {
    /**
     * Collects the subscriptions added by the constructor and by bindInputs so that one
     * unsubscribe in release() stops them together.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Private; create() supplies the movie source. Field initializers run before this body even
     * though they are declared below it, so movieSubject and rectSubject already exist when the
     * first statement uses them.
     */
    private VideoPreviewController(String videoPath, final Rect previewRect, Observable<VideoSegment.MediaSource> movie, final Context context) {
        subscriptions = new rx.subscriptions.CompositeSubscription();

        // Each subscription to movie re-runs the source. With the fromCallable source from create,
        // which has no scheduler, the probe runs on the constructing thread before the constructor
        // continues.
        subscriptions.add(
                movie.subscribe(movieSubject.asSetter()));

        surfaceView = new GLSurfaceView(context);
        player = new MediaPlaybackController(videoPath);

        // GLSurfaceView requires the client version and the config chooser to be set before
        // setRenderer, so these calls must stay ahead of the renderer being attached.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(new EglConfigChooser());
        surfaceView.setId(R.id.ve_player);
        // The renderer gets each MediaPlayer delivered on the surface's GL thread, the playback
        // position as plain Double values, and a callback to ask for a frame. The callback is
        // needed because the view is switched to render-when-dirty below and only draws on
        // request.
        renderer = new GlRenderer(
                player.playerObservable().observeOn(GlSurfaceScheduler.scheduleOn(surfaceView)),
                player.progress.asObservable().map(Argument2.<Double>getValue()),
                context,
                new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.requestRender();
                    }
                });

        // Derives the crop rect once, from the first non-null movie, and publishes it into
        // rectSubject. bindMovieAndRect and exportVideo both depend on that value. Because this
        // chain subscribes to movie separately, the source runs again for it.
        subscriptions.add(
                movie.filter(Functions.NON_NULL)
                        .take(1)
                        .map(new Func1<VideoSegment.MediaSource, Rect>() {
                            @Override
                            public Rect call(VideoSegment.MediaSource movie) {
                                // An explicit crop wins; otherwise the rect comes from the movie's
                                // oriented size via originRect().
                                return previewRect != null ? previewRect : movie.getOrientedSize().originRect();
                            }
                        })
                        .doOnNext(new rx.functions.Action1<Rect>() {
                            @Override
                            public void call(Rect crop) {
                                // Runs before the rect reaches rectSubject, so the watermark
                                // already matches the crop when rect-dependent bindings start.
                                // Example: a crop of left 100, top 0, right 1180, bottom 1080
                                // gives a Size of 1080 by 1080.
                                renderer.scene.setModifier(new WatermarkOverlay(context, new Size(crop.width(), crop.height())));
                            }
                        })
                        .subscribe(rectSubject.asSetter()));

        // Only an explicit crop installs a transform; without one the renderer keeps whatever
        // transform it starts with.
        if (previewRect != null) {
            movie.asObservable().filter(Functions.NON_NULL)
                    .take(1)
                    .subscribe(new rx.functions.Action1<VideoSegment.MediaSource>() {
                        @Override
                        public void call(VideoSegment.MediaSource movie) {
                            // Maps the crop into the movie's oriented frame, taking rotation into
                            // account and clipping against the unrotated size. The fallback
                            // encoder in exportVideo builds the same transform, so the two must be
                            // changed together.
                            renderer.setTransform(movie.getOrientedSize().cropTransform(previewRect, (float) movie.getRotation()).build().clipBoundsFunction(movie.getSize()));
                        }
                    });
        }

        // setRenderer starts the GL thread, and GLSurfaceView only accepts setRenderMode after it,
        // so these three calls must stay in this order.
        surfaceView.setRenderer(renderer);
        renderer.start();
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Queued events run on the GL thread with the context current, which the diagnostics need.
        surfaceView.queueEvent(GlDiagnostics.printInfo());

        subscriptions.add(
                player.playerObservable().subscribe(
                        new rx.functions.Action1<MediaPlayer>() {
                            @Override
                            public void call(MediaPlayer mediaPlayer) {
                                // Returning false tells MediaPlayer the error was not handled, so
                                // per the Android contract the player's OnCompletionListener is
                                // called next.
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                        return false;
                                    }
                                });
                            }
                        }));
    }

    /**
     * Public so the host can add the view to its layout; it is created in the constructor.
     */
    public final GLSurfaceView surfaceView;
    public final GlRenderer renderer;
    /**
     * Built from videoPath in the constructor. exportVideo reads its data source as the audio
     * input.
     */
    public final MediaPlaybackController player;

    /**
     * Starts as null and is filled by the probed movie. If probing fails, every chain gated on the
     * first non-null movie stays idle.
     */
    public final ObservableValue<VideoSegment.MediaSource> movieSubject = ObservableValue.of(null);
    /**
     * Starts as null and is written once by the crop chain in the constructor.
     */
    private final ObservableValue<Rect> rectSubject = ObservableValue.of(null);
    /**
     * Wraps release() so it can be passed where a Runnable is expected.
     */
    public final Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    /**
     * This always returns success. A failed movie load is replaced by Observable.empty(), so movieSubject
     * stays null and exportVideo later returns null.
     */
    public static Result<VideoPreviewController, Exception> create(final String videoPath, Rect cropRect, Context context) {
        // The Result only wraps construction. A failed probe turns into an empty stream instead of
        // an error, so create never reports it.
        return Result.success(
                new VideoPreviewController(
                        videoPath,
                        cropRect,
                        Observable.fromCallable(new Callable<VideoSegment.MediaSource>() {
                                    @Override
                                    public VideoSegment.MediaSource call() {
                                        // Runs only when the stream is subscribed. A thrown
                                        // exception reaches onErrorResumeNext rather than the
                                        // caller.
                                        return VideoSegment.MediaSource.probe(new File(videoPath));
                                    }
                                })
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends VideoSegment.MediaSource>>() {
                                    @Override
                                    public Observable<? extends VideoSegment.MediaSource> call(Throwable t) {
                                        return Observable.empty();
                                    }
                                }),
                        context));
    }

    /**
     * Waits for the first non-null movie, then the first non-null rect, and only then subscribes
     * to the binder's stream. Both steps use take(1), so the binder runs at most once per
     * subscription and gets the same pair that exportVideo later reads.
     */
    private <T> Observable<T> bindMovieAndRect(final Func2<VideoSegment.MediaSource, Rect, Observable<T>> binder) {
        return movieSubject.asObservable()
                .filter(Functions.NON_NULL)
                .take(1)
                .switchMap(new Func1<VideoSegment.MediaSource, Observable<T>>() {
                    @Override
                    public Observable<T> call(final VideoSegment.MediaSource movie) {
                        return rectSubject.asObservable()
                                .filter(Functions.NON_NULL)
                                .take(1)
                                .switchMap(new Func1<Rect, Observable<T>>() {
                                    @Override
                                    public Observable<T> call(Rect rect) {
                                        return binder.call(movie, rect);
                                    }
                                });
                    }
                });
    }

    /**
     * Text sprites report the matrix from computeMatrix(50, 50); other layers report getMatrix().
     * A null layer yields null, which callers push into the handle to hide it. instanceof is false
     * for null, so the null check in the second branch covers that case.
     */
    public static float[] toMatrixValues(TimedLayer layer) {
        return layer instanceof TextSprite
            ? CoreUtils.copyOf(((TextSprite) layer).computeMatrix(50, 50))
            : layer == null ? null : CoreUtils.copyOf(layer.getMatrix());
    }

    /**
     * Returns null without starting anything when the movie, the crop or the renderer viewport is
     * not yet known, or when an existing output or raw temp file cannot be deleted. Otherwise it
     * builds one of two encoders and schedules its start on the GL thread. The start is queued, so
     * the encoder is returned before it begins.
     */
    public VideoEncoder exportVideo(
            final Size resolution,
            final String inputPath,
            final String outputPath,
            final String tempDir,
            final Context context,
            final AVQueue.ExportListener listener) {
        final VideoSegment.MediaSource movie = movieSubject.getValue();
        if (movie == null) {
            return null;
        }

        final Rect rect = rectSubject.getValue();
        if (rect == null) {
            return null;
        }

        // Saved so the completion wrapper can restore the preview viewport after the export
        // switches it to the output resolution.
        final Size rendererSize = renderer.getViewport();
        if (rendererSize == null) {
            return null;
        }

        final File exportFile = new File(outputPath);
        // A stale file that exists and cannot be deleted stops the export; a missing file passes.
        if (exportFile.exists() && !exportFile.delete()) {
            return null;
        }

        // The same path is handed to the fallback encoder as its raw output, so clearing it here
        // keeps leftovers from a previous run out of that encoder.
        File tempFile = new File(tempDir + "/rawOutput");
        if (tempFile.exists() && !tempFile.delete()) {
            return null;
        }

        // Uses the player's current data source, such as a chosen music track, and falls back to
        // the input video when the player has none.
        final String raw = Optional2.ofNullable(player.getDataSource()).orElse(inputPath);

        // Wraps the caller's listener so that completion is reported only after the renderer is
        // back in preview mode. The restore reverses the steps that start the export.
        final ForwardingAVQueueOutput completeOnUiListener = new ForwardingAVQueueOutput(listener) {
            @Override
            public void onComplete(final boolean res, final Exception err) {
                // don't call back before restoring the viewport!
                surfaceView.queueEvent(new Runnable() {
                    // Hopping to the GL thread makes the restore run in order with the renderer's
                    // frame work instead of on whatever thread the encoder completes.
                    @Override
                    public void run() {
                        renderer.setPreviewing(true);
                        renderer.setSuspended(false);
                        renderer.setViewport(rendererSize);
                        forwardComplete(res, err);
                    }
                });
            }

            // An anonymous class has no name to qualify super with, so the inner Runnable reaches
            // the forwarding listener's onComplete through this helper.
            void forwardComplete(boolean res, Exception e) {
                super.onComplete(res, e);
            }
        };

        // When DeviceSupport accepts the movie, a SegmentEncoder composites the cropped segment
        // through the renderer, with the player's data source as audio. Otherwise a VideoEncoder
        // drives the surface and renderer directly, with the raw-or-input audio, a raw temp output
        // and the crop transform.
        boolean canEncode = DeviceSupport.canEncode(movie, context);
        final VideoEncoder gpuEncoder = canEncode
            ? SegmentEncoder.builder()
                .queue(
                    AVQueue.builder().segment(
                        SegmentOptions.builder()
                            .file(new File(inputPath))
                            .crop(rect)
                            .build())
                        .compositor(ScreenCompositor.Factory.create(renderer))
                        .audio(player.getDataSource())
                        .build())
                .output(new File(outputPath))
                .size(resolution)
                .listener(completeOnUiListener)
                .build()
            : VideoEncoder.Builder.create()
                .input(inputPath)
                .audio(raw)
                .rawOutput(tempDir + "/rawOutput")
                .output(outputPath)
                .surface(surfaceView)
                .renderer(renderer)
                .size(resolution)
                .transform(movie.getOrientedSize().cropTransform(rect, (float) movie.getRotation()).build().clipBoundsFunction(movie.getSize()))
                .callback(new AVQueueExportCallback(completeOnUiListener))
                .build();

        // Switches the viewport to the export size, suspends and stops previewing, and resets the
        // renderer before the encoder starts. The completion wrapper undoes these steps in reverse
        // order.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setViewport(resolution);
                renderer.setSuspended(true);
                renderer.setPreviewing(false);
                renderer.reset();
                gpuEncoder.start(context);
            }
        });

        return gpuEncoder;
    }

    /**
     * The first MediaPlayer must arrive within 30 seconds, or the stream ends with a
     * TimeoutException. Later items get a never-firing timeout, so once playback exists there is
     * no further limit. switchMap drops the events of a player once a newer one arrives.
     */
    public Observable<PanelEvent> observeEvents() {
        return player.playerObservable()
                .timeout(Functions.constant(Observable.timer(30L, TimeUnit.SECONDS)), Functions.constant(Observable.never()))
                .switchMap(PanelEvents.fromPlayback());
    }

    /**
     * Adds the full set of input bindings to subscriptions; each call adds another full set. Most
     * chains skip the first value of a property so that the value replayed on subscribe does not
     * act as a user action.
     */
    public void bindInputs(final VEInputController inputs) {
        // Used by the filter binding so that effects are applied on the GL thread.
        Scheduler surfaceScheduler = GlSurfaceScheduler.scheduleOn(surfaceView);

        // render a frame whenever we receive a video progress update
        subscriptions.add(player.progress.asObservable().subscribe(new rx.functions.Action1<Argument2<Double>>() {
            @Override
            public void call(Argument2<Double> progress) {
                // Needed because the surface renders only on request; without this call the
                // picture would freeze while playback advances.
                surfaceView.requestRender();
            }
        }));

        // pause playback whenever one of the bottom panels is shown
        subscriptions.add(
                inputs.panelType.asObservable()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<VideoEditorPanelType>() {
                                    @Override
                                    public void call(VideoEditorPanelType panel) {
                                        // The panel type is observed on the main thread. Music,
                                        // Text and Sticker pause playback; any other panel leaves
                                        // it running.
                                        switch (panel) {
                                            case Music:
                                            case Text:
                                            case Sticker:
                                                player.pause();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }));

        // remove current graphic, if there is one.
        subscriptions.add(
                com.jakewharton.rxbinding.view.RxView.clicks(inputs.spriteHandle.closeButton)
                        .subscribe(new rx.functions.Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Does nothing when no layer is selected; otherwise the selected
                                // layer is handed to renderer.applyEffect.
                                TimedLayer removedLayer = renderer.scene.getSelected();
                                if (removedLayer != null) {
                                    renderer.applyEffect(removedLayer);
                                }
                            }
                        }));

        // filters
        subscriptions.add(
                inputs.selectedFilter.asObservable()
                        .filter(Functions.NON_NULL)
                        .skip(1)
                        .observeOn(surfaceScheduler)
                        .subscribe(
                                new rx.functions.Action1<VEFilterItem>() {
                                    @Override
                                    public void call(VEFilterItem filter) {
                                        // The first non-null filter is skipped. Each later pick
                                        // rewinds to 0 and starts playback before the effect
                                        // factory is applied on the GL thread, so the filter is
                                        // previewed from the beginning.
                                        player.seekTo(0.0);
                                        player.play();
                                        renderer.applyEffectSupplier(filter.spriteFactory);
                                    }
                                }));

        // forward the selected text sprite to the handle
        subscriptions.add(
                renderer.scene
                        .selection.asObservable()
                        .map(Functions.as(TextSprite.class))
                        .map(Functions.NON_NULL)
                        .subscribe(inputs.spriteHandle.fontVisible.asSetter()));

        // show the selected text's color on the handle
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .ofType(TextSprite.class)
                        .map(TextSprite.toAnimator)
                        .map(VETextAnimator.toFont)
                        .map(VEAnimatableFont.TextColor.Instance)
                        .map(VESpriteHandle.VETextColor.parse)
                        .map(Argument2.<VESpriteHandle.VETextColor>toIn())
                        .subscribe(inputs.spriteHandle.textColor.asSetter()));

        // recolor the selected text with the chosen color
        subscriptions.add(
                inputs.spriteHandle.textColor.asObservable()
                        .compose(Argument2.<VESpriteHandle.VETextColor>filterOut())
                        .map(VESpriteHandle.VETextColor.color)
                        // map to a runnable for the GL thread
                        .withLatestFrom(renderer.scene.selection.asObservable().map(Observables.asInstance(TextSprite.class)), new Func2<Integer, TextSprite, Runnable>() {
                            @Override
                            public Runnable call(final Integer textColor, final TextSprite animator) {
                                // Pairs each chosen color with the latest selection cast to
                                // TextSprite. A Runnable is built only while a text sprite is
                                // selected.
                                return animator == null ? null : new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rebuilds the font from its builder, so only the color
                                        // changes and the other font attributes are kept.
                                        animator.animator.updateFont(animator.animator.getFont().toBuilder().setColor(textColor.intValue()).build());
                                    }
                                };
                            }
                        })
                        // run it on the GL thread
                        .subscribe(new rx.functions.Action1<Runnable>() {
                            @Override
                            public void call(Runnable onGlThread) {
                                // The font update runs on the renderer's thread through post, not
                                // on the thread that delivered the color.
                                renderer.post(onGlThread);
                            }
                        }));

        // add selected stickers and fonts as sprites
        subscriptions.add(bindMovieAndRect(
                new Func2<VideoSegment.MediaSource, Rect, Observable<rx.functions.Func0<BaseSprite>>>() {
                    @Override
                    public Observable<rx.functions.Func0<BaseSprite>> call(final VideoSegment.MediaSource movie, final Rect cropRect) {
                        // Runs once the movie and crop are known. Sticker picks merge with font
                        // picks, and font picks only pass while no text sprite is selected. Each
                        // pick becomes a sprite factory sized to the crop. The outer chain
                        // subscribes only after the player emits and delivers suppliers on the
                        // main thread to spriteSupplierAction.
                        return inputs.selectedSprite.asObservable()
                                .filter(Functions.NON_NULL)
                                .mergeWith(
                                        inputs.selectedFont.asObservable()
                                                .filter(Functions.NON_NULL)
                                                .compose(Observables.convergeWhen(
                                                        Observables.ConvergeType.With,
                                                        renderer.scene.selection.asObservable()
                                                                .map(Functions.as(TextSprite.class))
                                                                .map(Checks.isPresent)
                                                                // a font adds a caption only while none is selected; a selected one is restyled below
                                                                .map(com.norvavan.video.func.Booleans.NOT)))
                                                .map(FontSelection.resolve)
                                                .switchMap(Observables.identity())
                                                .compose(Observables.values())
                                                .map(FontSpec.toSpriteSource))
                                .switchMap(VESprites.factory(new Size(cropRect.width(), cropRect.height()), surfaceView.getContext()))
                                .withLatestFrom(
                                        inputs.spriteSource.getBinding().playhead.asObservable().map(Argument2.<Double>getValue()),
                                        new Func2<rx.functions.Func0<BaseSprite>, Double, rx.functions.Func0<BaseSprite>>() {
                                            // withLatestFrom drops any pick that arrives before
                                            // the playhead has emitted once; later picks take the
                                            // newest playhead time.
                                            @Override
                                            public rx.functions.Func0<BaseSprite> call(final rx.functions.Func0<BaseSprite> sprite, final Double videoRange) {
                                                // The adjustments run when the supplier is invoked,
                                                // on the sprite it creates, not when the pick is
                                                // made.
                                                return Functions.supplierOf(sprite)
                                                        .map(new Func1<BaseSprite, BaseSprite>() {
                                                            @Override
                                                            public BaseSprite call(BaseSprite sprite) {
                                                                if (sprite == null) { return null; }

                                                                // Captions are fitted into 80% of the crop and
                                                                // stickers into 62%. For a 1080 by 1920 crop a
                                                                // sticker targets 669.6 by 1190.4.
                                                                Size windowPos = new Size(cropRect.width(), cropRect.height());
                                                                Size spriteSize = sprite.getTextureSize();

                                                                // fit the sprite into a fraction of the preview
                                                                float sizeMultiplier = sprite instanceof TextSprite ? 0.8f : 0.62f;

                                                                if (spriteSize != null) {
                                                                    // The scale is the reciprocal of Size.minScaleTo
                                                                    // toward the reduced crop. Sprites without a texture
                                                                    // size keep their scale and position.
                                                                    sprite.scale(1f / spriteSize.minScaleTo(windowPos.times(sizeMultiplier)));
                                                                    // center relative to horizontal axis
                                                                    float centerOffset = (windowPos.getWidth() - windowPos.getHeight()) / 2f;
                                                                    // The offset is half the width minus height, divided
                                                                    // by the width. Example: 1920 by 1080 gives 420 /
                                                                    // 1920 = 0.21875; 1080 by 1920 gives about -0.389; a
                                                                    // square crop gives 0.
                                                                    sprite.translate(centerOffset / windowPos.getWidth(), 0f);
                                                                }

                                                                // start at the current time
                                                                double newStart = videoRange;
                                                                // make sure there's an appropriate duration
                                                                double clipDuration = Math.max(sprite.timeRange().duration, 0.5);
                                                                // The sprite gets at least 0.5 seconds. Its end is
                                                                // capped at the movie length, with microseconds
                                                                // converted to seconds.
                                                                double newEnd = Math.min((movie.getDurationUs() / 1000000.0), newStart + clipDuration);

                                                                // The start is moved back 0.03 seconds, then earlier
                                                                // still if needed to keep the full duration before
                                                                // the end, and floored at 0. Example: a 10-second
                                                                // movie, playhead 9.8 and duration 2 give the range
                                                                // 8 to 10; playhead 3 gives 2.97 to 5.
                                                                double resolveStart = Math.max(0.0, Math.min(newStart - 0.03, newEnd - clipDuration));

                                                                sprite.setTimeRange(VETimeRange.from(resolveStart).until(newEnd));

                                                                return sprite;
                                                            }
                                                        });
                                            }
                                        })
                                .onBackpressureLatest();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .delaySubscription(Functions.constant(player.playerObservable()))
                .subscribe(RendererActions.spriteSupplierAction(renderer)));

        // update text with text editor
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .map(Observables.asInstance(TextSprite.class))
                        .switchMap(new Func1<TextSprite, Observable<Void>>() {
                            // switchMap drops the editor binding of the previous selection, and a
                            // non-text or null selection binds nothing, so typed text only reaches
                            // the sprite that is currently selected.
                            @Override
                            public Observable<Void> call(final TextSprite textAnimator) {

                                if (textAnimator == null) {
                                    return Observable.empty();
                                }

                                // skip(1) ignores the text already present when a sprite is
                                // selected; that text is the one the selection just pushed into
                                // the editor.
                                return inputs.editTextController.textState.asObservable()
                                        .skip(1)
                                        .compose(Argument2.<String>filterOut())
                                        .map(new Func1<String, Void>() {
                                            @Override
                                            public Void call(final String newText) {
                                                // The text change and the style capture come first,
                                                // and the handle matrix is read afterwards, so the
                                                // handle reflects the resized caption.
                                                renderer.queue(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                textAnimator.animator.setText(newText);
                                                                // update preferences.
                                                                renderer.preferences().textStyle.set(renderer.scene.currentTextStyle());
                                                            }
                                                        },
                                                        // then refresh the handle's matrix
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                inputs.spriteHandle.matrix.set(toMatrixValues(textAnimator));
                                                            }
                                                        });
                                                // The returned value is not used; the map only
                                                // exists to run the queuing.
                                                return null;
                                            }
                                        });
                            }
                        })
                        .subscribe());

        // toggle text panel visibility
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .map(Observables.asInstance(TextSprite.class))
                        .withLatestFrom(player.progress.asObservable().map(Argument2.<Double>getValue()).distinctUntilChanged(), new Func2<BaseSprite, Double, Boolean>() {
                            @Override
                            public Boolean call(BaseSprite animater, Double videoProgress) {
                                // True only for a text selection whose range contains the progress
                                // last seen. The value is recomputed on selection changes only,
                                // not on every progress tick.
                                return animater != null && animater.timeRange().contains(videoProgress);
                            }
                        })
                        .onBackpressureLatest()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(inputs.editTextController.panelVisible.asSetter()));

        // update text panel
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .ofType(TextSprite.class)
                        .map(TextSprite.toAnimator)
                        .map(VETextAnimator.toText)
                        .map(Argument2.<String>toIn())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(inputs.editTextController.textState.asSetter()));

        // show text editor for new captions
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .distinctUntilChanged()
                        .compose(Transformers.delay(1))
                        .ofType(TextSprite.class)
                        .filter(
                                Functions.mapping(TextSprite.toAnimator)
                                        .andThen(VETextAnimator.toText)
                                        .andThen(Strings.isEmpty))
                        .subscribe(RendererActions.openTextEditor(renderer)));

        // audio overlay
        subscriptions.add(
                inputs.selectedMusic.asObservable().skip(1).distinctUntilChanged()
                    .map(MusicUtils.GetLocalMusicLoader.Instance)
                        .switchMap(Observables.<Result<String, Exception>>emitterToObservable())
                        .compose(Observables.values())
                        .compose(Observables.orDefault((String) null))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                        new rx.functions.Action1<String>() {
                            @Override
                            public void call(String audioPath) {
                                // Every emitted result resets the player's source, null included.
                                // Only a non-null path rewinds to 0 and starts playback.
                                player.setDataSource(audioPath);
                                if (audioPath != null) {
                                    // start playing the music if it exists
                                    player.seekTo(0.0);
                                    player.play();
                                }
                            }
                        }));

        // select filter when the panel is shown
        subscriptions.add(
                inputs.panelType.asObservable().distinctUntilChanged()
                        .skip(1)
                        .filter(Functions.equalTo(VideoEditorPanelType.Filter))
                        .subscribe(Functions.toAction(RendererActions.clearAction(renderer))));

        // watch timed layer changes
        subscriptions.add(
                renderer.scene.getAddedObservable()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .flatMap(inputs.spriteSource.getBinding().clipRangeBuilder)
                        .doOnEach(inputs.spriteSource.getBinding().rangeObserver)
                        // renderer state doesn't trigger a GL render.
                        .subscribe(new rx.functions.Action1<VETimeRange>() {
                            @Override
                            public void call(VETimeRange timeRange) {
                                // Each added layer first has its clip ranges built on the main
                                // thread, and rangeObserver sees every notification. A frame is
                                // then requested, because scene changes alone do not redraw the
                                // surface.
                                surfaceView.requestRender();
                            }
                        }));
        // Keeps the timeline labels in step with the scene by sending each changed layer's tag, as
        // a string, on the main thread.
        subscriptions.add(
                renderer.scene.layerChanges()
                    .map(BaseSprite.TAG_OF)
                        .map(ToStringFunctions.create())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(inputs.spriteSource.getBinding().labelObserver));

        // pause playback on tap
        subscriptions.add(
                inputs.spriteHandle.getRemoveEvents().asObservable().skip(1)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The property's first value is skipped; each later remove event pauses
                        // playback.
                        player.pause();
                    }
                }));

        // Non-null drag starts go to the renderer's touch-down action; the value replayed on
        // subscribe is skipped.
        subscriptions.add(
                inputs.spriteHandle.getDragEvents().asObservable().skip(1)
                        .filter(Functions.NON_NULL)
                        .subscribe(RendererActions.touchDownAction(renderer)));

        // Drag positions after the replayed first value go to the renderer's touch-move action.
        subscriptions.add(
                inputs.spriteHandle.dragPoint.asObservable().skip(1)
                        .filter(Functions.NON_NULL)
                        .subscribe(RendererActions.touchMoveAction(renderer)));

        // wire up drag events
        subscriptions.add(
                inputs.spriteHandle.offset.asObservable().skip(1)
                        .withLatestFrom(renderer.scene.selection.asObservable(), new Func2<PointF, TimedLayer, Void>() {
                        @Override
                        public Void call(final PointF distance, final TimedLayer animation) {
                            if (animation != null) {
                                renderer.queue(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both axes are divided by the surface height, so x
                                                // and y move in the same units, and y is negated
                                                // against the screen's downward axis. Example: a
                                                // 100-pixel drag right on a 1000-pixel-high view
                                                // translates by 0.1.
                                                animation.translate(distance.x / surfaceView.getHeight(), -distance.y / surfaceView.getHeight());
                                            }
                                        },
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs after the translate, so the handle shows the
                                                // moved layer.
                                                inputs.spriteHandle.matrix.set(toMatrixValues(animation));
                                            }
                                        });
                            }
                            // The value is discarded; the chain exists only to queue the work.
                            return null;
                        }
                })
                .subscribe());

        // wire up rotate events
        subscriptions.add(
                inputs.spriteHandle.rotation.asObservable()
                        .skip(1)
                        .withLatestFrom(renderer.scene.selection.asObservable(), new Func2<Float, TimedLayer, Void>() {
                            @Override
                            public Void call(final Float scaleFactor, final TimedLayer layer) {
                                // The angle must pass FloatChecks.isValid, and a layer must be
                                // selected; otherwise nothing is queued.
                                if (layer != null && FloatChecks.isValid(scaleFactor)) {
                                    renderer.queue(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    layer.rotate(scaleFactor);
                                                }
                                            },
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Refreshes the handle after the rotation has been
                                                    // applied.
                                                    inputs.spriteHandle.matrix.set(toMatrixValues(layer));
                                                }
                                            });
                                }
                                return null;
                            }
                        })
                        .subscribe());

        // wire up pinch events
        subscriptions.add(
                inputs.spriteHandle.scale.asObservable()
                        .skip(1)
                        .withLatestFrom(renderer.scene.selection.asObservable(), new Func2<Float, TimedLayer, Void>() {
                            @Override
                            public Void call(final Float scaleFactor, final TimedLayer layer) {
                                // The same guard as rotation: a selected layer and a valid factor.
                                if (layer != null && FloatChecks.isValid(scaleFactor)) {
                                    renderer.queue(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The layer is scaled by the reciprocal of the
                                                    // handle's factor, so a factor of 2 scales it by
                                                    // 0.5.
                                                    layer.scale(1f / scaleFactor);
                                                }
                                            },
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    inputs.spriteHandle.matrix.set(toMatrixValues(layer));
                                                }
                                            });
                                }
                                return null;
                            }
                        })
                        .subscribe());

        // select layers from the timeline (a changed pick only: the push below echoes each selection back)
        subscriptions.add(
                inputs.spriteSource.getBinding().selectedClipId.asObservable()
                        .distinctUntilChanged()
                        .compose(Observables.convergeWith(
                                Observables.ConvergeType.With,
                                renderer.scene.selection.asObservable().map(BaseSprite.TAG_OF),
                                Functions.compose(Functions.first(), Checks.isPresent)))
                        .subscribe(RendererActions.objectAction(renderer)));

        // push the selected clip to the timeline
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .map(BaseSprite.TAG_OF)
                        .map(ToStringFunctions.create())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(inputs.spriteSource.getBinding().selectedClipId.asSetter()));

        // update toolbar selection for the currently selected animation
        final Observable<VideoEditorPanelType> panelType = renderer.scene.selection.asObservable()
                .filter(Functions.NON_NULL)
                .map(new Func1<TimedLayer, VideoEditorPanelType>() {
                    @Override
                    public VideoEditorPanelType call(TimedLayer layer) {
                        // TextSprite is tested first, so a text layer maps to Text even if it also
                        // fits a later test. Atlas and texture sprites map to Sticker, and any
                        // other layer yields null, which the following filter drops.
                        return layer instanceof TextSprite
                                ? VideoEditorPanelType.Text
                                : layer instanceof AtlasSprite
                                ? VideoEditorPanelType.Sticker
                                : layer instanceof TextureSprite ?
                                VideoEditorPanelType.Sticker : null;
                    }
                })
                .filter(Functions.NON_NULL);

        // when the user selected a new animation, select the appropriate tab
        subscriptions.add(
                panelType.compose(
                        Observables.convergeWith(
                                Observables.ConvergeType.With,
                                inputs.panelType.asObservable(),
                                Functions.compose(Functions.first(), Checks.isPresent)))
                        .switchMap(new Func1<VideoEditorPanelType, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(VideoEditorPanelType panelType) {
                                // Only Sticker selections open a tab. switchMap cancels a pending
                                // wait for the sticker fragment when another selection arrives
                                // first.
                                return panelType != VideoEditorPanelType.Sticker
                                        ? Observable.<Void>empty()
                                        : inputs.getStickerFragments()
                                        .take(1)
                                        .map(new Func1<VEStickerMainFragment31, Void>() {
                                            @Override
                                            public Void call(VEStickerMainFragment31 panel) {
                                                // Only the first fragment emitted is used.
                                                panel.selectTab(Transformers.select(1));
                                                return null;
                                            }
                                        });
                            }
                        }).subscribe());

        // update the panel with the selected layer's type
        subscriptions.add(panelType.subscribe(inputs.panelType.asSetter()));

        // seek when the user moves the seek bar
        subscriptions.add(
                movieSubject.asObservable().filter(Functions.NON_NULL).take(1).flatMap(
                        new Func1<VideoSegment.MediaSource, Observable<Double>>() {
                            @Override
                            public Observable<Double> call(final VideoSegment.MediaSource movie) {
                                // The bar's value is treated as parts per thousand of the
                                // duration: 250 on a 10-second movie seeks to 2.5 seconds. skip(1)
                                // drops the first user change.
                                return com.jakewharton.rxbinding.widget.RxSeekBar.userChanges(inputs.seekBar)
                                        .map(new Func1<Integer, Double>() {
                                            @Override
                                            public Double call(Integer percentage) {
                                                return percentage / 1000. * (movie.getDurationUs() / 1000000.0);
                                            }
                                        })
                                        .skip(1);
                            }
                        })
                        .subscribe(
                                new rx.functions.Action1<Double>() {
                                    @Override
                                    public void call(Double startSeconds) {
                                        // Pauses before seeking, so a seek never resumes playback
                                        // by itself.
                                        player.pause();
                                        player.seekTo(startSeconds);
                                        // Also moves the timeline playhead, wrapped with
                                        // Argument2.in.
                                        inputs.spriteSource.getBinding().playhead.set(Argument2.in(startSeconds));
                                    }
                                }));

        // seek when the timeline position changes
        subscriptions.add(
                movieSubject.asObservable()
                        .filter(Functions.NON_NULL)
                        .take(1)
                        .flatMap(
                                new Func1<VideoSegment.MediaSource, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(final VideoSegment.MediaSource movie) {
                                        // onBackpressureLatest keeps only the newest playhead when
                                        // seeks come faster than they are handled.
                                        return inputs.spriteSource.getBinding().playhead.asObservable()
                                                .onBackpressureLatest()
                                                .compose(Argument2.<Double>filterOut())
                                                .map(new Func1<Double, Object>() {
                                                    @Override
                                                    public Object call(Double videoProgressSeconds) {
                                                        player.pause();
                                                        player.seekTo(videoProgressSeconds);
                                                        // Converts back to the bar's scale: 2.5 seconds of
                                                        // 10 gives 250.
                                                        inputs.seekBar.setProgress((int) (videoProgressSeconds / (movie.getDurationUs() / 1000000.0) * 1000.0));
                                                        return null;
                                                    }
                                                });
                                    }
                                })
                        .subscribe());

        // load the transformation matrix for the selected animation, if it exists.
        subscriptions.add(
                Observable.combineLatest(
                        inputs.spriteSource.getBinding().observeSelectedClip().switchMap(TimelineEditor.TimelineClip.rangeExtractor),
                        inputs.spriteSource.getBinding().playhead.asObservable().onBackpressureLatest().map(Argument2.<Double>getValue()),
                        Tuples.<Double>second())
                        .withLatestFrom(renderer.scene.selection.asObservable(), new Func2<Double, TimedLayer, TimedLayer>() {
                            @Override
                            public TimedLayer call(Double time, TimedLayer animation) {
                                // Keeps the selection only while the current time falls inside its
                                // range. combineLatest re-checks whenever either the clip range or
                                // the playhead changes.
                                return animation == null ? null : animation.getTimeRange().contains(time) ? animation : null;
                            }
                        })
                        // only when the handle's matrix doesn't match the layer's presence
                        .compose(Observables.convergeWith(
                                Observables.ConvergeType.With, inputs.spriteHandle.matrix.asObservable(), new Func2<TimedLayer, float[], Boolean>() {
                            @Override
                            public Boolean call(TimedLayer animation, float[] mat) {
                                // Passes a value only when the layer's presence and the handle's
                                // matrix disagree, so an already matching handle is not rewritten
                                // on every tick.
                                return (animation == null && mat != null) || (animation != null && mat == null);
                            }
                        }))
                        .map(new Func1<TimedLayer, float[]>() {
                            @Override
                            public float[] call(TimedLayer animation) {
                                return toMatrixValues(animation);
                            }
                        })
                        .onBackpressureLatest()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(inputs.spriteHandle.matrix.asSetter()));

        // update timed layer states with video progress
        final Observable<Double> progressObservable =
                player.progress.asObservable()
                        .compose(Argument2.<Double>filterOut())
                        .distinctUntilChanged()
                        .onBackpressureLatest()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .share();
        // Shares one progress stream, already deduplicated and on the main thread, for two
        // consumers: it moves the timeline playhead, wrapped with Argument2.in, and feeds the seek
        // bar binding below.
        subscriptions.add(progressObservable.map(Argument2.<Double>toIn()).subscribe(inputs.spriteSource.getBinding().playhead.asSetter()));
        subscriptions.add(
                movieSubject.asObservable().filter(Functions.NON_NULL).take(1).flatMap(new Func1<VideoSegment.MediaSource, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final VideoSegment.MediaSource movie) {
                        return progressObservable.map(new Func1<Double, Integer>() {
                            @Override
                            public Integer call(Double videoProgressSeconds) {
                                // Example: 7.5 seconds into a 10-second movie sets the bar to 750.
                                return (int) (videoProgressSeconds / (movie.getDurationUs() / 1000000.0) * 1000.0);
                            }
                        });
                    }
                })
                .onBackpressureLatest()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(com.jakewharton.rxbinding.widget.RxProgressBar.progress(inputs.seekBar)));

        // show the selected layer's transformation while it is within range.
        subscriptions.add(
                renderer.scene.selection.asObservable()
                        .withLatestFrom(player.progress.asObservable().map(Argument2.<Double>getValue()), new Func2<TimedLayer, Double, TimedLayer>() {
                            @Override
                            public TimedLayer call(TimedLayer animation, Double progression) {
                                // On each selection change the handle shows the layer's matrix if
                                // the layer is visible at the progress last seen, and is hidden
                                // with null otherwise.
                                return animation != null && animation.getTimeRange().contains(progression) ? animation : null;
                            }
                        })
                        .onBackpressureLatest()
                        .subscribe(new rx.functions.Action1<TimedLayer>() {
                            @Override
                            public void call(TimedLayer clip) {
                                if (clip != null) {
                                    inputs.spriteHandle.matrix.set(toMatrixValues(clip));
                                } else {
                                    inputs.spriteHandle.matrix.set((float[]) null);
                                }
                            }
                        }));

        // load text animator font
        subscriptions.add(bindMovieAndRect(
                new Func2<VideoSegment.MediaSource, Rect, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final VideoSegment.MediaSource movie, final Rect cropRect) {
                        // Applied through switchMap to each text selection, so font picks only
                        // ever restyle the sprite selected at that moment.
                        final Func1<TextSprite, Observable<Void>> on =
                                new Func1<TextSprite, Observable<Void>>() {
                                    @Override
                                    public Observable<Void> call(final TextSprite sprite) {
                                        // Deselecting clears the chosen font, which also lets the
                                        // caption-adding font chain react to a fresh pick.
                                        if (sprite == null) {
                                            // clear selection
                                            inputs.selectedFont.set(null);
                                            return Observable.empty();
                                        }

                                        // on text sprite selection
                                        return inputs.getFontFragments()
                                                .take(1)
                                                .asObservable()
                                                .map(new Func1<VEFontFragment, Void>() {
                                                    @Override
                                                    public Void call(VEFontFragment fontSpecs) {
                                                        // Narrows the font list to the selected sprite's
                                                        // current font name, using the first font fragment
                                                        // emitted.
                                                        fontSpecs.filterFonts(sprite.animator.getFont().fontName());
                                                        return null;
                                                    }
                                                })
                                                // on font selection
                                                .mergeWith(
                                                        inputs.selectedFont.asObservable()
                                                                .skip(1)
                                                                .filter(Functions.NON_NULL)
                                                                .map(FontSelection.resolve)
                                                                .flatMap(Observables.identity())
                                                                .compose(Observables.values())

                                                                // apply selected font to current sprite
                                                                .map(new Func1<FontSpec, Void>() {
                                                                    @Override
                                                                    public Void call(final FontSpec font) {
                                                                        // Pauses and sets the playhead to the sprite's start
                                                                        // twice, first wrapped as in and then as out, so
                                                                        // both kinds of playhead consumers see the same
                                                                        // time.
                                                                        player.pause();
                                                                        inputs.spriteSource.getBinding().playhead.set(Argument2.in(sprite.timeRange().start));
                                                                        inputs.spriteSource.getBinding().playhead.set(Argument2.out(sprite.timeRange().start));

                                                                        // The font name changes on the renderer's thread and
                                                                        // keeps the other font attributes.
                                                                        renderer.queue(
                                                                                new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        sprite.animator.updateFont(sprite.animator.getFont().toBuilder().setFontName(font.name).build());
                                                                                    }
                                                                                },
                                                                                // update the handle's matrix if the sprite is visible at the time
                                                                                sprite.timeRange().contains(
                                                                                        player.progress.getValue().value)
                                                                                        ? new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            inputs.spriteHandle.matrix.set(toMatrixValues(sprite));
                                                                                        }
                                                                                    } : null
                                                                        );

                                                                        return null;
                                                                    }
                                                                }));
                                    }
                                };
                        return renderer.scene.selection.asObservable()
                                .map(Observables.asInstance(TextSprite.class))
                                .switchMap(on);
                    }

                }).subscribe());
    }

    public void resetRenderer() {
        // Runs on the GL thread, in order with frame work.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.reset();
            }
        });
    }


    /**
     * The player is released before the bindings stop, so any callback that still runs during
     * teardown targets a player that has already been released.
     */
    public void release() {
        player.release();
        subscriptions.unsubscribe();
    }
}
