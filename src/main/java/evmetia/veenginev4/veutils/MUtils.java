/*
 * Static helpers that reject a missing context or blank path in Java and otherwise pass file
 * queries and image translation to native code.
 */
package evmetia.veenginev4.veutils;

import evmetia.veenginev4.basicstruct.MFileInfo;
import evmetia.veenginev4.basicstruct.MFileTranslateTarget;
import evmetia.veenginev4.session.MContext;

public class MUtils 
{
    public static boolean isFileEditable(MContext context, String file, int flag)
    {
        // A null, empty or whitespace-only path returns false without reaching native code.
        if(null == context || file == null || "".equals(file.trim()))return false;
        return nativeIsFileEditable(context, file, flag);
    }
    public static MFileInfo getFileInfo(MContext context, String srcVideo)
    {
        // The same blank-path rule gives null here, which MVideoThumbnail treats as not
        // initialised.
        if(null == context || srcVideo == null || "".equals(srcVideo.trim()))return null;
        return nativeGetFileInfo(context, srcVideo);
    }
    public static int TranslateFile(final MContext context,
                                    final String imgFilePath,
                                    final MFileTranslateTarget target)
    {
        // Returns 524291 when there is no target, no target bitmap, or neither an input path nor
        // an output file. The context is passed on unchecked.
        if(null == target || null == target.mTargetBitmap 
            || (imgFilePath == null && target.mOutputFile == null))
            return 524291;
        return nativeTranslateFile(context, imgFilePath, target);
    }

    private native static boolean nativeIsFileEditable(MContext context, String file, int flag);
    private native static MFileInfo nativeGetFileInfo(MContext context, String srcVideo);
    private native static int nativeTranslateFile(
        final MContext context,
        final String imgFilePath,
        final MFileTranslateTarget target);
    private native static int nativeSetEnableHWDecoderPool(boolean enable);
    private native static int nativeReleaseAllHWDecoder();
    /**
     * The CHECK_ values are distinct bits, with CHECK_BASE zero, so they can be combined with
     * bitwise OR.
     */
    public static final int CHECK_BASE = 0x00000000;
    public static final int CHECK_AUDIO = 0x00000001;
    public static final int CHECK_NO_AUDIO_TRACK = 0x00000002;
    public static final int CHECK_VIDEO = 0x00010000;
    public static final int CHECK_ALLOW_UNSEEKABLE = 0x00020000;
}
