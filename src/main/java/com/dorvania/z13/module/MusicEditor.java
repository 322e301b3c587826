package com.dorvania.z13.module;

import com.dorvania.z13.album.model.LocalMediaInfo;

/**
 * A music track that becomes the sound of the video being edited.
 */
public class MusicEditor {
    private final LocalMediaInfo mediaSource;
    private String musicPath;

    public MusicEditor(LocalMediaInfo mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicPath() {
        return musicPath;
    }
}
