package com.norvavan.video.dec;

import android.content.Context;

import com.briverex.Decoder;

public final class DecoderFactory {
    private DecoderFactory() {
    }

    /**
     * Null when the file can't be opened or the native decoder can't be loaded.
     */
    public static SurfaceDecoder create(String path, Context context) {
        Decoder decoder;
        try {
            decoder = Decoder.open(context, path);
        } catch (LinkageError e) {
            decoder = null;
        }
        return decoder == null ? null : new SurfaceDecoder(decoder);
    }
}
