/*
 * Receives a clip's success flag and, separately, its output path.
 */
package com.priberex.videoeditorui.videoClip.dao;

public interface ClipResultCallback {
    void onFinished(boolean isSuccess);

    void onOutputPath(String outputPath);
}
