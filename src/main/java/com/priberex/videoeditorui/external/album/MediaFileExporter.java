/*
 * Exports an ordered list of clips into one output file while a progress fragment shows how far it
 * has got. export turns each clip-and-file pair into SegmentOptions through a visitor and queues
 * them in an AVQueue. ExportSubscription.start then shows the fragment and subscribes to an
 * Observable driven by ExportTask, whose listener relays progress, success or failure to the
 * emitter. One AtomicBoolean, shared by export, the task and the listener, keeps a second export
 * from starting. On success a completion action built from this exporter and the output file is
 * run.
 */
package com.priberex.videoeditorui.external.album;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;

import com.norvavan.video.func.Functions2;
import com.norvavan.video.encode.AVQueue;
import com.norvavan.video.encode.SegmentOptions;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.priberex.videoeditorui.ErrorReporter;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.fragments.VEProgressFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Emitter;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;

public abstract class MediaFileExporter implements Action1<File> {
  /**
   * Held weakly, so a running export does not keep the activity reachable; each read checks for
   * null and skips UI work once it is gone.
   */
  private final WeakReference<RxFragmentActivity> activityRef;
  /**
   * Set by export when it claims the export; cleared when the queue reports completion or when
   * start returns null.
   */
  private final AtomicBoolean exporting = new AtomicBoolean(false);

  public MediaFileExporter(RxFragmentActivity activity) {
    activityRef = new WeakReference<>(activity);
  }

  /**
   * Opaque handle returned by a successful export; it declares no methods.
   */
  public interface Cancelable {
  }

  private static final class ExportSubscription implements Cancelable {

    private final Subscription subscription;

    private ExportSubscription(Subscription subscription) {
      this.subscription = subscription;
    }

    /**
     * Returns null when the activity is already gone, so no fragment or subscription is created.
     * Otherwise it shows the progress fragment, removes any old output file and subscribes.
     */
    private static ExportSubscription start(final AVQueue queue,
                                            final File file,
                                            final MediaFileExporter exporter,
                                            final AtomicBoolean exporting,
                                            final Action0 onComplete) {

      final RxFragmentActivity activity = exporter.activityRef.get();
      if (activity != null) {
        final VEProgressFragment progressFragment = new VEProgressFragment();
        // The "progress" tag must match the lookup in EmitterExportListener.onComplete, which
        // removes this fragment by tag when an export fails, even while it starts.
        activity.getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_base, progressFragment, "progress")
            .commitNow();

        if (file.exists()) {
          if (file.delete()) {
          }
        }
        final rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
        // Binding to the PAUSE event unsubscribes when the activity pauses, which invokes the
        // cancellation ExportTask registered on the emitter.
        subscription.add(createExportObservable(queue,
            null, file,
            activity.getApplicationContext(),
            exporting,
            exporter.activityRef)
            .compose(activity.<Float>bindUntilEvent(ActivityEvent.PAUSE))
            .subscribe(progressFragment.progress.asSetter(), new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                // Errors are only printed here; the listener has already removed the fragment and
                // reported the error before emitting it.
                throwable.printStackTrace();
              }
            }, new Action0() {
              @Override
              public void call() {
                // The activity is read again because it may have been collected during the export;
                // if it is gone, neither the fragment removal nor the completion action runs.
                final RxFragmentActivity activity = exporter.activityRef.get();
                if (activity != null) {
                  activity.getSupportFragmentManager()
                      .beginTransaction()
                      .remove(progressFragment)
                      .commitAllowingStateLoss();
                  onComplete.call();
                }
              }
            }));
        progressFragment.cancelAction = new Action0() {
          @Override
          public void call() {
            // The isUnsubscribed check makes a repeated cancel a no-op.
            if (!subscription.isUnsubscribed()) {
              subscription.unsubscribe();
            }
          }
        };

