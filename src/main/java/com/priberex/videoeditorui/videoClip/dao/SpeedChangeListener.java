/*
 * Hears a speed value; FloatValueAdapter reports each tapped row's float through it.
 */
package com.priberex.videoeditorui.videoClip.dao;

public interface SpeedChangeListener {
    void onSpeedChanged(float speed);
}
