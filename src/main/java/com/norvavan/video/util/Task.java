package com.norvavan.video.util;

/**
 * Work handed along with a texture, run once the texture has been drawn (e.g. returning a pooled
 * render target).
 */
public interface Task {
    void execute();
}
