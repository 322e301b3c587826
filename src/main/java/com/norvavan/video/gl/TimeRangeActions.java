/*
 * Adapts TimedLayer.setTimeRange into an Action1, so a stream of VETimeRange values can be
 * subscribed straight onto a layer. Each emitted range is passed to that layer's setTimeRange.
 */
package com.norvavan.video.gl;

import com.norvavan.video.util.VETimeRange;

import rx.functions.Action1;

public final class TimeRangeActions {
    public static Action1<VETimeRange> timeRangeSetter(final TimedLayer layer) {
        return new TimeRangeSetter(layer);
    }

    private static final class TimeRangeSetter implements Action1<VETimeRange> {
        private final TimedLayer target;

        private TimeRangeSetter(TimedLayer target) {
            this.target = target;
        }

        @Override
        public void call(VETimeRange range) {
            target.setTimeRange(range);
        }
    }


}
