package com.taobao.qianniu.android.newrainbow.agent;

/**
 * Listener for the limited/restored state of the channel, registered with
 * RBAgent.regChannelStateListener. A new listener is told the current state at once.
 */
public interface IChannelStateListener {
    void onLimited(String cause, String desc);

    void onRestore();
}
