// Stand-in for the outside library com.taobao.android.diva.common.base (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.common.base;

public interface IGyroView {
    void onAttachedToWindow();
    void onDetachedFromWindow();
    void startGyroDetect();
    void stopGyroDetect();
}
