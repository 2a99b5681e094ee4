// Written from the program's own callers: the members they use.
package com.tmall.wireless.vaf.virtualview.view.countdown;

public interface OnCountDownListener {
    /** The countdown reached its future time. */
    void onEnd();
}
