package com.priberex.videoeditorui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.norvavan.video.util.Preconditions;
import com.jakewharton.rxbinding.view.ViewScrollChangeEvent;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/** A {@link HorizontalScrollView} that allows touch interception of its active touch event stream. */
public class InterceptingHSV extends HorizontalScrollView {

  /** Listener for fling start and settle events. */
  public interface FlingListener {

    /** Called when the fling begins. */
    public void onFlingStart();

    /** Called when the fling ends. */
    public void onFlingStop();
  }

  private OnTouchListener interceptingTouchListener;
  private FlingListener flingListener;
  private VEScrollView.OnScrollListener scrollListener;

  /** Internal var to track last scroll pos while flinging */
  private int lastScrollX;

  public InterceptingHSV(Context context) {
    super(context);
  }

  public InterceptingHSV(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public InterceptingHSV(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public InterceptingHSV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Each subscription installs its own scroll listener, replacing whatever setScrollListener set,
   * and unsubscribing clears it. Subscribe on the UI thread.
   */
  public Observable<ViewScrollChangeEvent> scrollEvents() {
    return Observable.create(new InterceptingHSV.ScrollOnSubscribe(this));
  }

  public void setScrollListener(VEScrollView.OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  /**
   * When the intercepting listener returns true, the event counts as handled and the scroll view
   * never sees it. Otherwise it is dispatched as usual.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (interceptingTouchListener == null) {
      return super.dispatchTouchEvent(ev);
    }
    return interceptingTouchListener.onTouch(this, ev) || super.dispatchTouchEvent(ev);
  }

  /**
   * Fling callbacks fire only while a listener is set. Settling is detected by polling the scroll
   * position every 25 ms.
   */
  @Override public void fling(int velocityX) {
    super.fling(velocityX);
    // Start checking for the settle
    lastScrollX = getScrollX();
    if (flingListener != null) {
      flingListener.onFlingStart();
      postDelayed(settleRunnable, 25L);
    }
  }

  /**
   * Polls until two reads of scrollX 25 ms apart match, e.g. 480 then 480, then reports the fling
   * as stopped. Each run posts at most one follow-up.
   */
  private final Runnable settleRunnable = new Runnable() {
    @Override
    public void run() {
      int currentScroll = getScrollX();
      if (lastScrollX - currentScroll == 0) {
        flingListener.onFlingStop();
        // We are finished scrolling, stop the runnable
        removeCallbacks(settleRunnable);
      } else {
        // update the scroll and post delayed to check again
        lastScrollX = getScrollX();
        postDelayed(settleRunnable, 25L);
      }
    }
  };

  public FlingListener getOnFlingListener() {
    return flingListener;
  }

  /**
   * Sets the listener that will be called when a fling starts and when the scrolling settles.
   */
  public void setOnFlingListener(FlingListener flingListener) {
    this.flingListener = flingListener;
  }

  /**
   * Passes the new and old scroll positions, not deltas, to the single scroll listener.
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrolled(this, l, t, oldl, oldt);
    }
  }

  /** Sets a touch listener that will run prior to the active touch event stream. */
  public void setInterceptingTouchListener(OnTouchListener interceptingTouchListener) {
    this.interceptingTouchListener = interceptingTouchListener;
  }

  private static final class ScrollOnSubscribe implements Observable.OnSubscribe<ViewScrollChangeEvent> {
    final InterceptingHSV view;

    ScrollOnSubscribe(InterceptingHSV view) {
      this.view = view;
    }

    @Override public void call(final Subscriber<? super ViewScrollChangeEvent> subscriber) {
      Preconditions.checkUiThread();

      final VEScrollView.OnScrollListener listener = new VEScrollView.OnScrollListener() {
        @Override public void onScrolled(View view, int dx, int dy, int mdx, int mdy) {
          // Drops events that arrive after the subscriber unsubscribed but before the listener is
          // cleared.
          if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(ViewScrollChangeEvent.create(ScrollOnSubscribe.this.view, dx, dy, mdx, mdy));

          }

        }
      };
      // There is only one listener slot, so a later subscriber takes over from an earlier one.
      view.setScrollListener(listener);

      // MainThreadSubscription runs onUnsubscribe on the main thread, so the listener is cleared
      // there.
      subscriber.add(new MainThreadSubscription() {
        @Override protected void onUnsubscribe() {
          view.setScrollListener(null);
        }
      });
    }
  }
}
