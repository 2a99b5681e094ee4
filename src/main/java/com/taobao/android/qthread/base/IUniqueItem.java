// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.base;

public interface IUniqueItem {
    long getUniqueId();
    void resetUniqueId();
    void setUniqueId(long arg0);
}
