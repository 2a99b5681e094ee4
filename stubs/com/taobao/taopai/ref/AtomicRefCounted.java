/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.ref): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.ref;

public class AtomicRefCounted<T> {
    public Object get() {
        return null;
    }

    public void release() {
    }

    public void addRef() {
    }

    public static class Recycler<T> {
    }
}
