package com.norvavan.video.func;

import java.util.List;

import rx.a.i;

public final class FlattenLists {
    public static <A> i<List<List<A>>, List<A>> flattener() {
        return new Flattener<A>();
    }

    /**
     * Stateless; each call returns a new list from ListFunctions.flatten and leaves its inputs
     * unchanged.
     */
    private static final class Flattener<A>
            implements i<List<List<A>>, List<A>> {

        @Override
        public List<A> call(List<List<A>> outer) {
            return ListFunctions.flatten(outer);
        }

    }
}
