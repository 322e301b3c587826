/*
 * Converts NV21 frames to RGBA on a Surface with RenderScript. Native code fills the direct
 * buffer, and onBufferReady() copies it into the input allocation. compute() then runs the
 * conversion script into an output allocation bound to the Surface, which setSurface() must supply
 * first.
 */
package com.briverex;

import android.annotation.TargetApi;
import android.content.Context;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;
import android.support.annotation.Keep;
import android.view.Surface;

import java.nio.ByteBuffer;

@TargetApi(18)
@Keep
public class NV21RGBTransformer extends YUVRGBTransformer {

    private final RenderScript rs;
    private final Allocation in;
    private final Allocation out;
    @Keep
    private final ByteBuffer buffer;
    private final NV21ToRgbScript script;
    private boolean surfaceSet;

    public NV21RGBTransformer(Context context, int imageWidth, int imageHeight) {
        rs = RenderScript.create(context);
        script = new NV21ToRgbScript(rs);
        Type.Builder yuvTypeBuilder = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(imageWidth).setY(imageHeight);
        // NV21 uses 1.5 bytes per pixel, a full Y plane plus interleaved chroma at quarter
        // resolution, so 640x480 needs 307200 + 153600 = 460800 bytes.
        buffer = ByteBuffer.allocateDirect((int) (imageWidth * imageHeight * 1.5));
        out = Allocation.createTyped(rs, yuvTypeBuilder.create(), Allocation.USAGE_SCRIPT | Allocation.USAGE_IO_OUTPUT);
        in = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX((int) (imageWidth * imageHeight * 1.5) + buffer.arrayOffset()).create());
        script.setInputAllocation(in);
        script.setWidth(imageWidth);
        script.setHeight(imageHeight);
        script.setOffset(buffer.arrayOffset());
    }

    @Override
    public void compute() {
        if(!surfaceSet) {
            throw new IllegalStateException("Called compute before setting surface");
        }
        script.convert(out);
        // ioSend pushes the converted frame to the Surface, and finish then blocks until
        // RenderScript has completed.
        out.ioSend();
        rs.finish();
    }

    @Override
    @Keep
    public void onBufferReady() {
        in.copyFrom(buffer.array());
    }

    @Override
    public void release() {
        BufferCleaner.freeDirectBuffer(buffer);
        in.destroy();
        out.destroy();
        rs.destroy();
    }

    @Override
    public void setSurface(Surface surface) {
        if(!surfaceSet) {
            // Only the first Surface is bound; later calls are ignored.
            out.setSurface(surface);
            surfaceSet = true;
        }
    }
}
