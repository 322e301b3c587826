/*
 * Wraps one LocalMediaInfo, fixed at construction and readable only through getMedia.
 */
package com.dorvania.z13.params;

import com.dorvania.z13.album.model.LocalMediaInfo;

public class MediaParam {
    private LocalMediaInfo media;

    public MediaParam(LocalMediaInfo media) {
        this.media = media;
    }

    public LocalMediaInfo getMedia() {
        return media;
    }
}
