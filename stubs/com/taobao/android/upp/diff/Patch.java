// Stand-in for the outside library com.taobao.android.upp.diff (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.diff;

public class Patch<T> {
    private final java.util.List<com.taobao.android.upp.diff.delta.AbstractDelta<T>> deltas = new java.util.ArrayList<>();

    public java.util.List<com.taobao.android.upp.diff.delta.AbstractDelta<T>> getDeltas() {
        return deltas;
    }
    public boolean isEmpty() {
        return deltas.isEmpty();
    }
}
