package com.taobao.qianniu.module.login.lock.lockpattern.collect;

import java.util.ArrayList;

/**
 * Creates lists.
 */
public class Lists {

    private Lists() {
    }

    /** A new, empty, mutable ArrayList. */
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
}
