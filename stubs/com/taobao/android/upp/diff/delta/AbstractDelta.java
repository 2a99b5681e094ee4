// Stand-in for the outside library com.taobao.android.upp.diff.delta (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.diff.delta;

public class AbstractDelta<T> {
    public Object getType() {
        return null;
    }
}
