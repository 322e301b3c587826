/*
 * Lazily created singleton that builds and tears down engine media sources. Each create call wraps
 * the source object and type in MMediaSourceData and runs init. Any exception during setup unInits
 * the half-built source and returns null, so callers must null-check the result and later release
 * it with destoryMediaSrc.
 */
package com.dorvania.z13.util;

import evmetia.veenginev4.basicstruct.MMediaSourceData;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.mediasrc.MMediaSrc;

public class MediaSrcManager {
    public static MediaSrcManager getInstance() {
        return MediaSrcManagerHolder.instance;
    }

    public MMediaSrc createMediaSrc(Object obj, int type, boolean isEnableAudio, MPositionRange range) {
        MMediaSourceData srcData = new MMediaSourceData();
        srcData.mDataType = type;
        srcData.mSource = obj;
        MMediaSrc ms = new MMediaSrc();
        try {
            ms.init(srcData);
            // The flag is inverted: an isEnableAudio of true passes false to disableAudio, which
            // keeps audio on.
            ms.disableAudio(!isEnableAudio);
            ms.setRange(range);
        } catch (Exception e) {
            destoryMediaSrc(ms);
            ms = null;
            e.printStackTrace();
        }
        return ms;
    }

    public MMediaSrc createMediaSrc(Object obj, int type) {
        MMediaSourceData srcData = new MMediaSourceData();
        srcData.mDataType = type;
        srcData.mSource = obj;
        MMediaSrc ms = new MMediaSrc();
        try {
            ms.init(srcData);
        } catch (Exception e) {
            destoryMediaSrc(ms);
            ms = null;
            e.printStackTrace();
        }
        return ms;
    }

    /**
     * Does nothing for a null source. mPos and mLen take start and length, and a failure from
     * setRange is only printed.
     */
    public void mediaSrcSetRange(MMediaSrc ms, int start, int len) {
        if (ms != null) {
            MPositionRange range = new MPositionRange();
            range.mPos = start;
            range.mLen = len;
            try {
                ms.setRange(range);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destoryMediaSrc(MMediaSrc ms) {
        if (ms != null) {
            try {
                ms.unInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * loading makes that thread-safe.
     */
    static class MediaSrcManagerHolder {
        static MediaSrcManager instance = new MediaSrcManager();
    }
}
