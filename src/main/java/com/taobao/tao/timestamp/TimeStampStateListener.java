package com.taobao.tao.timestamp;

/** Told when TimeStampManager starts asking the server for its time and when the answer arrives. */
public interface TimeStampStateListener {

    void onStart();

    /** state is the manager's state after the answer: its STATE_SUCCESS or STATE_NONE. */
    void onReceived(int state);
}
