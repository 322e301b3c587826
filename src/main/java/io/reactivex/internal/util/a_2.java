package io.reactivex.internal.util;

import io.reactivex.b.i;
import io.reactivex.l;

/**
 * Append-only list stored as a chain of arrays, so growing never copies earlier items.
 */
public class a_2<T> {
    // number of items per segment; the slot after them links to the next segment
    final int a;
    final Object[] b;
    Object[] c;
    int d;

    public a_2(int capacity) {
        this.a = capacity;
        this.b = new Object[capacity + 1];
        this.c = b;
    }

    public void a(a_3<? super T> consumer) {
        Object[] array = b;
        final int cap = a;

        while (array != null) {
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
                // An empty slot marks the end of filled items, so a null stored as a value would
                // hide everything after it in that segment.
                if (o == null) {
                    break;
                }

                if (consumer.test((T) o)) {
                    return;
                }
            }

            array = (Object[]) array[cap];
        }
    }

    public void a(T value) {
        final int cap = a;
        int s = d;

        // The current segment is full, so a new one is linked from its last slot and writing
        // restarts at index 0.
        if (s == cap) {
            Object[] next = new Object[cap + 1];
            c[cap] = next;
            c = next;
            s = 0;
        }
        c[s] = value;
        d = s + 1;
    }

    public <U> boolean a(l<? super U> observer) {
        Object[] array = b;
        final int cap = a;

        while (array != null) {
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }

                if (NotificationLite.acceptFull(o, observer)) {
                    return true;
                }
            }

            array = (Object[]) array[cap];
        }
        return false;
    }

    /**
     * Replaces the first item of the head segment without changing the count in d.
     */
    public void b(T value) {
        b[0] = value;
    }

    public interface a_3<T> extends i<T> {
        @Override
        boolean test(T value);
    }
}
