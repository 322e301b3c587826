/*
 * Subtype of ClipResultCallback that adds no methods of its own.
 */
package com.priberex.videoeditorui.videoClip.dao;

public interface ClipResultObserver extends ClipResultCallback {
}
