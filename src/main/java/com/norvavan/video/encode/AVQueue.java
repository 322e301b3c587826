/*
 * Turns an ordered list of clips into one MPEG-4 file. Clips are probed and a shared output aspect
 * is chosen. Each clip becomes a video segment plus audio segments, with silence used for clips
 * that have no audio; an optional separate audio file can replace them across the whole length. An
 * ExportSession drives two producers into one two-track AVMuxer: a decoder chain feeding an audio
 * encoder on a pool thread, and a GL render thread drawing the video timeline into a video
 * encoder. Sample writes, errors and cancellation all reach a CompletionHandler, which reports
 * progress and calls onComplete once.
 */
package com.norvavan.video.encode;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.norvavan.video.AVQueueCancelledException;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.jbmr2.gles.TextureMovieEncoder;
import com.norvavan.video.jbmr2.gles.TextureVideoQueueRenderer;
import com.norvavan.video.jbmr2.gles.TextureVideoQueueRenderer.VideoCompositor;
import com.norvavan.video.jbmr2.gles.VEGLRenderThread;
import com.norvavan.video.jbmr2.gles.VideoQueueTranscriber;
import com.norvavan.video.jbmr2.gles.VideoQueueTranscriber.VideoCompositing;
import com.norvavan.video.util.BitrateCalculator;
import com.norvavan.video.util.ExportRatio;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

/**
 * The fields never change after construction, and each export() call builds a fresh session from
 * them.
 */
public final class AVQueue
{
  @Deprecated
  private final VideoCompositing compositing;
  private final VideoCompositor compositor;
  private final ImmutableList<SegmentOptions> exporters;
  private final String audioPath;

  private AVQueue(Builder builder)
  {
    // copyOf takes a snapshot, so clips added to the builder afterwards don't reach this queue.
    exporters = ImmutableList.copyOf(builder.clips);
    compositing = builder.videoCompositing;
    compositor = builder.compositor;
    audioPath = builder.audioPath;
  }

  public AVQueue(SegmentOptions... clips)
  {
    this(AVQueue.builder().addClips(clips));
  }

  public static Builder builder()
  {
    return new Builder();
  }

  /**
   * Returns once the pipeline is set up, and progress and completion arrive later through the
   * listener. When no clip yields a segment, onComplete(false, IOException) is called before this
   * returns, and the returned session has no pipeline.
   */
  public Exporter export(File destination, Size size, Context context, ExportListener listener)
      throws IOException
  {
    final ExportSession session = new ExportSession(this, listener);
    // A null size lets buildSegments use the size of the chosen merging ratio.
    session.start(destination, size == null ? null : ExportRatio.exportSize(size), context);
    return session;
  }

  /**
   * Output aspects ordered from widest to square. Clip sizes can only move the choice toward
   * narrower entries, never back.
   */
  private enum MergingRatio
  {
    R_16_9(ExportRatio.R_16_9), R_4_3(ExportRatio.R_4_3), R_1_1(ExportRatio.R_1_1);
    final ExportRatio exportRatio;

    private MergingRatio(ExportRatio exportRatio)
    {
      this.exportRatio = exportRatio;
    }

    /**
     * Returns the first candidate, in the order given, whose fits() accepts the size, and falls
     * back to R_1_1.
     */
    private static MergingRatio chooseRatio(Size size, MergingRatio... ratios)
    {
      for (MergingRatio ratio : ratios)
      {
        if (ratio.fits(size))
        {
          return ratio;
        }
      }
      return R_1_1;
    }

    double ratioValue()
    {
      return exportRatio.rational.doubleValue();
    }

    boolean fits(Size size)
    {
      // Each threshold is the midpoint between this ratio's value and the next narrower one's, so
      // a size is accepted when it is nearer this ratio than the next. R_1_1 accepts everything,
      // including portrait sizes.
      final double ratio = ((double) size.getWidth()) / size.getHeight();
      switch (this)
      {
        case R_16_9:
          return ratio > (R_16_9.ratioValue() + R_4_3.ratioValue()) / 2;
        case R_4_3:
          return ratio > (R_4_3.ratioValue() + R_1_1.ratioValue()) / 2;
        case R_1_1:
        default:
          return true;
      }
    }

