package com.norvavan.video.binding.rx;

import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;

public class GlSurfaceScheduler extends rx.Scheduler {

  private final GLSurfaceView surface;

  public GlSurfaceScheduler(GLSurfaceView surface) {
    this.surface = surface;
  }

  public static rx.Scheduler scheduleOn(GLSurfaceView surface) {
    return new GlSurfaceScheduler(surface);
  }

  @Override
  public rx.Scheduler.Worker createWorker() {
    return new GlWorker(surface);
  }

  private class GlWorker extends rx.Scheduler.Worker {

    private GlWorker(GLSurfaceView surface) {
      this.surface = surface;
    }

    /**
     * Unsubscribed state lives only in this composite; the scheduled actions are never added to
     * it.
     */
    final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private final GLSurfaceView surface;

    @Override
    public rx.Subscription schedule(final rx.functions.Action0 action) {
      // The action runs later on the GL thread, unless the returned rx.Subscription or this worker is
      // unsubscribed first.
      final rx.subscriptions.BooleanSubscription scheduled = new rx.subscriptions.BooleanSubscription();
      surface.queueEvent(ActionRunnables.toRunnable(new rx.functions.Action0() {
        @Override
        public void call() {
          if (!scheduled.isUnsubscribed() && !isUnsubscribed()) {
            action.call();
          }
        }
      }));
      return scheduled;
    }

    @Override
    public rx.Subscription schedule(final rx.functions.Action0 action, final long delayTime, TimeUnit unit) {
      // Absolute target time, e.g. now 1000 ms plus a 50 ms delay gives an execTime of 1050.
      final long execTime = GlSurfaceScheduler.this.now() + unit.toMillis(delayTime);
      // The delay passes on a timer thread, so the GL thread keeps rendering; only then is the action
      // queued. Unsubscribing the returned rx.Subscription cancels the timer or the queued action.
      final rx.Scheduler.Worker timer = rx.schedulers.Schedulers.computation().createWorker();
      final rx.subscriptions.SerialSubscription scheduled = new rx.subscriptions.SerialSubscription();
      scheduled.set(timer);
      timer.schedule(new rx.functions.Action0() {
        @Override
        public void call() {
          scheduled.set(schedule(new DelayedAction(action, GlWorker.this, execTime)));
        }
      }, delayTime, unit);
      return scheduled;
    }

    @Override
    public boolean isUnsubscribed() {
      return subscriptions.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
      subscriptions.unsubscribe();
    }

  }

  // queued once the timer fires; sleeps on the GL thread only for any time still left until the
  // given absolute time before running the action
  private static class DelayedAction implements rx.functions.Action0 {

    private final rx.functions.Action0 action;
    private final rx.Scheduler.Worker worker;
    private final long delayMillis;

    DelayedAction(rx.functions.Action0 action, rx.Scheduler.Worker worker, long delayMillis) {
      this.action = action;
      this.worker = worker;
      this.delayMillis = delayMillis;
    }

    @Override
    public void call() {
      if (!worker.isUnsubscribed()) {
        // delayMillis holds the absolute execTime, not a duration, so time spent waiting in the
        // queue is subtracted.
        long delay = delayMillis - worker.now();
        if (delay > 0) {
          try {
            // Sleeping blocks the GL thread, so other queued events wait as well; the timer leaves at
            // most a few milliseconds here.
            Thread.sleep(delay);
          } catch (InterruptedException e) {
            // The interrupt flag is restored before the RuntimeException is thrown.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
          }
        }
        // Checked again after the sleep, so an unsubscribe during the wait skips the action.
        if (!worker.isUnsubscribed()) {
          action.call();
        }
      }
    }

  }
}
