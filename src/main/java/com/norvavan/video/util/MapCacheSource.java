package com.norvavan.video.util;

class MapCacheSource<Value> extends ResettableSource<Value> {
  private final LoadingMap<?, Value> map;

  MapCacheSource(LoadingMap<?, Value> map) {
    this.map = map;
  }

  @Override
  protected void reset() {
    synchronized (map) {
      map.map.clear();
    }
  }

  @Override
  public synchronized void subscribe(rx.functions.Action1<? super Value> action) {
    // Visits every cached value in the backing map's iteration order, under the loading map's lock.
    synchronized (map) {
      CoreUtils.forEach(map.map.values(), action);
    }
  }
}
