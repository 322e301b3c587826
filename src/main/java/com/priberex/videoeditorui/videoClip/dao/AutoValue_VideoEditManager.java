/*
 * Moves a video edit manager through an Android Parcel. writeToParcel stores the temp directory,
 * output directory, listener and configuration in that order. The CREATOR reads them back in the
 * same order into the constructor, so both sides must change together.
 */
package com.priberex.videoeditorui.videoClip.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberex.videoeditorui.videoClip.model.VideoConfiguration;

final class AutoValue_VideoEditManager extends $AutoValue_VideoEditManager {
	public static final Parcelable.Creator<AutoValue_VideoEditManager> CREATOR = new Parcelable.Creator<AutoValue_VideoEditManager>() {
		@Override // android.os.Parcelable.Creator
		public AutoValue_VideoEditManager createFromParcel(Parcel parcel) {
			// Arguments are evaluated left to right, which matches the write order; the
			// configuration is read with its own class loader so its CREATOR can be found.
			return new AutoValue_VideoEditManager(parcel.readString(), parcel.readString(), (VideoEditListener) parcel.readSerializable(), (VideoConfiguration) parcel.readParcelable(VideoConfiguration.class.getClassLoader()));
		}

		@Override // android.os.Parcelable.Creator
		public AutoValue_VideoEditManager[] newArray(int size) {
			return new AutoValue_VideoEditManager[size];
		}
	};

	AutoValue_VideoEditManager(final String tempDir, final String outputDir, final VideoEditListener videoEditListener, final VideoConfiguration videoConfiguration) {
		super(tempDir, outputDir, videoEditListener, videoConfiguration);
	}

	@Override // android.os.Parcelable
	public int describeContents() {
		return 0;
	}

	@Override // android.os.Parcelable
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getTempDir());
		parcel.writeString(getOutputDir());
		parcel.writeSerializable(getListener());
		parcel.writeParcelable(getConfiguration(), flags);
	}
}
