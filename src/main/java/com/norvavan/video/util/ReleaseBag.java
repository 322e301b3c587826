package com.norvavan.video.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what an operation opens so that it is all released at once, last opened first.
 */
public class ReleaseBag {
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
