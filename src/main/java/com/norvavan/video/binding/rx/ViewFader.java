package com.norvavan.video.binding.rx;

import android.view.View;

import rx.d_2;

/**
 * Each visibility flag maps to a fresh d_2; nothing animates until it is subscribed.
 */
public class ViewFader implements rx.a.i<Boolean, d_2<Void>> {

  final View view;
  final long durationMillis;

  public ViewFader(View view, long durationMillis) {
    this.view = view;
    this.durationMillis = durationMillis;
  }

  @Override
  public d_2<Void> call(Boolean visible) {
    return d_2.a(new FadeOnSubscribe(this, visible));
  }
}
