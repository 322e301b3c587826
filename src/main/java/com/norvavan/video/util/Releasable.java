/*
 * Implemented by objects holding resources; Actions.releaseAction calls release on them.
 */
package com.norvavan.video.util;

public interface Releasable {
  void release();
}
