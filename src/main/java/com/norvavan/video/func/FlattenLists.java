/*
 * Gives a reusable function that joins a list of lists into one list through
 * ListFunctions.flatten, keeping outer-then-inner order.
 */
package com.norvavan.video.func;

import java.util.List;

import rx.functions.Func1;

public final class FlattenLists {
    public static <A> Func1<List<List<A>>, List<A>> flattener() {
        return new Flattener<A>();
    }

    private static final class Flattener<A>
            implements Func1<List<List<A>>, List<A>> {

        @Override
        public List<A> call(List<List<A>> outer) {
            return ListFunctions.flatten(outer);
        }

    }
}
