package com.norvavan.video.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what has to be released together; releaseAll frees them newest first, once.
 */
public final class ReleaseBag {
    private final List<Releasable> items = new ArrayList<>();

    public synchronized void add(Releasable item) {
        items.add(item);
    }

    public synchronized void releaseAll() {
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).release();
        }
        items.clear();
    }
}