    /**
     * Only entries at or below this one are candidates. Once a clip has narrowed the choice to
     * R_4_3, a later wide clip leaves it at R_4_3.
     */
    MergingRatio fitRatio(Size size)
    {
      switch (this)
      {
        case R_16_9:
          return chooseRatio(size, R_16_9, R_4_3, R_1_1);
        case R_4_3:
          return chooseRatio(size, R_4_3, R_1_1);
        case R_1_1:
        default:
          return R_1_1;
      }
    }
  }

  public static interface ExportListener {
    void onProgress(float progress);
    void onComplete(boolean suc, Exception error);
  }

  /**
   * cancel() cancels the export and may be called only once.
   */
  public static interface Exporter extends rx.functions.Cancellable {
    void start();
    void prepare(Context context);
    @Override
    void cancel();
  }

  /**
   * Feeds decoded audio buffers into the AudioEncoder through the FrameOutput callback. It wakes
   * the encoder wrapper when input ends or can no longer be queued.
   */
  private static abstract class AudioEncoderCallback implements DecoderChain.FrameOutput {
    private final TextureMovieEncoder encoderWrapper;
    private final AudioEncoder muxerFile;
    private volatile boolean stopped = false;

    private AudioEncoderCallback(AudioEncoder muxerFile)
    {
      this.muxerFile = muxerFile;
      this.encoderWrapper = new TextureMovieEncoder(muxerFile);
    }

    @Override
    public void emit(ByteBuffer byteBuffer, long sampleTimeUs, long presentationTimeUs, boolean endOfStream)
    {
      // Once stopped, by end of stream or by giving up, any further buffer is reported through
      // onAudioError instead of being queued.
      if (!stopped)
      {
        // Retry queuing the input a limited number of times before giving up.
        int counter = 0;
        while (!muxerFile.queueInput(byteBuffer, (int) sampleTimeUs, presentationTimeUs, endOfStream)) {
          // The check runs before the increment. So 51 failed attempts each cost a stop() on the
          // wrapper and a 10 ms sleep, about half a second in all, and the 52nd failure gives up,
          // marks the callback stopped and signals the encoder.
          if (counter++ > 50) {
            stopped = true;
            encoderWrapper.frameAvailable();
            return;
          }
          encoderWrapper.stop();
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        // The end-of-stream buffer has been queued, so the encoder is signalled once more and any
        // later emit counts as an error.
        if (endOfStream) {
          stopped = true;
          encoderWrapper.frameAvailable();
        }
      } else {
        onAudioError();
      }
    }

    protected abstract void onAudioError();
  }

