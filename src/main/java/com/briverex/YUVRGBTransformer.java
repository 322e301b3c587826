/*
 * Base for transformers that turn a YUV buffer filled by native code into RGB on a Surface. Native
 * code calls bufferReady(), which lets the subclass take the data first and only then notifies the
 * listener, which may call compute().
 */
package com.briverex;

import android.support.annotation.Keep;
import android.view.Surface;

@Keep
public abstract class YUVRGBTransformer {

    public interface PixelDataListener {

        void onPixelDataReady(YUVRGBTransformer pixelTransformer);
    }

    private PixelDataListener listener;
    
    public void setOnPixelDataReadyListener(PixelDataListener listener) {
        this.listener = listener;
    }

    @Keep
    public void bufferReady() {
        // called from native code once the buffer has been filled
        onBufferReady();

        if(listener != null) {
            listener.onPixelDataReady(this);
        }
    }
    
    public abstract void compute();
    
    public abstract void onBufferReady();
    
    public abstract void release();

    public abstract void setSurface(Surface surface);
}
