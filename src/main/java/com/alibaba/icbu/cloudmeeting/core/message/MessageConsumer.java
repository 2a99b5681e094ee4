package com.alibaba.icbu.cloudmeeting.core.message;

import com.alibaba.icbu.privetec.core.MeetingSignalData;

/**
 * Subscribes to a MessageChannel and gets each meeting signal that passed the signal checks.
 */
public interface MessageConsumer {

    /**
     * @param from the channel the signal came through
     */
    void onMessageArrive(MeetingSignalData message, String from);
}
