// Stand-in for the outside library com.taobao.android.qthread.priority (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.qthread.priority;

public class Priority {
    public static int getNiceValue(int arg0) {
        return 0;
    }
}