        return new ExportSubscription(subscription);
      }
      return null;
    }
  }

  private static Observable<Float> createExportObservable(final AVQueue queue,
                                                   final Size options, final File file,
                                                   final Context context,
                                                   final AtomicBoolean exporting,
                                                   WeakReference<? extends FragmentActivity> activityRef) {
    // start passes null for the options. DROP mode discards progress values emitted while the
    // subscriber has no outstanding request.
    return Observable.create(
        new ExportTask(queue, options, file, context, exporting, activityRef), Emitter.BackpressureMode.DROP);
  }

  public Cancelable export(final List<Pair<ClipSegment, MediaFile>> items,
                           final File outputFile) {
    // only one export may run at a time
    if (exporting.compareAndSet(false, true)) {
      final int clipCount = items.size();
      final SegmentOptions[] clips = new SegmentOptions[clipCount];
      for (int i = 0; i < clips.length; i++) {
        final Pair<ClipSegment, MediaFile> item = items.get(i);
        // Each segment starts from defaults with its source file set. The visitor then adds crop,
        // range and speed for a range segment, or leaves an empty one unchanged. Array order
        // follows list order.
        clips[i] = item.first.visit(
            SegmentOptions.defaults()
                .setSourceFile(new File(item.second.getPath()))
                .buildChecked(), ClipInfoAVSegmentVisitor.Instance);
      }
      final AVQueue queue = new AVQueue(clips);
      final Cancelable started = ExportSubscription.start(queue, outputFile, this, exporting, Functions2.bindAction0(this, outputFile));
      // A null start means the activity was gone and no listener will ever reset the flag, so it
      // is released here.
      if (started == null) {
        exporting.set(false);
      }
      return started;
    }
    // Reached when another export still holds the flag; nothing is started.
    return null;
  }

  private enum ClipInfoAVSegmentVisitor
      implements ClipSegment.SegmentVisitor<SegmentOptions, SegmentOptions> {
    Instance;

    @Override
    public SegmentOptions visitRange(Rect rect, long startMs, long endMs, float speed, SegmentOptions arg) {
      // Milliseconds become seconds for VETimeRange; for example startMs 1500 and endMs 4000 give
      // a range of 1.5 to 4.0 seconds.
      return arg.toBuilder()
          .setCropRect(rect)
          .setTimeRange(VETimeRange.start(startMs / 1000.0).withEnd(endMs / 1000.0))
          .setSpeed(speed)
          .buildChecked();
    }

    @Override
    public SegmentOptions visitEmpty(SegmentOptions arg) {
      return arg;
    }
  }

  private static class ExportTask implements Action1<Emitter<Float>> {
    private final AVQueue queue;
    private final Size options;
    private final File outputFile;
    private final Context context;
    private final AtomicBoolean running;
    private final WeakReference<? extends FragmentActivity> activityRef;


    private ExportTask(AVQueue queue, Size options,
                       File outputFile,
                       Context context, AtomicBoolean running,
                       WeakReference<? extends FragmentActivity> activityRef) {
      this.queue = queue;
      this.options = options;
      this.outputFile = outputFile;
      this.context = context;
      this.running = running;
      this.activityRef = activityRef;
    }

    @Override
    public void call(final Emitter<Float> subscriber) {
      try {

        // Registering the cancellation returned by queue.export means unsubscribing, through PAUSE
        // or the cancel action, invokes it.
        subscriber.setCancellation(queue.export(outputFile, options,
            context, new EmitterExportListener(subscriber, context, running, activityRef)));

      } catch (IOException e) {
        // An IOException while starting goes through the same failure path as a reported failure:
        // the flag is reset, the fragment removed and the error reported and emitted.
        new EmitterExportListener(subscriber, context, running, activityRef).onComplete(false, e);
      }
    }

    private static class EmitterExportListener implements AVQueue.ExportListener {

      private final Emitter<Float> emitter;
      private final Context context;
      private final AtomicBoolean running;
      private final WeakReference<? extends FragmentActivity> activityRef;


      private EmitterExportListener(Emitter<Float> subscriber,
                                    Context context,
                                    AtomicBoolean running,
                                    WeakReference<? extends FragmentActivity> activityRef) {
        this.emitter = subscriber;
        this.context = context;
        this.running = running;
        this.activityRef = activityRef;
      }

      @Override
      public void onProgress(float progress) {
        emitter.onNext(progress);
      }

      @Override
      public void onComplete(boolean success, final Exception e) {
        // The flag is cleared first, on success and failure alike, so a new export can begin even
        // when the activity is gone.
        running.set(false);
        if (success) {
          emitter.onCompleted();
        } else {
          final FragmentActivity activity = activityRef.get();
          if (activity != null) {
            // runOnUiThread puts the fragment removal on the main thread whichever thread calls
            // onComplete.
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                final String progress = "progress";
                android.support.v4.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(progress);
                if (fragment != null) {
                  activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
              }
            });
          }
          ErrorReporter.report(context, e);
          // onError ends the stream, so the subscriber's completion block, with its fragment
          // removal and completion action, does not run on failure.
          emitter.onError(e);
        }
      }
    }

  }
}
