package com.taobao.taopai.stage;

/**
 * Told when an input of the stage becomes ready or stops being ready.
 */
public interface OnReadyStateChangedCallback {
    void onReadyStateChanged(Object source);
}
