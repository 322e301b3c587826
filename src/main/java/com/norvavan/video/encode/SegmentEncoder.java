/*
 * Base for encoders that export a queue to a file. start builds the exporter once from the
 * subclass's queue, output file, size and listener, and the other calls forward to that exporter.
 */
package com.norvavan.video.encode;

import android.content.Context;

import com.norvavan.video.enc.VideoEncoder;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.Size;

import java.io.File;
import java.io.IOException;

public abstract class SegmentEncoder implements VideoEncoder {

    /**
     * volatile, so an exporter set by start on one thread is seen by stop, requestStop or cancel
     * on another.
     */
    private volatile AVQueue.Exporter exporter;

    public static Builder builder() {
        return new AutoExportSession.Builder();
    }

    public abstract AVQueue createQueue();

    @Override
    public Result<Void, String> start(Context c) {
        Result<Void, String> ret;
        // A second start fails without touching the existing exporter. An IOException resets it to
        // null and returns its message as the failure.
        if (exporter != null) {
            ret = Result.failure("Called start twice.");
        } else {
            try {
                exporter = createQueue().export(getOutputFile(), getSize(), c, getConfig());
            } catch (IOException e) {
                exporter = null;
                return Result.failure(e.getLocalizedMessage());
            }
            ret = Result.successVoid();
        }
        return ret;
    }

    public abstract File getOutputFile();


    @Override
    public void stop(Context c) {
        // stop forwards to prepare and requestStop to start; both do nothing before a successful
        // start.
        if (exporter != null) {
            exporter.prepare(c);
        }
    }


    public abstract Size getSize();

    public abstract AVQueue.ExportListener getConfig();

    @Override
    public void requestStop() {
        if (exporter != null) {
            exporter.start();
        }
    }

    @Override
    public void cancel() {
        // Before a successful start, cancel passes a null exporter to Preconditions.requireNonNull
        // instead of skipping the call.
        Preconditions.requireNonNull(exporter).cancel();
    }


    public static abstract class Builder {
        public abstract Builder listener(AVQueue.ExportListener config);

        public abstract Builder queue(AVQueue builder);

        public abstract Builder size(Size size);

        public abstract Builder output(File segmentFile);

        public abstract SegmentEncoder build();
    }
}
