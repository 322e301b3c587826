/*
 * Picks a MediaCodec encoder for a MIME type, and a YUV420 input color format for that encoder.
 * Encoders are scanned in MediaCodecList order, skipping any whose name is in bannedCodecs. That
 * set starts with the per-model entries from modelOverrides and grows whenever banCodec is called
 * at runtime. The enabled flag is read and cleared by MediaEncoder.Builder.
 */
package com.norvavan.video.enc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.norvavan.video.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CodecUtils
{
    private static Set<Integer> supportedColorFormats = new HashSet<Integer>()
    {{
        add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
    }};

    private static Map<String, Set<String>> modelOverrides = new HashMap<String, Set<String>>()
    {{
        put("Che1-CL20", new HashSet<String>()
        {{
            add("OMX.qcom.video.encoder.avc");
        }});
    }};

    /**
     * Not final. MediaEncoder.Builder turns it off after a configure failure, and it then stays
     * off for every later build in the process.
     */
    static boolean enabled = true;

    // must be initialized after modelOverrides
    private static Set<String> bannedCodecs = new HashSet<String>()
    {{
        Logger.logError("model", Build.MODEL);
        Set<String> blackList = modelOverrides.get(Build.MODEL);
        if (blackList != null)
            addAll(blackList);
    }};

    /**
     * Returns the first format, in the codec's own order, that is planar or semi-planar YUV420, or
     * 0 if there is none; callers treat 0 as no usable format. For a list [COLOR_FormatSurface,
     * SemiPlanar, Planar] this returns SemiPlanar.
     */
    static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType)
    {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);

        int colorFormat = 0;
        for (int fmt : capabilities.colorFormats)
        {
            if (isSupportedColorFormat(fmt))
            {
                colorFormat = fmt;
                break;
            }
        }

        return colorFormat;
    }

    static void banCodec(String codecName)
    {
        Logger.logError("encoder", "ban " + codecName);
        bannedCodecs.add(codecName);
    }

    private static boolean isSupportedColorFormat(int colorFormat)
    {
        return supportedColorFormats.contains(colorFormat);
    }

    private static boolean isAllowed(MediaCodecInfo codecInfo)
    {
        return !bannedCodecs.contains(codecInfo.getName());
    }

    /**
     * Returns null when no allowed encoder supports the type.
     */
    static MediaCodecInfo findEncoder(String mimeType)
    {
        // scan the available codecs for an allowed encoder of this type
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++)
        {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder() && isAllowed(codecInfo) && supportsType(codecInfo, mimeType))
                return codecInfo;
        }

        return null;
    }

    private static boolean supportsType(MediaCodecInfo codecInfo, String mimeType)
    {
        boolean result = false;
        String[] types = codecInfo.getSupportedTypes();
        int length = types.length;
        for (int i = 0; i < length; ++i)
        {
            String type = types[i];
            // MIME types match case-insensitively.
            if (type.equalsIgnoreCase(mimeType))
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
