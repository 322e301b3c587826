/*
 * Keeps items in a chain of fixed-size arrays, each holding capacity items plus one last slot that
 * points to the next array. add writes only into tail at index offset, and it links a fresh array
 * once tail is full. head never moves and is where every walk starts. forEachWhile and accept walk
 * the chain from head and stop early once their callback returns true.
 */
package io.reactivex.internal.util;

import io.reactivex.Observer;
import io.reactivex.functions.Predicate;

public class AppendOnlyLinkedArrayList<T> {
    // number of items per segment; the slot after them links to the next segment
    final int capacity;
    final Object[] head;
    Object[] tail;
    int offset;

    public AppendOnlyLinkedArrayList(int capacity) {
        this.capacity = capacity;
        this.head = new Object[capacity + 1];
        this.tail = head;
    }

    /**
     * Stops reading a segment at its first null slot, where the unwritten slots begin, then
     * follows the link slot to the next segment. Returns as soon as consumer.test returns true.
     */
    public void forEachWhile(NonThrowingPredicate<? super T> consumer) {
        Object[] array = head;
        final int cap = capacity;

        while (array != null) {
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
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

    public void add(T value) {
        final int cap = capacity;
        int s = offset;

        // With capacity 4, the fifth add sees offset 4, links a new 5-slot array from tail[4],
        // writes the item at index 0 and sets offset to 1.
        if (s == cap) {
            Object[] next = new Object[cap + 1];
            tail[cap] = next;
            tail = next;
            s = 0;
        }
        tail[s] = value;
        offset = s + 1;
    }

    public <U> boolean accept(Observer<? super U> observer) {
        Object[] array = head;
        final int cap = capacity;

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
     * Replaces the first item of the head segment without changing the count in offset.
     */
    public void setFirst(T value) {
        head[0] = value;
    }

    public interface NonThrowingPredicate<T> extends Predicate<T> {
        @Override
        boolean test(T value);
    }
}
