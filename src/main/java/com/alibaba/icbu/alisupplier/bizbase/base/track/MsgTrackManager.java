/*
 * Builds comma-separated acknowledgement log strings for pushed messages.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import com.alibaba.icbu.alisupplier.time.TimeManager;

public class MsgTrackManager {
    /**
     * For seq 42 and type "text" the result is "1,42,text,1," followed by the corrected server
     * time.
     */
    public static String getAckLog(long seq, String msgType) {
        return "1," + seq + "," + msgType + "," + 1 + "," + (TimeManager.getCorrectServerTime());
    }

    public void ackPushMsg(long seq, String log, int deliveryStatus) {

    }
}
