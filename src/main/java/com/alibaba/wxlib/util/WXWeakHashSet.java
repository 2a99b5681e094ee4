package com.alibaba.wxlib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that holds its members weakly: a member nobody else keeps is dropped. Iteration walks a
 * copy, so callers may add or remove while they iterate.
 */
public class WXWeakHashSet implements Iterable<Object> {
    private final Set<Object> mSet = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public synchronized void add(Object item) {
        if (item != null) {
            mSet.add(item);
        }
    }

    public synchronized void remove(Object item) {
        mSet.remove(item);
    }

    @Override
    public synchronized Iterator<Object> iterator() {
        return new ArrayList<Object>(mSet).iterator();
    }
}
