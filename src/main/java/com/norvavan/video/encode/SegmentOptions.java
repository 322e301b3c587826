/*
 * Options for one segment: source file, time range, crop rectangle and speed. They are created
 * through builders whose concrete type is AutoSegment.Builder.
 */
package com.norvavan.video.encode;

import android.graphics.Rect;

import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.VETimeRange;

import java.io.File;

public abstract class SegmentOptions {

    /**
     * Speed starts at 1.0; no other property is set here.
     */
    public static Builder defaults() {
        return new AutoSegment.Builder()
                .setSpeed(1.0f);
    }

    public static Builder builder() {
        return defaults();
    }

    abstract File getSourceFile();

    abstract VETimeRange getTimeRange();

    abstract Rect getCropRect();

    public abstract float getSpeed();

    public abstract Builder toBuilder();

    public static abstract class Builder {


        public abstract Builder setSpeed(float val);

        public abstract Builder setCropRect(Rect crop);

        public abstract Builder setTimeRange(VETimeRange start5end10);

        public abstract Builder setSourceFile(File lastSegmentFile);

        /**
         * setFile and file are aliases for setSourceFile, and crop is an alias for setCropRect.
         */
        public Builder setFile(File file) {
            return setSourceFile(file);
        }

        public Builder file(File file) {
            return setSourceFile(file);
        }

        public Builder crop(Rect crop) {
            return setCropRect(crop);
        }

        public abstract SegmentOptions build();

        /**
         * Accepts speeds from 0.25 to 8 inclusive, checked after build; 0.2 fails and 8 passes.
         */
        public SegmentOptions buildChecked() {
            SegmentOptions options = build();
            Preconditions.check(options.getSpeed() >= 0.25 && options.getSpeed() <= 8);
            return options;
        }
    }
}
