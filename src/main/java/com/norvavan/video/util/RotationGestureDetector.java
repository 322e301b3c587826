package com.norvavan.video.util;

import android.view.MotionEvent;

// Rotation detection helper.
public class RotationGestureDetector {
  private float lastDx = 0;
  private float lastDy = 0;
  private float angle;
  private Listener listener;
  private static float RAD_TO_DEG = 57.29578F;

  /**
   * Gets the change since the previous move, in degrees, and the midpoint between the two fingers.
   */
  public interface Listener {
    // Called whenever two fingers change rotation on the screen together.
    boolean onRotate(float rotateDeltaDeg, float x, float y);
  }

  public RotationGestureDetector(Listener listener) {
    this.listener = listener;
  }

  /**
   * Returns true unless the listener returns false for a rotation update.
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getPointerCount() != 2 || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
      // We want exactly two fingers being dragged
      // since we get the first motion event as soon as the second finger is placed
      // we need to ignore that motion event and not compute deltas  based on it.
      angle = 0;
      // Zeroed deltas mark the next two-finger move as the first one.
      lastDy = 0;
      lastDx = 0;
      return true;
    }

    // Grab finger deltas on screen.
    float dx = event.getX(1) - event.getX(0);
    float dy = event.getY(1) - event.getY(0);
    // center point of the gesture
    float cx = (event.getX(1) + event.getX(0)) * 0.5f;
    float cy = (event.getY(1) + event.getY(0)) * 0.5f;
    // compute angle in radians from the new deltas
    float newAngle = (float) Math.atan2(dy, dx);
    boolean result = true;
    // A zero delta also means not started, so a move where the fingers share an x or y skips the
    // listener.
    if (lastDx == 0 || lastDy == 0) {
      // initialize state
    } else {
      // subsequent motion events in the sequence can call the listener
      float delta = newAngle - angle;
      if (delta > Math.PI) {
        delta -= (float) (2 * Math.PI);
      } else if (delta < -Math.PI) {
        delta += (float) (2 * Math.PI);
      }
      result = listener.onRotate(delta * RAD_TO_DEG, cx, cy);
    }

    // Stored after the listener call, so the next delta is measured from this event.
    lastDx = dx;
    lastDy = dy;
    angle = newAngle;
    return result;
  }
}
