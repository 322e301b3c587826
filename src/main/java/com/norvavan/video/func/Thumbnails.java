/*
 * Builds a strip of thumbnail bitmaps from a video file. create probes the file once for rotation,
 * size and duration, then returns a ThumbnailStrip whose frames observable is cold. Each
 * subscription opens a new FrameSink on the file, and its bitmaps flow through the shared
 * PublishSubject and an RsBitmapFilter into a BehaviorSubject that relays them to the subscriber.
 * Decoding runs inside the subscribe call and ends by completing the subscriber.
 */
package com.norvavan.video.func;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvavan.video.dec.AbstractSWDecoder;
import com.norvavan.video.enc.RsBitmapFilter;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.Size;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subjects.BehaviorSubject;

public class Thumbnails {

  /**
   * sampler is the size of each thumbnail, frameCount the number of thumbnails planned and
   * duration the video length in seconds; only create builds one.
   */
  public static class ThumbnailStrip {
    public final Size sampler;
    public final Observable<Bitmap> frames;
    public final int frameCount;
    public final double duration;

    private ThumbnailStrip(Observable<Bitmap> frames,
                           Size sampler,
                           int frameCount,
                           double duration) {
      this.frames = frames;
      this.sampler = sampler;
      this.frameCount = frameCount;
      this.duration = duration;
    }

    public static ThumbnailStrip create(final Context context,
                                        String filename,
                                        final int sampleSize,
                                        int frameCount) {
      return create(context, filename, sampleSize, Functions.ignoreArgs(Functions.constant(frameCount)));
    }

    /**
     * Returns null when the file cannot be prepared or the decoder reports it invalid.
     */
    public static ThumbnailStrip create(final Context context,
                                        final String filename,
                                        final int sampleSize,
                                        Func2<FrameSink, Context, Integer> chooser) {
      final PublishSubject<Bitmap> subject = PublishSubject.create();
      final FrameSink decoder = new FrameSink(subject);
      decoder.setData(filename);
      if (decoder.prepare(false, false) && decoder.isValid()) {
        // rotation as a number of quarter turns, 0..3
        final int rotation = (((int)Math.round(decoder.getRotation() / 90d)) + 4) % 4;
        final Size frameSize = new Size(decoder.getWidth(), decoder.getHeight());
        // For odd quarter turns the width and height are swapped before scaling, so a 1920x1080
        // frame turned 90 degrees is scaled as 1080x1920.
        final Size outputSize = (rotation % 2 == 0) ?
                                 frameSize.scaledTo(sampleSize) :
                                 frameSize.transposed().scaledTo(sampleSize);
        final int frameCount = chooser.call(decoder, context);
        // Divides the chooser's count by the output width and rounds up; for example, 1000 with a
        // width of 96 gives ceil(10.42) = 11.
        final int desiredFrameCount = (int)Math.ceil(((double)frameCount) / outputSize.width());
        final Observable<Bitmap> frames = Observable.create(
            new Observable.OnSubscribe<Bitmap>() {
              @Override
              public void call(final Subscriber<? super Bitmap> subscriber) {
                final FrameSink decoder = new FrameSink(subject);
                decoder.setData(filename);
                decoder.prepare(false, false);
                final RsBitmapFilter filter = new RsBitmapFilter(
                    context,
                    frameSize,
                    outputSize,
                    rotation);

                final ObservableValue<Boolean> cancelled = ObservableValue.of(false);
                final BehaviorSubject<Bitmap> buffer = BehaviorSubject.create();
                // Filtered frames reach buffer, whose latest bitmap the frame-by-frame loop can
                // repeat, and buffer relays each one to subscriber.
                subscriber.add(subject.map(filter.transform).subscribe((Observer) buffer));
                buffer.unsafeSubscribe(subscriber);
                // Unsubscribing stops the loops below through the cancelled flag.
                subscriber.add(new Observables.ActionSubscription() {
                  @Override
                  public void onUnsubscribe() {
                    cancelled.set(true);
                  }
                });

                // Multiplies the average frame rate by the duration in seconds, divides by the
                // thumbnail count and truncates: 30 over 10 s for 11 thumbnails gives 27, which is
                // below 30 and picks the frame-by-frame loop.
                final int frameIntervalMS = (int)(decoder.getAverageFrameRate() *
                                                  (decoder.getDurationUS() / 1e6) /
                                                    desiredFrameCount);
                if (frameIntervalMS < 30) {
                  for (int i = 0; i < desiredFrameCount && !cancelled.getValue(); ++i) {
                    // When renderNextFrame returns false after some bitmap was filtered, that
                    // bitmap is emitted again so the slot is still filled.
                    if (!decoder.renderNextFrame(i == 0 ? 0 : frameIntervalMS) && buffer.hasValue()) {
                      buffer.onNext(buffer.getValue());
                    }
                  }
                } else {
                  // For example, 10,000,000 us over 11 thumbnails gives 909,090 us per step, and
                  // thumbnail i is sought to i times that, computed as a long.
                  final long intervalUS = decoder.getDurationUS() / desiredFrameCount;
                  for (int i = 0; i < desiredFrameCount && !cancelled.getValue(); ++i) {
                    if (i == 0) {
                      // the first frame is decoded directly, the others are reached by seeking
                      decoder.renderNextFrame(0);
                    } else {
                      decoder.seekToTimeUs(i * intervalUS, true);
                    }
                  }
                }

                // Both are released here, on the decoding thread, whether or not cancelled.
                decoder.release();
                filter.release();
                subscriber.onCompleted();
              }
            });

        final double duration = decoder.getDurationUS() / 1e6;
        decoder.release();
        return new ThumbnailStrip(frames,
                                  outputSize,
                                  desiredFrameCount,
                                  duration);
      } else {
        decoder.release();
        return null;
      }
    }
  }

  /**
   * Forwards each decoded bitmap from the decoder's frame callback to an Observer, which in create
   * is the shared PublishSubject.
   */
  public static class FrameSink extends AbstractSWDecoder {
    private final Observer<? super Bitmap> subscriber;

    FrameSink(Observer<? super Bitmap> subscriber) {
      this.subscriber = subscriber;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
      subscriber.onNext(bitmap);
    }
  }
}
