/*
 * A package-private raw function that returns Lists2.first of any collection, for places that
 * expect a Func1.
 */
package com.norvavan.video.func;

import com.norvavan.video.util.Lists2;

import java.util.Collection;

import rx.functions.Func1;

final class CollectionFirst implements Func1<Collection, Object> {
    @Override
    public Object call(Collection coll) {
        return Lists2.first(coll);
    }
}
