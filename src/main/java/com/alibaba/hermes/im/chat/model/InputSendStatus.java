package com.alibaba.hermes.im.chat.model;

/**
 * Whether the chat input may send (idle) or waits for the answer to the last message.
 */
public enum InputSendStatus {
    SEND_IDLE,
    SEND_WAITING
}
