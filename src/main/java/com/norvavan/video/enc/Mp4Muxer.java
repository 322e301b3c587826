/*
 * Builds an MP4 file from a raw H.264 stream plus an optional audio file, using mp4parser.
 * export() wraps the raw stream as a video track with the given display matrix and frame rate, and
 * loads the audio by file extension. It then loops and crops the audio to the video's length with
 * fitAudioTrack and writes the movie to outputPath. The fields must be set before export(), for
 * example from an instance initializer in a subclass. Failures come back as a failure Result.
 */
package com.norvavan.video.enc;

import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Result;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Mp4Muxer
{
    protected String rawVideoTrackPath;
    protected String audioPath;
    protected String outputPath;
    protected Matrix trackOptions;
    protected double frameRate;

    /**
     * Converts the video length into audio timescale units, repeats the whole audio track as often
     * as it fits, and appends a cropped copy for the remainder. Example: 441000 units at 44100 (10
     * s) with audio at 48000 is 480000 audio units. A 192000-unit clip then gives 2 full loops
     * plus a 96000-unit tail, so 3 tracks are appended. Audio longer than the video gives 0 loops
     * and one cropped track.
     */
    public static Track fitAudioTrack(long videoDuration, long timeScale, Track audioTrack)
    {
        long audioTrackDuration = audioTrack.getDuration();
        long audioTrackTimeScale = audioTrack.getTrackMetaData().getTimescale();
        long duration = videoDuration * audioTrackTimeScale / timeScale;

        int loops = (int)(duration / audioTrackDuration);
        boolean addTail = duration % audioTrackDuration > 0;

        Track[] audioTracks = new Track[addTail ? loops + 1 : loops];

        for (int i = 0; i < loops; ++i)
            audioTracks[i] = audioTrack;


        Logger.logError("audioTrack", "audioTrack number = " + audioTracks.length +
                " duration = " + videoDuration + " timeScale = " + timeScale +
                " trackDuration = " + audioTrackDuration + " trackTimeScale = " + audioTrackTimeScale);

        if (addTail)
        {
            long[] trackSamples = audioTrack.getSampleDurations();

            int sample = trackSamples.length;
            long summary = 0;
            for (int i = 0; i < trackSamples.length; ++i)
            {
                summary += trackSamples[i];
                // The tail keeps the samples before the first one whose running sum passes the
                // remainder, so it ends at or just before the video's end. If none passes, the
                // whole track is kept.
                if (duration % audioTrackDuration < summary)
                {
                    sample = i;
                    break;
                }
            }

            audioTracks[audioTracks.length - 1] = new com.googlecode.mp4parser.authoring.tracks.CroppedTrack(audioTrack, 0, sample);
        }

        Track result;

        try
        {
            // Returns null when the appended track cannot be built.
            result = new com.googlecode.mp4parser.authoring.tracks.AppendTrack(audioTracks);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static Track loadAudioTrack(String path)
    {
        Track track;

        try
        {
            // Extension matching is case-sensitive. Any other extension, or a read error, gives
            // null.
            if (path.endsWith(".mp3"))
                track = new com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl(new FileDataSourceImpl(path));
            else if (path.endsWith(".aac"))
                track = new com.googlecode.mp4parser.authoring.tracks.AACTrackImpl(new FileDataSourceImpl(path));
            else if (path.endsWith(".ac3"))
                track = new com.googlecode.mp4parser.authoring.tracks.AC3TrackImpl(new FileDataSourceImpl(path));
            else if (path.endsWith(".ec3"))
                track = new com.googlecode.mp4parser.authoring.tracks.EC3TrackImpl(new FileDataSourceImpl(path));
            else if (path.endsWith(".mp4"))
                track = loadMp4Track(path);
            else if (path.endsWith(".m4a"))
                track = loadMp4Track(path);
            else
                track = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            track = null;
        }

        return track;
    }

    /**
     * Only tracks with a positive volume qualify. loadMp4Track takes the first such track, or
     * returns null if there is none.
     */
    private static boolean hasDuration(Track track)
    {
        return track.getTrackMetaData().getVolume() > 0.0F;
    }

    private static Track loadMp4Track(String path)
    {
        Track track = null;

        try
        {
            for (Track t : MovieCreator.build(path).getTracks())
            {
                if (hasDuration(t))
                {
                    track = t;
                    break;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            track = null;
        }

        return track;
    }

    public Result<Void, String> export()
    {
        Preconditions.checkMessage(outputPath != null, "OutputPath is not set.");
        Preconditions.checkMessage(rawVideoTrackPath != null, "RawVideoTrackPath must be set");

        Track videoTrack;
        try
        {
            // The timescale is 44100 and each sample lasts 44100 / frameRate ticks, truncated: at
            // 30 fps that is 1470 ticks per frame.
            videoTrack = new com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl(new FileDataSourceImpl(rawVideoTrackPath), "und",
                    44100L,
                    (int) (44100.0 / frameRate));

            videoTrack.getTrackMetaData().setMatrix(trackOptions);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return Result.failure(e.getLocalizedMessage());
        }

        Movie audioVideo = new Movie();
        audioVideo.addTrack(videoTrack);

        // A missing or unreadable audio file is only logged, and the video is exported without
        // sound. A failed fit aborts the export.
        if (audioPath != null)
        {
            Track audioTrack = loadAudioTrack(audioPath);

            if (audioTrack == null)
            {
                Logger.logError("audioTrack", "Cannot find audio track in " + audioPath);
            }
            else
            {
                long videoDuration = videoTrack.getDuration();
                long videoTimeScale = videoTrack.getTrackMetaData().getTimescale();
                Track appliedAudioTrack = fitAudioTrack(videoDuration, videoTimeScale, audioTrack);

                if (appliedAudioTrack == null)
                    return Result.failure("Cannot setter duration of audio track from " + audioPath + " to " + videoDuration + "/" + videoTimeScale);
                else
                    audioVideo.addTrack(appliedAudioTrack);
            }
        }

        DefaultMp4Builder builder = new DefaultMp4Builder();
        Container out = builder.build(audioVideo);

        try
        {
            // The channel is closed in the finally block, so a write error does not leave the file
            // open.
            FileChannel fileChannel = new FileOutputStream(new File(outputPath)).getChannel();
            try
            {
                out.writeContainer(fileChannel);
            }
            finally
            {
                fileChannel.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return Result.failure("Cannot write mp4 file to " + outputPath + ". Error: " + e.getLocalizedMessage());
        }

        return Result.successVoid();
    }
}
