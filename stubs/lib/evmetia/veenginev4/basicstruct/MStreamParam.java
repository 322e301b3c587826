/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MStreamParam; the engine and its
 * native libraries can't be had): the output parameters of a produced file (MP4 or GIF).
 */
package evmetia.veenginev4.basicstruct;

public class MStreamParam {
    public int mFileFormat;
    public int mVideoFormat;
    public int mAudioFormat;
    public int mCodecType;
    public String mDstFile;
    public int mVideoBitrate;
    public int mVideoFrameRate;
    public long mMaxFileSize;
    public int mGifLen;
    public int mGifLoop;
    public int mGifTimeSpan;
    public int bufferType;
    public int quanlity;
}
