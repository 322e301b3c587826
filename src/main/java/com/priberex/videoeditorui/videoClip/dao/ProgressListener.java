package com.priberex.videoeditorui.videoClip.dao;

public interface ProgressListener {
    void onProgress(float percent);
}
