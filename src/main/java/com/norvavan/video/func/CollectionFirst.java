package com.norvavan.video.func;

import com.norvavan.video.util.Lists2;

import java.util.Collection;

import rx.a.i;

/**
 * Returns Lists2.first of the collection; the raw type accepts any element type.
 */
final class CollectionFirst implements i<Collection, Object> {
    @Override
    public Object call(Collection coll) {
        return Lists2.first(coll);
    }
}
