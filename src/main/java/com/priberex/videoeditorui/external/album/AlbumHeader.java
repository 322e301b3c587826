/*
 * Date header holding one fixed time in milliseconds, compared with other headers by that time
 * alone.
 */
package com.priberex.videoeditorui.external.album;

final class AlbumHeader extends DateHeader {
  private final long timeMillis;

  AlbumHeader(long timeMillis) {
    this.timeMillis = timeMillis;
  }

  @Override
  public long getTimeMillis() {
    return timeMillis;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof DateHeader) {
      final DateHeader that = (DateHeader) object;
      // Any DateHeader subclass counts as equal when its getTimeMillis matches, not only another
      // AlbumHeader.
      return this.timeMillis == that.getTimeMillis();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The long is folded by xoring its upper and lower 32-bit halves into the seed 1000003, and
    // the compound xor keeps the low 32 bits as the int hash.
    h ^= (timeMillis >>> 32) ^ timeMillis;
    return h;
  }

  @Override
  public String toString() {
    return "AlbumHeader{"
        + "time=" + timeMillis
        + "}";
  }
}
