package com.alibaba.im.common;

/**
 * Recorder of the IM unread counts, set up once when the hermes module starts. Nothing in the program
 * reads recorded counts, so setting it up starts no recording.
 */
public class IMUnreadRecorder {

    public void setup() {
    }
}
