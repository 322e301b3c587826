/*
 * Drives the export's audio path under Robolectric. AudioEncoder feeds a shadow AAC codec that
 * copies each block through, and AVMuxer writes to a real MediaMuxer whose listener records events
 * as strings. TextureMovieEncoder's stop is called whenever queueInput refuses a block and again
 * after each block, and frameAvailable is called once at the end. After that, the samples, the
 * track's end and the muxer's own end must all be recorded. The last test runs two threads against
 * AVMuxer: start blocks until both tracks are added, and the muxer finishes only after its last
 * track does.
 */
package com.norvavan.video.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.norvavan.video.jbmr2.gles.TextureMovieEncoder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The export queue's muxing: decoded PCM fed to the AAC encoder the way AVQueue feeds it (drain
 * while the input is full, end of stream on the last block), and the two-track muxer that starts
 * only once both tracks have and stops after the last one finished.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearCodecs() {
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void encodesAudioIntoItsTrackAndFinishesTheMuxer() throws Exception {
        File out = new File(tmp.getRoot(), "audio.m4a");
        List<String> events = new ArrayList<>();
        AVMuxer muxer = passThroughAudioMuxer(out, events);
        AudioEncoder encoder = new AudioEncoder(64000, 16000, 1, muxer);
        TextureMovieEncoder tme = new TextureMovieEncoder(encoder);
        for (int i = 0; i < 4; i++) {
            // 2048 bytes is one 1024-sample block of 16-bit mono PCM. flip makes the zero-filled
            // buffer readable from position 0.
            ByteBuffer pcm = ByteBuffer.allocate(2048);
            pcm.put(new byte[2048]).flip();
            boolean last = i == 3;
            // A refused block is offered again after stop. Timestamps step by 64000 µs per block
            // (1024 samples at 16 kHz), so the fourth block is at 192000.
            while (!encoder.queueInput(pcm, 2048, i * 64000L, last)) {
                tme.stop();
            }
            tme.stop();
        }
        tme.frameAvailable();

        // sample@192000 is the last block's timestamp, so its presence shows that the block
        // carrying end of stream was written too.
        assertTrue(events.toString(), events.contains("sample@0") && events.contains("sample@192000"));
        // The track's end must be the second-to-last event and the muxer's own end the last, so
        // nothing is recorded after finishing.
        assertEquals("track", events.get(events.size() - 2));
        assertEquals("finished", events.get(events.size() - 1));
        assertTrue(tme.isFinished());
        assertTrue(out.length() > 0);
    }

    /**
     * An encoder that ends the stream on an empty block, as a phone's AAC encoder does, still gets
     * the samples held back for reordering (the last second) into the track.
     */
    @Test
    public void endOfStreamOnAnEmptyBlockStillWritesTheLastSecond() throws Exception {
        List<String> events = new ArrayList<>();
        AVMuxer muxer = passThroughAudioMuxer(new File(tmp.getRoot(), "tail.m4a"), events);
        AudioEncoder encoder = new AudioEncoder(64000, 16000, 1, muxer);
        TextureMovieEncoder tme = new TextureMovieEncoder(encoder);
        for (int i = 0; i < 5; i++) {
            // The fifth pass sends no data: a null buffer with length 0 whose only job is to carry
            // the end-of-stream flag.
            ByteBuffer pcm = null;
            if (i < 4) {
                pcm = ByteBuffer.allocate(2048);
                pcm.put(new byte[2048]).flip();
            }
            while (!encoder.queueInput(pcm, pcm == null ? 0 : 2048, i * 64000L, i == 4)) {
                tme.stop();
            }
            tme.stop();
        }
        tme.frameAvailable();

        // All four data blocks, from 0 to 192000 µs, must reach the track even though the stream
        // ended on the empty fifth block.
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList(
                "sample@0", "sample@64000", "sample@128000", "sample@192000")));
        assertEquals("finished", events.get(events.size() - 1));
    }

    @Test
    public void muxerWaitsForBothTracksAndStopsAfterTheLast() throws Exception {
        // The muxer is created for 2 tracks, so start waits until two have been added.
        final AVMuxer muxer = new AVMuxer(new MediaMuxer(new File(tmp.getRoot(), "av.mp4").getPath(),
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4), 2);
        final List<String> events = new ArrayList<>();
        muxer.setListener(new AVMuxer.MuxerListener() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onTrackFinished(int trackIndex) {
                events.add("track" + trackIndex);
            }

            @Override
            public void onSampleWritten(int trackIndex, AVMuxer.MediaType mediaType, MediaCodec.BufferInfo info) {
            }
        });
        final int video = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16));
        // start runs on a second thread because it blocks while only one track is added. join(300)
        // gives it time to return if it were not waiting.
        Thread videoTrack = new Thread(new Runnable() {
            @Override
            public void run() {
                muxer.start();
            }
        });
        videoTrack.start();
        videoTrack.join(300);
        assertTrue("the first track waits for the second", videoTrack.isAlive());
        // Adding the second track and calling start from the test thread releases the waiting
        // thread; the 30 s join only bounds the wait.
        int audio = muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 16000, 1));
        muxer.start();
        videoTrack.join(30000);
        assertFalse(videoTrack.isAlive());

        // Finishing one of the two tracks must not finish the muxer; only the second finishTrack
        // does.
        muxer.finishTrack(video);
        assertFalse(events.contains("finished"));
        muxer.finishTrack(audio);
        assertEquals("finished", events.get(events.size() - 1));
    }

    /**
     * A pass-through AAC codec with room for one 1024-sample block of 16-bit mono PCM, and a one-track
     * muxer into out that records its audio samples, its track's end and its own end into events.
     */
    private static AVMuxer passThroughAudioMuxer(File out, final List<String> events) throws Exception {
        // Input and output buffers of 2048 bytes each hold exactly one PCM block.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
        // With a track count of 1, the muxer can start as soon as the encoder adds its audio
        // track.
        AVMuxer muxer = new AVMuxer(new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4), 1);
        muxer.setListener(new AVMuxer.MuxerListener() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onTrackFinished(int trackIndex) {
                events.add("track");
            }

            @Override
            public void onSampleWritten(int trackIndex, AVMuxer.MediaType mediaType, MediaCodec.BufferInfo info) {
                // Every written sample must be audio, since this muxer has no video track.
                assertEquals(AVMuxer.MediaType.Audio, mediaType);
                events.add("sample@" + info.presentationTimeUs);
            }
        });
        return muxer;
    }
}
