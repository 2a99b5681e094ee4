package com.alibaba.intl.android.input;

/**
 * Told when an input field's state is set.
 */
public interface InputStateListener {

    void onStateChanged(InputStateEnum state);
}
