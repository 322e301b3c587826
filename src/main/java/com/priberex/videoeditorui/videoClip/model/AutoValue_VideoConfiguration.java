/*
 * Moves a video configuration through an Android Parcel. writeToParcel writes the path, speed,
 * start time, end time, crop rectangle and audio flag, and createFromParcel reads them back in
 * exactly that order into the constructor. Reordering one side corrupts every later field.
 */
package com.priberex.videoeditorui.videoClip.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_VideoConfiguration extends $AutoValue_VideoConfiguration {
	public static final Parcelable.Creator<AutoValue_VideoConfiguration> CREATOR = new Parcelable.Creator<AutoValue_VideoConfiguration>() {
		@Override // android.os.Parcelable.Creator
		public AutoValue_VideoConfiguration createFromParcel(Parcel parcel) {
			// The audio flag is read back as true only when the stored int is 1.
			return new AutoValue_VideoConfiguration(parcel.readString(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), (Rect) parcel.readParcelable(Rect.class.getClassLoader()), parcel.readInt() == 1);
		}

		@Override // android.os.Parcelable.Creator
		public AutoValue_VideoConfiguration[] newArray(int size) {
			return new AutoValue_VideoConfiguration[size];
		}
	};

	AutoValue_VideoConfiguration(final String videoPath, final float speed, final float startTime, final float endTime, final Rect cropRect, final boolean keepAudio) {
		super(videoPath, speed, startTime, endTime, cropRect, keepAudio);
	}

	@Override // android.os.Parcelable
	public int describeContents() {
		return 0;
	}

	@Override // android.os.Parcelable
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getVideoPath());
		parcel.writeFloat(getSpeed());
		parcel.writeFloat(getStartTime());
		parcel.writeFloat(getEndTime());
		parcel.writeParcelable(getCropRect(), flags);
		// The flag is stored as 1 or 0 to pair with the readInt() == 1 check in CREATOR.
		parcel.writeInt(isKeepAudio() ? 1 : 0);
	}
}
