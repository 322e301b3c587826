/*
 * Exposes the object an action is tied to, so ObservableValue can match it against a change's
 * source.
 */
package com.norvavan.video.func;

public interface HasReferent {
    Object getReferent();
}
