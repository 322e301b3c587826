/*
 * Contract for a releasable layer source with a time range, an enabled switch, a time-window test,
 * items, a tag, a matrix, and rotate, translate and scale operations.
 */
package com.norvavan.video.gl;

import com.norvavan.video.util.Releasable;
import com.norvavan.video.util.VETimeRange;

import java.util.Collection;

public interface TimedLayer extends LayerSource, Releasable {
    VETimeRange getTimeRange();
    void setTimeRange(VETimeRange range);

    void setEnabled(boolean bright);

    boolean isWithin(double scrubPos, float startTime, float endTime);
    Collection<?> getItems();

    Object getTag();
    float[] getMatrix();

    void rotate(float degrees);
    void translate(float x, float y);

    void scale(float factor);
}
