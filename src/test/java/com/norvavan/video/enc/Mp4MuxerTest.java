/*
 * Runs Mp4Muxer on fixture files copied from the test resources into a temporary folder, then
 * reads the result back with mp4parser's MovieCreator to check tracks, sample counts, rotation and
 * durations. The second test covers an .ogg audio path, which gives no audio track while the video
 * is still written. It also covers a video path with no file behind it, which makes the export
 * fail.
 */
package com.norvavan.video.enc;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;
import com.norvavan.video.util.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mp4Muxer on mp4parser: a raw H.264 stream (3 s, 30 fps) and a 0.4 s AAC looped under it. */
@RunWith(RobolectricTestRunner.class)
public class Mp4MuxerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Classpath resources are copied to real files because the muxer takes file paths.
     */
    private File fixture(String name) throws Exception {
        File f = tmp.newFile(name);
        try (InputStream in = getClass().getResourceAsStream("/video/" + name)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    private Result<Void, String> mux(final String video, final String audio, final String out) {
        // Every test muxes with a 90-degree matrix and 30 fps, and the sample count and matrix
        // checked below follow from these values.
        return new Mp4Muxer() {{
            rawVideoTrackPath = video;
            audioPath = audio;
            outputPath = out;
            trackOptions = Matrix.ROTATE_90;
            frameRate = 30.0;
        }}.export();
    }

    @Test
    public void muxesVideoWithLoopedAudio() throws Exception {
        File out = new File(tmp.getRoot(), "out.mp4");
        Result<Void, String> result = mux(fixture("clip.h264").getPath(), fixture("silence.aac").getPath(), out.getPath());
        assertTrue(String.valueOf(result.getError()), result.success);
        Movie movie = MovieCreator.build(out.getPath());
        assertEquals(2, movie.getTracks().size());
        // The video track comes first, ahead of the audio track.
        Track video = movie.getTracks().get(0);
        assertEquals("vide", video.getHandler());
        // 3 s at 30 fps gives 90 samples, one for each frame.
        assertEquals(90, video.getSamples().size());
        assertEquals(Matrix.ROTATE_90, video.getTrackMetaData().getMatrix());
        // Durations are kept in timescale units, so dividing by the timescale gives seconds.
        double videoSeconds = (double) video.getDuration() / video.getTrackMetaData().getTimescale();
        Track audio = movie.getTracks().get(1);
        double audioSeconds = (double) audio.getDuration() / audio.getTrackMetaData().getTimescale();
        // A tolerance of 0.05 s is a little over one frame, which is 1/30 s.
        assertEquals(3.0, videoSeconds, 0.05);
        // the audio is repeated and cut to the video's length
        assertEquals(videoSeconds, audioSeconds, 0.07);
    }

    @Test
    public void audioIsOptionalAndUnknownTypesAreSkipped() throws Exception {
        File out = new File(tmp.getRoot(), "out.mp4");
        // An .ogg path gives no audio track, so the export still succeeds with only the video.
        assertTrue(mux(fixture("clip.h264").getPath(), tmp.newFile("music.ogg").getPath(), out.getPath()).success);
        assertEquals(1, MovieCreator.build(out.getPath()).getTracks().size());
        assertEquals(null, Mp4Muxer.loadAudioTrack("/x/music.ogg"));
        // This video path names a file that was never created, so export returns a Result with
        // success false.
        Result<Void, String> missing = mux(new File(tmp.getRoot(), "none.h264").getPath(), null, out.getPath());
        assertFalse(missing.success);
    }
}
