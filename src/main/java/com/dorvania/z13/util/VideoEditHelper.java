/*
 * The constructor reads the source's length and frame size from its MP4 boxes, falling back to the
 * size in mediaInfo. startEncode then rebuilds the file on a new thread and reports through the
 * handler. The result is written to a ".tmp" file beside outputPath and renamed into place only
 * once complete, so outputPath never names a half-written file.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.os.Handler;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.module.Constant;
import com.dorvania.z13.module.ImageEditor;
import com.dorvania.z13.module.MusicEditor;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.norvavan.video.enc.Mp4Muxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encodes a local video with the edits added to it into one MP4 under VIDEO_EDIT_DIR, then sends
 * HANDLER_RES_SUCC or HANDLER_RES_ERROR to the handler. No video engine runs here: the source's
 * video stream is kept as it is (the decal image of an ImageEditor is not drawn onto the frames,
 * nor a logo), and the music of a MusicEditor, fitted to the video's length, replaces its sound.
 */
public class VideoEditHelper {
    private final LocalMediaInfo mediaInfo;
    private final String outputPath;
    private float videoWidth;
    private float videoHeight;
    /**
     * Whole seconds, 0 when the boxes could not be read.
     */
    private int duration;
    private ImageEditor imageEditor;
    private MusicEditor musicEditor;

    public VideoEditHelper(Context context, LocalMediaInfo mediaInfo, boolean watermark) {
        this.mediaInfo = mediaInfo;
        // The name carries the creation time in milliseconds, giving each helper its own file
        // under VIDEO_EDIT_DIR.
        this.outputPath = Constant.VIDEO_EDIT_DIR + "video_edit_" + System.currentTimeMillis() + ".mp4";
        // Fallback size, kept when the file cannot be parsed or no track reports a frame size.
        videoWidth = mediaInfo.width_height[0];
        videoHeight = mediaInfo.width_height[1];
        try (IsoFile iso = new IsoFile(mediaInfo.filePath)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Integer division truncates: a duration of 12500 at timescale 1000 gives 12 seconds.
            duration = (int) (header.getDuration() / header.getTimescale());
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                TrackHeaderBox trackHeader = track.getTrackHeaderBox();
                // The first track with a positive width and height counts as the video; sound
                // tracks report zero and are passed over.
                if (trackHeader.getWidth() > 0 && trackHeader.getHeight() > 0) {
                    videoWidth = (float) trackHeader.getWidth();
                    videoHeight = (float) trackHeader.getHeight();
                    break;
                }
            }
        } catch (Exception e) {
            // A parse failure leaves the fallback size and a duration of 0 instead of failing the
            // constructor.
            e.printStackTrace();
        }
    }

    public LocalMediaInfo getMediaSource() {
        return mediaInfo;
    }

    public String getSourcePath() {
        return mediaInfo.filePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    public float getVideoWidth() {
        return videoWidth;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public void addEditor(ImageEditor editor) {
        imageEditor = editor;
    }

    public void addEditor(MusicEditor editor) {
        musicEditor = editor;
    }

    public void startEncode(final Handler handler) {
        // Read once on the caller's thread, so addEditor or release calls made afterwards do not
        // affect the running encode.
        final String musicPath = musicEditor != null ? musicEditor.getMusicPath() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File output = new File(outputPath);
                File temp = new File(outputPath + ".tmp");
                output.getParentFile().mkdirs();
                Movie source = null;
                Track music = null;
                try {
                    source = MovieCreator.build(mediaInfo.filePath);
                    music = musicPath != null ? Mp4Muxer.loadAudioTrack(musicPath) : null;
                    Movie movie = new Movie();
                    for (Track track : source.getTracks()) {
                        // With music, only tracks whose handler is "vide" are kept, and the music
                        // takes the place of the source's other tracks; without music every source
                        // track is copied.
                        if (music == null || "vide".equals(track.getHandler())) {
                            movie.addTrack(track);
                        }
                        if (music != null && "vide".equals(track.getHandler())) {
                            // Fits the music to this video track's duration in its own timescale;
                            // with several video tracks each one refits the result, so the last
                            // decides.
                            music = Mp4Muxer.fitAudioTrack(track.getDuration(), track.getTrackMetaData().getTimescale(), music);
                        }
                    }
                    if (music != null) {
                        movie.addTrack(music);
                    }
                    Container container = new DefaultMp4Builder().build(movie);
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        container.writeContainer(out.getChannel());
                    }
                } catch (Exception e) {
                    // On failure the partial temp file is removed and ERROR is sent; the finally
                    // block still closes the tracks after this.
                    e.printStackTrace();
                    temp.delete();
                    handler.sendEmptyMessage(Constant.HANDLER_RES_ERROR);
                    return;
                } finally {
                    // Runs only after writeContainer has returned or thrown, so no track is closed
                    // while the output is being written.
                    if (source != null) {
                        for (Track track : source.getTracks()) {
                            Utility.closeQuietly(track);
                        }
                    }
                    if (music != null) {
                        Utility.closeQuietly(music);
                    }
                }
                // A failed rename reports ERROR and leaves the .tmp file in place.
                handler.sendEmptyMessage(temp.renameTo(output) ? Constant.HANDLER_RES_SUCC : Constant.HANDLER_RES_ERROR);
            }
        }).start();
    }

    /**
     * Does not stop an encode already started or delete any output.
     */
    public void release() {
        imageEditor = null;
        musicEditor = null;
    }
}
