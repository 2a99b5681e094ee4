// Stand-in for the speech recognition SDK (com.alibaba.idst): the recogniser engine and its native library are not here.
// Only the members the program calls, written from its callers.
package com.alibaba.idst.util;

/** A recorder callback that is also told before recording starts and after it ends. */
public interface RecorderCallbackWithStatus extends RecorderCallback {
    void onPre();
    void onPost();
}
