/*
 * Wraps a single editor failure kind, created only through its Type's failure method, for
 * reporting results.
 */
package com.priberex.videoeditorui;

public class VideoEditorFailure {
    public final Type type;

    private VideoEditorFailure(Type type) {
        this.type = type;
    }

    public enum Type {
        ExportationFailed,
        Cancelled;

        public VideoEditorFailure failure() {
            return new VideoEditorFailure(this);
        }
    }
}
