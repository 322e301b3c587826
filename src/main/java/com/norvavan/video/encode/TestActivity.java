/*
 * Test screen that plays a two-segment VideoTimeline through a VEGLRenderThread on a SurfaceView
 * and starts encoding to output.mp4. The SurfaceHolder callbacks drive the thread. Created starts
 * it and hands it the surface; changed passes the new size, starts encoding and sets the timeline;
 * destroyed shuts it down and waits for it.
 */
package com.norvavan.video.encode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvavan.video.jbmr2.gles.SurfaceCallbacks;
import com.norvavan.video.jbmr2.gles.VEGLRenderThread;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.VETimeRange;

import java.io.File;
import java.io.IOException;

import rx.functions.Func0;

public class TestActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Created in surfaceCreated, which SurfaceHolder calls before surfaceChanged and
     * surfaceDestroyed, so those two can use it.
     */
    VEGLRenderThread renderThread;
    private VideoTimeline sequence;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        File video = new File(Environment.getExternalStorageDirectory() + "/video.mp4");
        new File(Environment.getExternalStorageDirectory() + "/nv21.mp4");
        new File(Environment.getExternalStorageDirectory() + "/square.mp4");
        new Size(480, 480);

        // Both segments read video.mp4. The first is a 480x480 rectangle at the origin over the
        // range 0 to 2; the second is the same size at x 364 over 0 to 4. Their last arguments are
        // 0.5f and 2f, and the timeline gets 30f.
        sequence = new VideoTimeline(30f,
                VideoSegment.fromRect(
                        new Size(480, 480).toRect(),
                        video,
                        VETimeRange.start(0).withEnd(2),
                        0.5f),
                VideoSegment.fromRect(
                        new Size(480, 480).toRectAt(new Point(364, 0)),
                        video,
                        VETimeRange.start(0)
                                .withEnd(4),
                        2f));
        SurfaceView surface = new SurfaceView(this);
        setContentView(surface);
        SurfaceHolder sh = surface.getHolder();
        sh.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        VEGLRenderThread.RenderHandler rh = renderThread.getHandler();
        if (rh != null) {
            rh.sendSurfaceChanged(format, width, height);
            final File output = new File(Environment.getExternalStorageDirectory() + "/output.mp4");
            // The encoder is passed as a factory, so the MPEG-4 muxer for output.mp4 is opened
            // only when call runs; an IOException there becomes a RuntimeException.
            rh.startEncoding(true,
                    new Func0<VideoEncoderCore>() {
                        @TargetApi(18)
                        @Override
                        public VideoEncoderCore call() {
                            try {
                                MediaMuxer muxer = new MediaMuxer(output.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                                muxer.setOrientationHint(0);
                                return new VideoEncoderCore(480, 480, 4000000, 30, new AVMuxer(muxer, 1));
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
            rh.setTimeline(sequence);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderThread = new VEGLRenderThread(new SurfaceCallbacks(this));
        renderThread.start();
        // Waits until the thread is ready before asking for its handler, which is still
        // null-checked.
        renderThread.waitUntilReady();
        VEGLRenderThread.RenderHandler rh = renderThread.getHandler();
        if (rh != null) {
            rh.sendSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VEGLRenderThread.RenderHandler rh = renderThread.getHandler();
        if (rh != null) {
            rh.sendShutdown();
            try {
                // Joining blocks until the render thread has ended before this callback returns;
                // an interrupt is rethrown as a RuntimeException.
                renderThread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException("join was interrupted", e);
            }
        }
    }
}
