/*
 * Test screen that decodes three audio segments through a DecoderChain and encodes them into an
 * AAC track of output_audio.m4a, all started from onCreate. Decoded chunks are pushed into the
 * AudioEncoder from the decoding task, which runs on AsyncTask's thread pool.
 */
package com.norvavan.video.encode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.norvavan.video.jbmr2.gles.TextureMovieEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.RunnableFuture;

public class AudioTestActivity extends Activity {
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        File video = new File(Environment.getExternalStorageDirectory() + "/square.mp4");
        new File(Environment.getExternalStorageDirectory() + "/audio1.aac");
        File audio2 = new File(Environment.getExternalStorageDirectory() + "/audio2.aac");
        File output = new File(Environment.getExternalStorageDirectory() + "/output_audio.m4a");

        final DecoderChain dc = new DecoderChain(
                new AudioSegment(video, null, 1, 1),
                new AudioSegment(video, null, 1, 2),
                new AudioSegment(audio2, null, 1, 0.5));

        try {
            // AAC at 64,000 bits per second, 16,000 Hz and one channel, muxed as MPEG-4.
            final AudioEncoder encoder = new AudioEncoder(64 * 1000, 16 * 1000,
                    1, new AVMuxer(new MediaMuxer(output.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4), 2));
            final TextureMovieEncoder tme = new TextureMovieEncoder(encoder);

            // queueInput returns false when the codec has no free input buffer within 10 ms. Each
            // failure calls tme.stop, sleeps 10 ms and retries, so emit returns only once the
            // chunk is queued; an interrupt only prints and retries.
            RunnableFuture<Void> future = dc.decode(new DecoderChain.FrameOutput() {
                @Override
                public void emit(ByteBuffer byteBuffer, long frameIndex, long relativeTimeNs, boolean lastFrame) {
                    boolean supplied = false;
                    while (!supplied) {
                        supplied = encoder.queueInput(byteBuffer, (int)frameIndex, relativeTimeNs, lastFrame);
                        if (!supplied) {
                            tme.stop();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // After the last chunk is queued, tme.frameAvailable is called once.
                    if (lastFrame) {
                        tme.frameAvailable();
                    }
                }
            });

            // The future runs on a pool thread, so the blocking retries above never run on the
            // main thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(future);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
