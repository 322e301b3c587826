/*
 * Supplies a Func1 that maps a MusicSource to the Observable of its loaded music, delegating to
 * MusicSource.loadMusic, which also turns a null source into an empty list.
 */
package com.priberex.videoeditorui.pojos;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class MusicSourceFunctions {

  private static final class MusicLoadFunction implements Func1<MusicSource, Observable<List<VEMusic>>> {
    public Observable<List<VEMusic>> load(MusicSource source) {
      return MusicSource.loadMusic(source);
    }

    @Override
    public Observable<List<VEMusic>> call(MusicSource source) {
      return load(source);
    }
  }

  @SuppressWarnings("unchecked")
  public static Func1<MusicSource, Observable<List<VEMusic>>> musicLoadFunction() {
    // Each call returns a new stateless instance. The cast targets the type the class already
    // implements.
    return (Func1<MusicSource, Observable<List<VEMusic>>>) new MusicLoadFunction();
  }
}
