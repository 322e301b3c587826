/*
 * Groups values under keys in a HashMap of lists and serves every stored value as a resettable
 * source. Adding a value creates its key's list on demand. subscribe visits keys in HashMap order
 * and each list in insertion order, and reset drops every key. The map is public and no method
 * here locks.
 */
package com.norvavan.video.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A source representation of a single one-to-many mapping.
 */
public class MultiValueSource<K, V> extends ResettableSource<V> {
  public final Map<K, Collection<V>> map = new HashMap<>();

  public static <K, V> MultiValueSource<K, V> create() {
    return new MultiValueSource<>();
  }

  // Warning: the returned Collection may not be thread-safe.
  public Collection<V> getOrCreate(K key) {
    Collection<V> mappings = map.get(key);
    if (mappings == null) {
      mappings = new ArrayList<>();
      map.put(key, mappings);
    }
    return mappings;
  }

  @Override
  protected void reset() {
    map.clear();
  }

  public void remove(K key, V value) {
    // Throws NullPointerException for a key that was never added; removes only the first equal
    // value.
    map.get(key).remove(value);
  }

  @Override
  public void subscribe(rx.functions.Action1<? super V> action) {
    Iterator<Map.Entry<K, Collection<V>>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      for (V value : iterator.next().getValue()) {
        action.call(value);
      }
    }
  }

  public void add(K key, V value) {
    getOrCreate(key).add(value);
  }
}
