/*
 * Concrete clip configuration that can cross a Parcel. writeToParcel writes the path, speed, start
 * time, duration, Rect and default flag, and CREATOR reads them back in that same order into a new
 * instance, so the two sequences must change together.
 */
package com.priberex.videoeditorui.videoClip.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable implementation of the clip configuration.
 */
final class ParcelableVideoClipConfig extends VideoClipConfigValueBase {

    public static final Parcelable.Creator<ParcelableVideoClipConfig> CREATOR =
            new Parcelable.Creator<ParcelableVideoClipConfig>() {
                @Override
                public ParcelableVideoClipConfig createFromParcel(Parcel p) {
                    // A null path or Rect read back here reaches the value constructor, which
                    // throws NullPointerException.
                    return new ParcelableVideoClipConfig(
                            p.readString(),
                            p.readFloat(),
                            p.readFloat(),
                            p.readFloat(),
                            (Rect) p.readParcelable(Rect.class.getClassLoader()),
                            p.readInt() == 1);
                }

                @Override
                public ParcelableVideoClipConfig[] newArray(int size) {
                    return new ParcelableVideoClipConfig[size];
                }
            };

    ParcelableVideoClipConfig(String path, float speed, float startTime, float duration, Rect rect, boolean isDefaultClip) {
        super(path, speed, startTime, duration, rect, isDefaultClip);
    }

    /**
     * Returns 0 because nothing written here holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getPath());
        out.writeFloat(getSpeed());
        out.writeFloat(getStartTime());
        out.writeFloat(getDuration());
        out.writeParcelable(getRect(), flags);
        // The boolean travels as an int, 1 for true and 0 for false, matching the == 1 test when
        // reading.
        out.writeInt(isDefaultClip() ? 1 : 0);
    }

}
