/*
 * Makes the edit configuration Parcelable. writeToParcel writes temp dir, output dir, listener and
 * clip config in that order. CREATOR reads them back in the same order and passes them to the
 * superclass constructor, which throws on any null.
 */
package com.priberex.videoeditorui.videoClip.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberex.videoeditorui.videoClip.model.VideoClipConfig;

final class ParcelableVideoEditConfig extends VideoEditConfig {
    ParcelableVideoEditConfig(String tempDir, String outputDir,
                              VideoEditListener videoEditListener,
                              VideoClipConfig videoConfig) {
        super(tempDir, outputDir, videoEditListener, videoConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getTempDir());
        parcel.writeString(getOutputDir());
        // Written with Java serialization, so the restored listener is a deserialized copy, not
        // the original instance.
        parcel.writeSerializable(getVideoEditListener());
        parcel.writeParcelable(getVideoConfiguration(), i);
    }

    public static final Parcelable.Creator<ParcelableVideoEditConfig> CREATOR
            = new Parcelable.Creator<ParcelableVideoEditConfig>() {
        @Override
        public ParcelableVideoEditConfig createFromParcel(Parcel in) {
            // Reads must follow the write order exactly: temp dir, output dir, listener, then
            // config.
            return new ParcelableVideoEditConfig(in.readString(), in.readString(), (VideoEditListener) in.readSerializable(),
                    in.<VideoClipConfig>readParcelable(VideoClipConfig.class.getClassLoader()));
        }

        @Override
        public ParcelableVideoEditConfig[] newArray(int size) {
            return new ParcelableVideoEditConfig[size];
        }
    };
}