  /**
   * Collects callbacks from the muxer, the renderer and the encoders, which may run on any thread,
   * and turns them into messages handled on one looper. Progress and the single onComplete call
   * therefore reach the listener on that looper's thread.
   */
  private static final class CompletionHandler extends Handler
      implements AVMuxer.MuxerListener, TextureVideoQueueRenderer.Completion, TextureMovieEncoder.ErrorListener
  {
    /**
     * Latest presentation time per muxer track index, holding at most two entries.
     */
    private final SparseArray<Long> timestamps = new SparseArray<>(2);
    private final ExportListener listener;
    private final long totalDuration;
    private volatile boolean cancelled = false;
    private boolean hasVideo = false;
    private volatile Boolean finished = null;
    private volatile Exception cancelError = null;
    private volatile Exception encodeError = null;
    private volatile Exception creatingError = null;
    private volatile Exception audioError = null;
    /**
     * Guards the finish branch of handleMessage, so onComplete runs at most once however many
     * finish messages arrive.
     */
    private AtomicBoolean finishing = new AtomicBoolean(false);

    private CompletionHandler(ExportListener listener, long totalDuration, Looper looper)
    {
      super(looper);
      this.listener = listener;
      this.totalDuration = totalDuration;
    }

    private void reportProgress() {
      final int size = timestamps.size();
      Preconditions.check(size <= 2);
      long timestampSum = 0;
      for (int i = 0; i < size; i++) {
        timestampSum += timestamps.valueAt(i);
      }
      // The sum is divided by two even when only one track has reported. With video at 4 s and
      // audio at 2 s of a 10 s total, progress is 3/10 = 0.3; with only video at 4 s, it is 0.2.
      final long averageTimestamp = timestampSum / 2;
      listener.onProgress(((float) averageTimestamp) / totalDuration);
    }

    public void onFinished() {
      obtainMessage(2).sendToTarget();
    }

    public void onTrackFinished(int trackIndex) {
      obtainMessage(1, trackIndex, 0).sendToTarget();
    }

    public void onSampleWritten(int trackIndex, AVMuxer.MediaType mediaType, MediaCodec.BufferInfo bufferInfo) {
      // arg1 carries the track index, arg2 the media type's raw value, and obj the boxed
      // presentation time.
      obtainMessage(0, trackIndex, mediaType.rawValue, bufferInfo.presentationTimeUs).sendToTarget();
    }

    @Override
    public void onError(Exception e)
    {
      e.printStackTrace();
      // A video encoder error is stored and then posts the finish message at once.
      encodeError = e;
      onFinished();
    }

    @Override
    public void onComplete(boolean suc, Exception cancelError)
    {
      this.finished = suc;
      // Plain cancellation is dropped here. Whether the export is then reported as cancelled
      // depends on markCancelled having been called.
      this.cancelError = cancelError == AVQueueCancelledException.INSTANCE ? null : cancelError;
      onFinished();
    }

    void markCancelled() {
      cancelled = true;
    }

    public void setCreatingError(Exception e) {
      creatingError = e;
      onFinished();
    }

    public void setAudioError(Exception audioError) {
      this.audioError = audioError;
      onFinished();
    }

    // Message codes: 0 = sample written, 1 = track finished, 2 = muxing finished.
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 0:
          if (msg.arg2 == AVMuxer.MediaType.Video.rawValue) {
            hasVideo = true;
          }
          timestamps.put(msg.arg1, (Long) msg.obj);

          reportProgress();
          break;
        case 1:
          // A finished track brings no new timestamp, so progress is simply reported again.
          reportProgress();
          break;
        case 2:
          if (finishing.compareAndSet(false, true)) {
            final boolean cancelled = this.cancelled;
            final boolean suc;
            final Exception error;

            final Exception cancelError = this.cancelError;
            final Exception videoError = this.encodeError;
            final Exception creatingError = this.creatingError;
            final Exception audioError = this.audioError;

            // Errors outrank cancellation, and cancellation outranks success. With neither, the
            // export succeeds only if at least one video sample was written.
            if (cancelError != null || videoError != null || creatingError != null || audioError != null) {
              suc = false;
              // Arguments go in this order: renderer completion error, video encoder error,
              // encoder creation error, then audio error. Any of them may be null.
              error = new AVQueueException(cancelError, videoError, creatingError, audioError);
            } else if (cancelled) {
              suc = false;
              error = AVQueueCancelledException.INSTANCE;
            } else {
              suc = hasVideo;
              error = null;
            }

            listener.onComplete(suc, error);
          }
          break;
      }
    }
  }

  /**
   * Video timeline whose frame supply is cut off by cancellation and whose release also shuts down
   * the GL render thread.
   */
  private static final class CancellableRenderTask extends VideoTimeline
  {
    private volatile boolean cancelledFlag = false;
    private final VEGLRenderThread renderThread;

    CancellableRenderTask(float framesPerSecond, VEGLRenderThread renderThread, List<VideoSegment> segments)
    {
      super(framesPerSecond, segments);
      this.renderThread = renderThread;
    }

    public void markCancelled() {
      this.cancelledFlag = true;
    }

    @Override
    public FrameSource next()
    {
      // After markCancelled, null is returned as if the timeline had run out of frames.
      return cancelledFlag ? null : super.next();
    }

    @Override
    public void release()
    {
      // On the render thread itself the shutdown runs directly; from any other thread it is posted
      // to the thread's handler. Either way this happens before the timeline's own release.
      if (Thread.currentThread() == renderThread) {
        renderThread.shutdown();
      } else {
        renderThread.getHandler().sendShutdown();
      }
      super.release();
    }
  }

  /**
   * Owns one export run: the render thread and task, the audio decoding future, whichever video
   * renderer was chosen, and the completion handler. start(File, Size, Context) builds these once,
   * and cancel() and the Exporter methods act on them afterwards, checking for fields that are
   * still null.
   */
  private static final class ExportSession implements Exporter
  {
    final private AtomicBoolean cancelled = new AtomicBoolean(false);
    private final ExportListener listener;
    private final AVQueue queue;
    private VEGLRenderThread renderThread;
    private CancellableRenderTask renderTask;
    private RunnableFuture<Void> encodeFuture;
    @Deprecated
    private VideoQueueTranscriber transcriber;
    private TextureVideoQueueRenderer renderer;
    CompletionHandler handler;

    private ExportSession(AVQueue queue, ExportListener listener)
    {
      this.queue = queue;
      this.listener = listener;
    }

    /**
     * Builds the audio for one clip. That is either the clip's own audio over its time range at
     * its speed, or silent pieces of the null audio resource covering the clip's playback length.
     */
    private static List<AudioSegment> segmentsOf(SegmentOptions clipOptions, VideoSegment.MediaSource mediaSource, Context context)
    {
      final List<AudioSegment> result;
      if (mediaSource.getAudioFormat() != null) {
        result = Collections.singletonList(
            new AudioSegment(clipOptions.getSourceFile(), clipOptions.getTimeRange(), 1.0d,
                clipOptions.getSpeed()));
      }
      else {
        // No audio track: fill the clip's duration with silence.
        final long duration = clipOptions.getTimeRange() == null ? (long) (mediaSource.getDurationUs() / clipOptions.getSpeed()) : (long) (clipOptions.getTimeRange().duration * 1e6 / clipOptions.getSpeed());
        // Playback length in microseconds is the source length, or the time range's seconds times
        // 1e6, divided by speed. A 10 s range at speed 2 gives 5,000,000 µs.
        result = new LinkedList<>();
        final File nullFile = VEResources.ANULL.file(context);
        long offset = 0;
        do
        {
          // For example, 150 s gives pieces of 60, 60 and 30 s. A zero duration still yields one
          // empty piece.
          final long segmentDuration = Math.min(duration - offset, MAX_AUDIO_SEGMENT_LENGTH_US);
          offset += segmentDuration;
          result.add(new AudioSegment(nullFile,
                               VETimeRange.start(0.0).withEnd(segmentDuration / 1e6),
                               1.0d,
                               1.0d));
        } while (offset < duration);
      }
      return result;
    }

    /**
     * Sixty seconds in microseconds; silent audio is split into pieces no longer than this.
     */
    private static final long MAX_AUDIO_SEGMENT_LENGTH_US = 60000000;

    /**
     * Covers the whole video duration with the separate audio file repeated back to back: a 25 s
     * file under 60 s of video gives pieces of 25, 25 and 10 s. If the file can't be probed or has
     * no audio, silent pieces of at most 60 s are used instead. Each piece starts at 0 in its
     * file.
     */
    private static List<AudioSegment> audioSegments(String audioPath, long duration, Context context) {
      final List<AudioSegment> segments = new LinkedList<>();
      long offset = 0;
      final VideoSegment.MediaSource mediaSource = VideoSegment.MediaSource.probeWithAeDecoder(new File(audioPath));
      final File file;
      final long maxSegmentDuration;
      if (mediaSource == null || mediaSource.getAudioFormat() == null) {
        file = VEResources.ANULL.file(context);
        maxSegmentDuration = MAX_AUDIO_SEGMENT_LENGTH_US;
      } else {
        maxSegmentDuration = mediaSource.getDurationUs();
        file = new File(audioPath);
      }
      do {
        final long segmentDuration = Math.min(duration - offset, maxSegmentDuration);
        offset += segmentDuration;
        segments.add(new AudioSegment(file, VETimeRange.start(0.0).withEnd(segmentDuration / 1e6),
                1.0d, 1.0d));
      } while (offset < duration);
      return Collections.unmodifiableList(segments);
    }

    /**
     * Works in two passes. The first probes every clip and narrows the merging ratio by its crop
     * rectangle, or by the oriented source size when uncropped; the second builds segments at the
     * resulting export size. Clips whose probe returned null are skipped in the second pass, and
     * they affect the ratio only when they carry a crop rectangle.
     */
    private static Triple<List<VideoSegment>, List<AudioSegment>, Size> buildSegments(List<SegmentOptions> clips, Size size, Context context)
    {
      MergingRatio mergingRatio = MergingRatio.R_16_9;

      final Map<SegmentOptions, VideoSegment.MediaSource> clipToSourceMap = Maps.newHashMap();


      for (SegmentOptions options : clips) {
        final VideoSegment.MediaSource mediaSource = VideoSegment.MediaSource.probe(options.getSourceFile());
        clipToSourceMap.put(options, mediaSource);

        final Rect cropRect = options.getCropRect();
        if (cropRect != null)
        {
          mergingRatio = mergingRatio.fitRatio(new Size(cropRect.width(), cropRect.height()));
        }
        else if (mediaSource != null)
        {
          mergingRatio = mergingRatio.fitRatio(mediaSource.getOrientedSize());
        }
      }
      // A size given by the caller wins; otherwise the size of the chosen ratio's ExportRatio is
      // used.
      final Size exportSize = MoreObjects.firstNonNull(size, mergingRatio.exportRatio.size);

      final List<VideoSegment> segments = new LinkedList<>();
      final List<AudioSegment> audioSegments = new LinkedList<>();

      for (SegmentOptions options : clips)
      {
        final VideoSegment.MediaSource mediaSource = clipToSourceMap.get(options);
        if (mediaSource == null)
        {
          continue;
        }

        final Rect cropRect = options.getCropRect();
        if (cropRect == null)
        {
          segments.add(VideoSegment.fromSource(exportSize, mediaSource,
              options.getTimeRange(), options.getSpeed()));
          audioSegments.addAll(segmentsOf(options, mediaSource, context));
        }
        else
        {
          // Cropped clips take their geometry from the crop rectangle rather than the export size,
          // and the resulting segment must be non-null.
          final VideoSegment segment =  VideoSegment.fromRect(cropRect, options.getSourceFile(),
              options.getTimeRange(), options.getSpeed());
          segments.add(Preconditions.requireNonNull(segment));
          audioSegments.addAll(segmentsOf(options, mediaSource, context));
        }
      }
      return new ImmutableTriple<>(Collections.unmodifiableList(segments),
          Collections.unmodifiableList(audioSegments), exportSize);
    }

    /**
     * Finishes and drops whichever video renderer is attached. prepare() can attach a new one
     * later while the render thread still exists.
     */
    @Override
    public void start()
    {
      final VideoQueueTranscriber transcriber = this.transcriber;
      if (transcriber != null)
      {
        transcriber.stop();
        this.transcriber = null;
      }
      final TextureVideoQueueRenderer renderer = this.renderer;
      if (renderer != null)
      {
        renderer.finish();
        this.renderer = null;
      }
    }

    /**
     * Attaches a renderer only when none is attached and the render thread exists. It uses the
     * deprecated compositing when that is set, else the compositor, and the completion handler
     * serves as both renderer callbacks.
     */
    @Override
    public void prepare(Context context)
    {
      final VideoCompositor compositor = queue.compositor;
      final VideoCompositing compositing = queue.compositing;
      if (compositing != null)
      {
        if ((transcriber == null) && (renderThread != null))
        {
          final VEGLRenderThread.RenderHandler renderHandler = renderThread.getHandler();
          if (renderHandler != null)
          {
            transcriber = new VideoQueueTranscriber(renderTask, new GlResources(context), compositing);
            renderHandler.setRenderer(transcriber);
          }
        }
      }
      else
      {
        if ((renderer == null) && (renderThread != null))
        {
          final VEGLRenderThread.RenderHandler renderHandler = renderThread.getHandler();
          if (renderHandler != null)
          {
            renderer = new TextureVideoQueueRenderer(renderTask, compositor,
                context, handler, handler);
            renderHandler.setRenderer(renderer);
          }
        }
      }
    }

    /**
     * Creates the render thread, the task and the handler that prepare() and cancel() later act
     * on; export() calls it once per session.
     */
    @TargetApi(18)
    public void start(final File destination, final Size size, final Context context) throws IOException
    {
      final Triple<List<VideoSegment>, List<AudioSegment>, Size> triple =
          buildSegments(queue.exporters, size, context);

      final List<VideoSegment> videoSegments = triple.getLeft();
      final List<AudioSegment> audioSegments = triple.getMiddle();

      // This failure is reported through the listener, not thrown. The message names whichever
      // lists are empty, joined by "and" when both are.
      if (videoSegments.isEmpty() || audioSegments.isEmpty())
      {
        StringBuilder message = new StringBuilder();
        if (videoSegments.isEmpty()) {
          message.append(" video segments");
        }
        if (audioSegments.isEmpty()) {
          if (message.length() > 0) {
            message.append(" and");
          }
          message.append(" audio segments");
        }
        listener.onComplete(false, new IOException("Error creating " + message + "."));
        return;
      }

      final Size exportSize = triple.getRight();

      renderThread = new VEGLRenderThread();
      // The timeline renders at 30 frames per second, the same rate given to the video encoder
      // below.
      renderTask = new CancellableRenderTask(30.0F, renderThread, videoSegments);

      final MediaMuxer mediaMuxer = new MediaMuxer(destination.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      // Two tracks, audio and video, so AVMuxer.start() waits for two callers before muxing
      // begins.
      final AVMuxer muxer = new AVMuxer (mediaMuxer, 2);

      // Callbacks are posted to the calling thread's looper when it has one, otherwise to the main
      // looper.
      final Looper looper = Looper.myLooper();

      // Progress fractions are measured against the timeline's duration.
      handler = new CompletionHandler(listener, renderTask.getDuration(), looper == null ? Looper.getMainLooper() : looper);

      muxer.setListener(handler);

      final DecoderChain audioDecoder;
      if (queue.audioPath == null)
      {
        audioDecoder = new DecoderChain(audioSegments);
      }
      else
      {
        // A separate audio file replaces every clip's audio and is repeated to fill the timeline's
        // duration.
        audioDecoder = new DecoderChain(audioSegments(queue.audioPath, renderTask.getDuration(), context));
      }
      final AudioEncoder audioEncoder = new AudioEncoder(64000, 16000, 1, muxer);
      encodeFuture = audioDecoder.decode(new AudioEncoderCallback(audioEncoder)
      {
        @Override
        protected void onAudioError()
        {
          handler.setAudioError(new Exception("Could not encode audio."));
        }
      });
      // Audio decoding and encoding run on the shared AsyncTask pool while the video side is
      // prepared below.
      AsyncTask.THREAD_POOL_EXECUTOR.execute(encodeFuture);

      renderThread.start();
      // The handler is fetched only after the thread reports ready. If it is still null, no
      // encoder or renderer is set up.
      renderThread.waitUntilReady();
      final VEGLRenderThread.RenderHandler renderHandler = renderThread.getHandler();
      if (renderHandler != null)
      {
        renderHandler.prepareEncoder(true, new rx.functions.Func0<VideoEncoderCore>()
        {
          @TargetApi (18)
          @Override
          public VideoEncoderCore call()
          {
            return createTarget();
          }

          @TargetApi (18)
          public VideoEncoderCore createTarget()
          {
            try
            {
              // MediaMuxer accepts the orientation hint only before it starts, so it is set before
              // the video encoder is built on the muxer. A failure is recorded as a creating
              // error, which also posts the finish message, and is then rethrown wrapped in a
              // RuntimeException.
              muxer.setOrientation(0);
              return new VideoEncoderCore(exportSize.getWidth(), exportSize.getHeight(), BitrateCalculator.bitrate(exportSize, 30.0F), 30.0F, muxer);
            }
            catch (Exception e)
            {
              handler.setCreatingError(e);
              throw new RuntimeException(e);
            }
          }
        });

        // Same renderer choice as prepare(): the deprecated compositing first, else the
        // compositor.
        if (queue.compositing != null) {
          transcriber = new VideoQueueTranscriber(renderTask, new GlResources(context), queue.compositing);
          renderHandler.setRenderer(transcriber);
        } else {
          renderer = new TextureVideoQueueRenderer(renderTask, queue.compositor, context, handler, handler);
          renderHandler.setRenderer(renderer);
        }
      }
    }

    @Override
    public void cancel()
    {
      // A second call throws rather than repeating the teardown.
      if (!cancelled.compareAndSet(false, true)) {
        throw new IllegalStateException("called cancel twice");
      }
      if (handler != null) {
        // The handler is marked first, so any finish message handled afterwards reports
        // cancellation unless an error was recorded.
        handler.markCancelled();
      }
      if (renderTask != null) {
        renderTask.markCancelled();
      }
      if (encodeFuture != null) {
        // Cancelling with interruption stops the audio pipeline's future; the video side is
        // stopped through the timeline and the renderer.
        encodeFuture.cancel(true);
      }
      final VideoQueueTranscriber transcriber = this.transcriber;
      if (transcriber != null)
      {
        transcriber.stop();
        this.transcriber = null;
      }
      final TextureVideoQueueRenderer renderer = this.renderer;
      if (renderer != null)
      {
        renderer.cancel();
        this.renderer = null;
      }
    }
  }

  /**
   * Collects clips in insertion order, plus an optional audio path and compositor; build()
   * snapshots them into an AVQueue.
   */
  public static class Builder
  {
    @Deprecated
    private VideoCompositing videoCompositing = null;
    private String audioPath = null;
    private VideoCompositor compositor = null;
    private final List<SegmentOptions> clips;

    public Builder()
    {
      this.clips = new LinkedList<>();
    }

    public Builder segment(SegmentOptions clip)
    {
      this.clips.add(clip);
      return this;
    }

    /**
     * Sets the video compositor. It may only be set once.
     */
    public Builder compositor(VideoCompositor videoCompositor)
    {
      Preconditions.checkMessage(this.compositor == null, "Trying to set videoCompositor twice.");
      this.compositor = videoCompositor;
      return this;
    }

    /**
     * A non-null path makes the export use this file's audio for the whole length instead of each
     * clip's own audio. Calling this again replaces the path.
     */
    public Builder audio(String audioPath) {
      this.audioPath = audioPath;
      return this;
    }

    public Builder addClips(SegmentOptions... clips)
    {
      this.clips.addAll(Arrays.asList(clips));
      return this;
    }

    public AVQueue build()
    {
      return new AVQueue(this);
    }
  }
}
