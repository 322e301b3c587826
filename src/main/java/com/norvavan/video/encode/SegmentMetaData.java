/*
 * Immutable value describing a media source: its file, duration in microseconds, raw size,
 * rotation and track formats. Equality and hashing compare these five values against any
 * VideoSegment.MediaSource, not only this class. The nested Builder collects the values, reports
 * every missing one at once, and produces a CachedFormatSource.
 */
package com.norvavan.video.encode;

import android.media.MediaFormat;

import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;

import java.io.File;

abstract class SegmentMetaData extends VideoSegment.MediaSource {

    private final File sourceFile;
    private final long durationUs;
    private final Size rawSize;
    private final double rotation;
    private final ImmutableList<MediaFormat> tracks;

    /**
     * A null file, size or track list is rejected with a NullPointerException naming the field.
     * Duration and rotation are primitives and accept any value.
     */
    SegmentMetaData(
            File sourceFile,
            long durationUs,
            Size rawSize,
            double rotation,
            ImmutableList<MediaFormat> tracks) {
        if (sourceFile == null) {
            throw new NullPointerException("Null sourceFile");
        }
        this.sourceFile = sourceFile;
        this.durationUs = durationUs;
        if (rawSize == null) {
            throw new NullPointerException("Null rawSize");
        }
        this.rawSize = rawSize;
        this.rotation = rotation;
        if (tracks == null) {
            throw new NullPointerException("Null tracks");
        }
        this.tracks = tracks;
    }

    @Override
    public File getFile() {
        return sourceFile;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public Size getSize() {
        return rawSize;
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    @Override
    public ImmutableList<MediaFormat> getTrackFormats() {
        return tracks;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VideoSegment.MediaSource) {
            VideoSegment.MediaSource that = (VideoSegment.MediaSource) o;
            // Rotation is compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ,
            // which keeps equals consistent with hashCode.
            return this.sourceFile.equals(that.getFile())
                    && this.durationUs == that.getDurationUs()
                    && this.rawSize.equals(that.getSize())
                    && Double.doubleToLongBits(this.rotation) == Double.doubleToLongBits(that.getRotation())
                    && this.tracks.equals(that.getTrackFormats());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by multiplying by 1000003 and XOR-ing its hash. The long and
        // double fields first fold their high 32 bits into the low ones, and the implicit
        // narrowing in ^= keeps the low 32 bits.
        int h = 1;
        h *= 1000003;
        h ^= sourceFile.hashCode();
        h *= 1000003;
        h ^= (durationUs >>> 32) ^ durationUs;
        h *= 1000003;
        h ^= rawSize.hashCode();
        h *= 1000003;
        h ^= (Double.doubleToLongBits(rotation) >>> 32) ^ Double.doubleToLongBits(rotation);
        h *= 1000003;
        h ^= tracks.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "VideoSegmentMetaData{"
                + "sourceFile=" + sourceFile + ", "
                + "durationUs=" + durationUs + ", "
                + "rawSize=" + rawSize + ", "
                + "rotation=" + rotation + ", "
                + "tracks=" + tracks
                + "}";
    }

    /**
     * Duration and rotation are boxed, so an unset value is null and can be reported as missing.
     */
    static final class Builder extends MediaSourceBuilder {
        private File sourceFile;
        private Long durationUs;
        private Size rawSize;
        private Double rotation;
        private ImmutableList.Builder<MediaFormat> tracksBuilder;
        private ImmutableList<MediaFormat> tracks;

        /**
         * Setters return the builder for chaining. setSize and setFile reject null at once, while
         * build also catches values that were never set.
         */
        @Override
        MediaSourceBuilder setRotation(double rotation) {
            this.rotation = rotation;
            return this;
        }

        @Override
        MediaSourceBuilder setDurationUs(long durationUs) {
            this.durationUs = durationUs;
            return this;
        }

        @Override
        MediaSourceBuilder setSize(Size rawSize) {
            if (rawSize == null) {
                throw new NullPointerException("Null rawSize");
            }
            this.rawSize = rawSize;
            return this;
        }

        @Override
        MediaSourceBuilder setFile(File sourceFile) {
            if (sourceFile == null) {
                throw new NullPointerException("Null sourceFile");
            }
            this.sourceFile = sourceFile;
            return this;
        }

        /**
         * Created on first use; callers add track formats to the returned builder instead of
         * passing a list.
         */
        @Override
        ImmutableList.Builder<MediaFormat> getTrackFormatsBuilder() {
            if (tracksBuilder == null) {
                this.tracksBuilder = ImmutableList.builder();
            }
            return tracksBuilder;
        }

        @Override
        VideoSegment.MediaSource build() {
            // Tracks default to an empty list when no builder was requested, so tracks are
            // optional while the other four properties are required.
            if (tracksBuilder != null) {
                tracks = tracksBuilder.build();
            } else if (tracks == null) {
                tracks = ImmutableList.of();
            }

            // Names are appended in field order. With duration and rotation unset, the message
            // reads "Missing required properties: durationUs rotation".
            String missing = "";
            if (sourceFile == null) {
                missing = missing + " sourceFile";
            }
            if (durationUs == null) {
                missing = missing + " durationUs";
            }
            if (rawSize == null) {
                missing = missing + " rawSize";
            }
            if (rotation == null) {
                missing = missing + " rotation";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new CachedFormatSource(
                    sourceFile,
                    durationUs,
                    rawSize,
                    rotation,
                    tracks);
        }
    }
}
