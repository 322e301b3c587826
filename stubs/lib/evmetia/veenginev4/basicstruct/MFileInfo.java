/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MFileInfo; the engine and its
 * native libraries can't be had): what the engine reads of a media file (sizes, durations in ms, rotation).
 */
package evmetia.veenginev4.basicstruct;

public class MFileInfo {
    public int mFileFormat;
    public int mVideoFormat;
    public int mAudioFormat;
    public int mFrameWidth;
    public int mFrameHeight;
    public int mVideoDuration;
    public int mAudioDuration;
    public int mDuration;
    public int mVideoRotationAngle;
    public int mVideoBitrate;
    public int mAudioBitrate;
    public int mVideoFrameRate;
}
