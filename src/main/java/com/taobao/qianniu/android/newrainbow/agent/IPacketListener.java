package com.taobao.qianniu.android.newrainbow.agent;

/**
 * Listener for the packets of one message type, registered with RBAgent.regPacketListener.
 * getType must return the same value for as long as the listener is registered.
 */
public interface IPacketListener {
    byte getType();

    void onPacket(byte type, byte[] header, byte[] body);
}
