/*
 * Stand-in for the native ffmpeg command runner (CommandParse over the FFmpeg libraries, which
 * can't be had). It runs only the stream-copy cut that FFmpegCommand builds,
 * "ffmpeg -i IN [-ss S] [-t D] -c copy OUT", in plain Java on mp4parser: each track is cut from
 * the last sync sample at or before S to S + D; IN may be a file or an http:// URL (HttpInput).
 * Returns 0 on success, 1 otherwise.
 */
package com.priberex.common.ffmpeg;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class CommandParse {

    public int execute(String command) {
        List<String> args = Arrays.asList(command.replace("\\ ", "\u0000").split(" "));
        int in = args.indexOf("-i"), ss = args.indexOf("-ss"), t = args.indexOf("-t");
        if (in < 0 || !args.contains("copy")) {
            return 1;
        }
        String input = args.get(in + 1).replace('\u0000', ' ');
        String output = args.get(args.size() - 1).replace('\u0000', ' ');
        double start = ss < 0 ? 0 : Double.parseDouble(args.get(ss + 1));
        double duration = t < 0 ? Double.MAX_VALUE : Double.parseDouble(args.get(t + 1));
        try {
            Movie source = input.startsWith("http://") ? MovieCreator.build(new HttpInput(input)) : MovieCreator.build(input);
            Movie cut = new Movie();
            for (Track track : source.getTracks()) {
                long[] durations = track.getSampleDurations();
                long[] sync = track.getSyncSamples();
                double scale = track.getTrackMetaData().getTimescale();
                long from = 0, to = durations.length;
                double time = 0;
                for (int i = 0; i < durations.length; i++) {
                    boolean isSync = sync == null || Arrays.binarySearch(sync, i + 1) >= 0;
                    if (isSync && time <= start) {
                        from = i;
                    }
                    if (time >= start + duration) {
                        to = i;
                        break;
                    }
                    time += durations[i] / scale;
                }
                cut.addTrack(new CroppedTrack(track, from, Math.max(from, to)));
            }
            Container container = new DefaultMp4Builder().build(cut);
            try (FileOutputStream out = new FileOutputStream(output)) {
                container.writeContainer(out.getChannel());
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
