// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public interface ProgressListener {
    void transferred(long arg0, long arg1);
}
