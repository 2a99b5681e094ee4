// Stand-in for the outside library com.taobao.android.upp.diff (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.diff;

public class Patch<T> {
    public Object getDeltas() {
        return null;
    }
    public boolean isEmpty() {
        return false;
    }
}
