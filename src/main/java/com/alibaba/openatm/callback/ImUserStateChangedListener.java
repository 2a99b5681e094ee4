package com.alibaba.openatm.callback;

/**
 * Told when a contact's online state changes.
 */
public interface ImUserStateChangedListener {

    void onUserStateChanged(String userId, int state);
}
