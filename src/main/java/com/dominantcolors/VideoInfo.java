package com.dominantcolors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A clip's path, length (ms), size and shape (mRatio: reduced width*10 + height, 169 or 43), as
 * TemplateManager.getVideoInfo reads it and the crop screen hands it to the template editor.
 */
public class VideoInfo implements Parcelable {
    public String mUrl;
    public int mDuration;
    public int mWidth;
    public int mHeight;
    public int mRatio;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        mUrl = in.readString();
        mDuration = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mRatio = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeInt(mDuration);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
