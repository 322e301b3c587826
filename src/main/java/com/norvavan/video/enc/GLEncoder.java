/*
 * Connects GL rendering to a MediaEncoder. readPixels copies the current framebuffer into an RGBA
 * int buffer, and encodeFrame hands that buffer to the encoder. The listener installed by create
 * writes each encoded chunk through a ChannelWriter and reports end of stream to the caller.
 * start() must run before the first encodeFrame.
 */
package com.norvavan.video.enc;

import android.opengl.GLES20;
import android.os.Build;

import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Releasable;
import com.norvavan.video.util.Size;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class GLEncoder implements Releasable
{
    private final MediaEncoder mediaEncoder;
    private final IntBuffer frameBuffer;
    /**
     * Sticky: once the output side reports end of stream it stays true, and encodeFrame stops
     * feeding the encoder.
     */
    private boolean eos = false;
    private final ChannelWriter writer;
    private final Size size;

    private GLEncoder(ChannelWriter writer, MediaEncoder mediaEncoder, IntBuffer frameBuffer, Size size)
    {
        this.writer = writer;
        this.mediaEncoder = mediaEncoder;
        this.size = size;
        this.frameBuffer = frameBuffer;
    }

    public static GLEncoder create(String out, MediaEncoder mediaEncoder, Size size, final rx.functions.Action1<Boolean> outputListener)
    {
        final ChannelWriter writer = ChannelWriter.open(out);

        if (writer == null)
        {
            Logger.logError("VEGLEncoder", "could not allocate VEStreamWriter");
            return null;
        }
        else
        {
            // One int holds one four-byte RGBA pixel, so 1280x720 needs 921600 ints. The buffer is
            // heap-backed, which MediaEncoder relies on when it calls array().
            final IntBuffer buffer = IntBuffer.allocate(size.width() * size.height());
            final GLEncoder encoder = new GLEncoder(writer, mediaEncoder, buffer, size);
            final GLEncoder self = encoder;

            mediaEncoder.outputListener = new rx.functions.Action2<ByteBuffer, Boolean>()
            {
                @Override
                public void call(ByteBuffer data, Boolean isEos)
                {
                    // A null chunk means there was no output on this call. A failed write aborts
                    // encoding with an exception thrown out of encodeFrame.
                    if (data != null && !writer.write(data))
                        throw new RuntimeException("ChannelWriter write failed");

                    self.eos |= isEos;

                    if (self.eos)
                        Logger.logError("GLEncoder", "saw output eos");

                    // Called on every drain, with or without data, so the caller can poll for
                    // completion.
                    outputListener.call(self.eos);
                }
            };

            return encoder;
        }
    }

    public void start()
    {
        mediaEncoder.start();
    }

    public void encodeFrame(boolean inputEos)
    {
        if (!eos)
        {
            if (inputEos)
                mediaEncoder.encodeFrame(null, true);
            else
            {
                try
                {
                    mediaEncoder.encodeFrame(frameBuffer, false);
                }
                catch (Exception e)
                {
                    throw new RuntimeException("EncFail " + mediaEncoder.encoderName + ", model="
                            + Build.MODEL + " man=" + Build.MANUFACTURER + " size" + size, e);
                }
            }
        }
    }

    public void readPixels()
    {
        GLES20.glReadPixels(0, 0, size.width(), size.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frameBuffer);
    }

    @Override
    public void release()
    {
        // The encoder is released before the writer is closed.
        mediaEncoder.release();
        writer.close();
    }
}
