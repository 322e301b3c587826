/*
 * Keeps each muxer's output by its native handle, in static maps that all muxers share. The
 * constructor reads mNativeObject only after the superclass constructor has set it, then files the
 * output path and an empty track list under that handle. nativeAddTrack stores each format's
 * non-null keys at the index the superclass hands out. nativeWriteSampleData copies each sample's
 * bytes and time into that track. nativeStop takes both entries out and writes only the tracks
 * that got samples. So the constructor must run before any track or sample call, and after stop
 * the handle has no entries left.
 */
package stubs.camera;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's MP4 muxer behind android.media.MediaMuxer (Robolectric's shadow, which
 * this extends, writes the samples' bytes one after another with no times). Here each track keeps
 * its samples with their presentation times, and stop writes a real MP4 through isoparser: an avc1
 * track for a video format, an mp4a track otherwise, each sample lasting until the next one's time
 * (the last as long as the one before it), at a microsecond timescale. Codec-config and empty
 * samples are left out. Tests name it in {@code @Config(shadows = ...)}.
 */
@Implements(MediaMuxer.class)
public class ShadowMp4Muxer extends ShadowMediaMuxer {
    private static final Map<Long, String> paths = new ConcurrentHashMap<>();
    private static final Map<Long, List<TrackData>> tracks = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    private static class TrackData {
        final Map<String, Object> format = new ConcurrentHashMap<>();
        final List<byte[]> samples = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
    }

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        long handle = ReflectionHelpers.<Long>getField(muxer, "mNativeObject");
        paths.put(handle, path);
        tracks.put(handle, new ArrayList<TrackData>());
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        int index = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        TrackData track = new TrackData();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                track.format.put(keys[i], values[i]);
            }
        }
        synchronized (tracks) {
            tracks.get(handle).add(index, track);
        }
        return index;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
        if (size <= 0 || (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        byte[] bytes = new byte[size];
        ByteBuffer view = buffer.duplicate();
        view.position(offset);
        view.get(bytes);
        synchronized (tracks) {
            TrackData track = tracks.get(handle).get(trackIndex);
            track.samples.add(bytes);
            track.times.add(timeUs);
        }
    }

    @Implementation
    protected static void nativeStop(long handle) {
        ShadowMediaMuxer.nativeStop(handle);
        Movie movie = new Movie();
        synchronized (tracks) {
            for (TrackData track : tracks.remove(handle)) {
                if (!track.samples.isEmpty()) {
                    movie.addTrack(toTrack(track));
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(paths.remove(handle))) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } catch (IOException e) {
            throw new RuntimeException("Unable to write the MP4.", e);
        }
    }

    private static int number(TrackData track, String key, int otherwise) {
        Object value = track.format.get(key);
        return value instanceof Integer ? (Integer) value : otherwise;
    }

    private static AbstractTrack toTrack(final TrackData track) {
        final boolean video = String.valueOf(track.format.get("mime")).startsWith("video/");
        final TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(1000000);
        final SampleDescriptionBox stsd = new SampleDescriptionBox();
        if (video) {
            VisualSampleEntry avc1 = new VisualSampleEntry(VisualSampleEntry.TYPE3);
            avc1.setWidth(number(track, "width", 16));
            avc1.setHeight(number(track, "height", 16));
            meta.setWidth(avc1.getWidth());
            meta.setHeight(avc1.getHeight());
            stsd.addBox(avc1);
        } else {
            AudioSampleEntry mp4a = new AudioSampleEntry(AudioSampleEntry.TYPE3);
            mp4a.setSampleRate(number(track, "sample-rate", 16000));
            mp4a.setChannelCount(number(track, "channel-count", 1));
            mp4a.setSampleSize(16);
            stsd.addBox(mp4a);
        }
        final int count = track.samples.size();
        final long[] durations = new long[count];
        for (int i = 0; i + 1 < count; i++) {
            durations[i] = track.times.get(i + 1) - track.times.get(i);
        }
        durations[count - 1] = count > 1 ? durations[count - 2] : 0;
        final List<Sample> samples = new ArrayList<>();
        for (byte[] bytes : track.samples) {
            samples.add(new SampleImpl(ByteBuffer.wrap(bytes)));
        }
        return new AbstractTrack(video ? "video" : "audio") {
            public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
            public long[] getSampleDurations() { return Arrays.copyOf(durations, count); }
            public TrackMetaData getTrackMetaData() { return meta; }
            public String getHandler() { return video ? "vide" : "soun"; }
            public List<Sample> getSamples() { return samples; }
            public void close() { }
        };
    }
}
