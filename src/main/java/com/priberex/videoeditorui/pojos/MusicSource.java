/*
 * Holds a keyed music collection whose tracks arrive asynchronously, together with a thumbnail
 * binder. loadMusic turns the pending AsyncResult into an Observable list of VEMusic and
 * substitutes a fresh empty list when the source is null or the Result yields no value.
 */
package com.priberex.videoeditorui.pojos;

import android.widget.ImageView;

import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.Lists2;
import com.norvavan.video.util.Result;
import com.priberex.videoeditorui.utils.AsyncResult;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MusicSource {
  public String key;
  public AsyncResult<List<VEMusic>, Exception> musicResult;
  public Action1<ImageView> imageBinder;

  @Override
  public boolean equals(Object obj) {
    // Equality uses the key alone, so the key must be set before comparing.
    return (obj instanceof MusicSource) ? key.equals(((MusicSource) obj).key) : super.equals(obj);
  }

  private static enum ExtractMusic implements Func1<Result<List<VEMusic>,Exception>,List<VEMusic>> {
    Instance;

    public List<VEMusic> extractMusic(Result<List<VEMusic>,Exception> r) {
      // orElse swaps a valueless Result for a new empty list, so subscribers always receive a list
      // rather than an absent value.
      return r.toSingle().orElse(Lists2.<VEMusic>newList());
    }

    @Override
    public List<VEMusic> call(Result<List<VEMusic>,Exception> r) {
      return extractMusic(r);
    }
  }

  public static Observable<List<VEMusic>> loadMusic(MusicSource musicSource) {
    // A null source emits one empty list straight away instead of failing.
    return (musicSource == null) ? Observable.just(Collections.<VEMusic>emptyList()) :
      Observables.fromAsyncResult(musicSource.musicResult).map(ExtractMusic.Instance);
  }
}
