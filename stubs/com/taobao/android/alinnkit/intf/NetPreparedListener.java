// Stand-in for the outside library com.taobao.android.alinnkit.intf (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alinnkit.intf;

import com.taobao.android.alinnkit.net.FaceDetectionNet;

public interface NetPreparedListener<T> {
    void onFailed(Throwable arg0);
    void onProgressUpdate(int arg0);
    void onSucceeded(FaceDetectionNet arg0);
}
