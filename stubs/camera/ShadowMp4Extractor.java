package stubs.camera;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's MP4 extractor behind android.media.MediaExtractor (Robolectric's
 * shadow hands out bytes it is given, with no sample times). setDataSource(path) reads the MP4,
 * or the ADTS AAC stream (a frame's sync word first), with isoparser: a "vide" track becomes a
 * video/avc format with the sample entry's size, a "soun" track (an AAC stream's one) an
 * audio/mp4a-latm one, each with its duration. The selected track's samples come out in
 * order with their decoding times (stts over the media timescale); seekTo goes to the sync sample
 * at or before the time asked (every sample where the track has no stss). Tests name it in
 * {@code @Config(shadows = ...)}.
 */
@Implements(MediaExtractor.class)
public class ShadowMp4Extractor {
    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<Track> tracks = new ArrayList<>();
    private Movie movie;
    private int selected = -1;
    private int position;
    private long[] times;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(head);
        }
        movie = (head[0] & 0xff) == 0xff && (head[1] & 0xf0) == 0xf0
                ? new Movie(Collections.<Track>singletonList(new AACTrackImpl(new FileDataSourceImpl(path)))) : MovieCreator.build(path);
        for (Track track : movie.getTracks()) {
            long durationUs = track.getDuration() * 1000000L / track.getTrackMetaData().getTimescale();
            MediaFormat format;
            if (track.getSampleDescriptionBox().getSampleEntry() instanceof VisualSampleEntry) {
                VisualSampleEntry entry = (VisualSampleEntry) track.getSampleDescriptionBox().getSampleEntry();
                format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, entry.getWidth(), entry.getHeight());
            } else if (track.getSampleDescriptionBox().getSampleEntry() instanceof AudioSampleEntry) {
                AudioSampleEntry entry = (AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry();
                format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) entry.getSampleRate(), entry.getChannelCount());
            } else {
                continue;
            }
            format.setLong(MediaFormat.KEY_DURATION, durationUs);
            formats.add(format);
            tracks.add(track);
        }
    }

    @Implementation
    protected int getTrackCount() {
        return formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return formats.get(index);
    }

    @Implementation
    protected void selectTrack(int index) {
        selected = index;
        position = 0;
        Track track = tracks.get(index);
        long[] durations = track.getSampleDurations();
        times = new long[durations.length];
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time * 1000000L / track.getTrackMetaData().getTimescale();
            time += durations[i];
        }
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (selected < 0 || position >= times.length) {
            return -1;
        }
        ByteBuffer sample = tracks.get(selected).getSamples().get(position).asByteBuffer();
        int size = sample.remaining();
        buffer.position(offset);
        buffer.put(sample);
        buffer.position(offset);
        buffer.limit(offset + size);
        return size;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return selected >= 0 && position < times.length ? selected : -1;
    }

    @Implementation
    protected long getSampleTime() {
        return selected >= 0 && position < times.length ? times[position] : -1;
    }

    @Implementation
    protected boolean advance() {
        if (selected < 0 || position >= times.length) {
            return false;
        }
        position++;
        return position < times.length;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        long[] sync = tracks.get(selected).getSyncSamples();
        int target = 0;
        for (int i = 0; i < times.length && times[i] <= timeUs; i++) {
            if (sync == null || Arrays.binarySearch(sync, i + 1) >= 0) {
                target = i;
            }
        }
        position = target;
    }

    @Implementation
    protected void release() {
        formats.clear();
        tracks.clear();
        selected = -1;
    }
}
