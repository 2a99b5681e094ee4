/*
 * Linear scans over a list with a caller's test: the first match is found or removed, or every
 * match is removed.
 */
package com.taobao.taopai.business.util;

import java.util.Iterator;
import java.util.List;

/** Finds and removes list items that a test accepts. */
public class CollectionUtil {
    /** A test of one item. */
    public interface Predicate<T> {
        boolean test(T item);
    }

    /**
     * Returns null both when nothing matches and when the matching item is itself null.
     */
    public static <T> T findFirst(List<T> list, Predicate<? super T> predicate) {
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stops after the first match and removes it through the iterator. The list must support
     * Iterator.remove, or the call throws UnsupportedOperationException.
     */
    public static <T> boolean removeFirst(List<T> list, Predicate<? super T> predicate) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every match and counts them; for example, on [1, 2, 2] with an even-number test it
     * returns 2 and leaves [1].
     */
    public static <T> int removeAll(List<T> list, Predicate<? super T> predicate) {
        int removed = 0;
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
                removed++;
            }
        }
        return removed;
    }
}
