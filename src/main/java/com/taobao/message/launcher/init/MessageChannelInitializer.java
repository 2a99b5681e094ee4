package com.taobao.message.launcher.init;

/**
 * Brings up and takes down one channel of one account: its services, then the receiving of messages.
 */
public interface MessageChannelInitializer {
    void initService();

    void startReceiveMessage();

    void unInit();
}
