/*
 * Marker interface that makes each implementing type Java-serializable without adding methods.
 */
package com.priberex.videoeditorui.videoClip.model;

import java.io.Serializable;

public interface BaseImpl extends Serializable {

}
