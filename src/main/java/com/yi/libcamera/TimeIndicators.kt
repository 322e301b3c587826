/*
 * Shows an elapsed-time readout on four text views, one for each rotation. start publishes a
 * rotation into visible and starts a 30 ms interval that pushes elapsed milliseconds into time
 * until visible goes absent. end returns that elapsed time and hides the indicators, but only once
 * minDuration has passed. The Rotation invoke extension builds a binder for one view that fades
 * it, tints it until the minimum duration is reached, and writes the formatted time. The lateinit
 * views must be assigned before any setter or binder runs.
 */
package com.yi.libcamera

import android.support.v4.view.ViewCompat
import android.view.ViewGroup
import android.widget.TextView
import com.google.common.base.Optional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class TimeIndicators {

  lateinit var top: TextView
  lateinit var left: TextView
  lateinit var right: TextView
  lateinit var bottom: TextView

  var topText: CharSequence
    get() = top.text
    set(newValue) {
      top.text = newValue
    }

  // The side indicators are rotated, so the dirty area swaps width and height around the view's vertical center.
  var leftText: CharSequence
    get() = left.text
    set(newValue) {
      val view = left
      view.text = newValue
      val centerY = view.top + view.height / 2
      (view.parent as? ViewGroup)?.invalidate(view.left, centerY - view.width / 2, view.left + view.height, centerY + view.width / 2)
    }

  var rightText: CharSequence
    get() = right.text
    set(newValue) {
      val view = right
      view.text = newValue
      // This mirrors the left setter, but the dirty area is anchored to the right edge and spans
      // the view's height leftward.
      val centerY = view.top + view.height / 2
      (view.parent as? ViewGroup)?.invalidate(view.right - view.height, centerY - view.width / 2, view.right, centerY + view.width / 2)
    }

  var bottomText: CharSequence
    get() = bottom.text
    set(newValue) {
      bottom.text = newValue
    }

  /**
   * start writes this and the switchMap reads it, possibly on another thread, so volatile makes
   * the latest value visible there.
   */
  @Volatile
  private var minDuration = 0L

  /**
   * Absent means hidden; start and end both test against absent.
   */
  private val visible: BehaviorSubject<Optional<Rotation>> by lazy { BehaviorSubject.createDefault(Optional.absent<Rotation>()) }
  /**
   * This has no initial value, so end returns null until the first tick arrives.
   */
  private val time: BehaviorSubject<Long> = BehaviorSubject.create()

  fun start(rotation: Rotation, minDuration: Long): Unit? = when {
    // While the indicators are visible, a second start returns null and starts no second interval.
    visible.value != Optional.absent<Rotation>() -> null
    else -> {
      this.minDuration = minDuration
      visible.onNext(Optional.of(rotation))

      // Elapsed milliseconds, ticking until the indicators are hidden
      Observable.interval(0L, 30L, TimeUnit.MILLISECONDS)
        .map { it * 30 }
        .takeUntil(visible.filter { !it.isPresent }.map { Unit })
        .subscribe(time::onNext)
      Unit
    }
  }

  fun end(): Long? = when {
    visible.value != Optional.absent<Rotation>() -> time.value?.let { currentTime ->
      when {
        // With minDuration 1000 and time 990, end returns null and the indicators stay visible.
        currentTime < minDuration -> null
        else -> {
          visible.onNext(Optional.absent<Rotation>())
          currentTime
        }
      }
    }
    else -> null
  }

  // Binds one indicator view to the visibility stream: fades it in or out for its rotation and
  // highlights it until the minimum duration has passed.
  private operator fun Rotation.invoke(view: TextView, displayText: (String) -> Unit): Observable<Optional<Rotation>>.() -> Unit = {
    map { it.isPresent && it.get() == this@invoke }
      .apply {
        subscribe {
          ViewCompat.animate(view)
            .alpha(when {
              it -> 1.0F
              else -> 0.0F
            })
            .setDuration(300L)
            .setStartDelay(when {
              // Fade-in starts at once, while fade-out waits 300 ms.
              it -> 0L
              else -> 300L
            })
            .withStartAction {
              view.isEnabled = it
            }
            .start()
        }
        filter(::identity)
          .map { Unit }
          .switchMap {
            // minDuration is read again each time this view becomes active.
            val min = minDuration
            when {
              min > 0 -> {
                // The highlight lasts until the timer fires or the view deactivates; doFinally
                // then restores -1.
                view.setTextColor(4294719840L.toInt())
                Observable.timer(min, TimeUnit.MILLISECONDS)
                  .take(1)
                  .takeUntil(filter { !it }.map { Unit })
                  .observeOn(AndroidSchedulers.mainThread())
                  .doFinally {
                    view.setTextColor(-1)
                  }
              }
              else -> {
                view.setTextColor(-1)
                Observable.empty<Long>()
              }
            }
          }
          .subscribe()
      }
    // Elapsed time as mm:ss
    time.map { String.format("%02d:%02d", it / 60000, it / 1000 % 60) }
      .subscribe(displayText)
  }
}
