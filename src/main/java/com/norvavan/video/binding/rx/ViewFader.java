package com.norvavan.video.binding.rx;

import android.view.View;

import rx.Observable;

/**
 * Each visibility flag maps to a fresh Observable; nothing animates until it is subscribed.
 */
public class ViewFader implements rx.functions.Func1<Boolean, Observable<Void>> {

  final View view;
  final long durationMillis;

  public ViewFader(View view, long durationMillis) {
    this.view = view;
    this.durationMillis = durationMillis;
  }

  @Override
  public Observable<Void> call(Boolean visible) {
    return Observable.create(new FadeOnSubscribe(this, visible));
  }
}
