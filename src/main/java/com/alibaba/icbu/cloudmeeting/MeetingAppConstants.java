package com.alibaba.icbu.cloudmeeting;

/**
 * IM message biz types of the meeting module.
 */
public interface MeetingAppConstants {

    int MSG_CALL_ARRIVE = 9508;
    /* the call was answered */
    int MSG_CALL_RECEIVE = 9509;
    int MSG_OTHER_JOIN = 9510;
    int MSG_MEETING_END = 9513;
    int MSG_TALK_BUSY = 2109;
    int MSG_TALK_CANCEL = 2104;
    int MSG_TALK_HANG_UP = 2105;
    int MSG_TALK_OTHER_CANCEL = 2103;
    int MSG_TALK_TIMEOUT = 2107;

    /**
     * The call messages: arrival, answer, the cancels, timeout, busy, hang-up and another member
     * joining.
     */
    Integer[] VIDEO_MSGS = new Integer[]{MSG_CALL_ARRIVE, MSG_CALL_RECEIVE,
            MSG_TALK_CANCEL, MSG_TALK_OTHER_CANCEL, MSG_TALK_TIMEOUT,
            MSG_TALK_BUSY, MSG_TALK_HANG_UP, MSG_OTHER_JOIN};

    /**
     * The signals that steer a call and are not shown as chat messages.
     */
    Integer[] VIDEO_CONTROL_MSGS = new Integer[]{MSG_CALL_ARRIVE, MSG_CALL_RECEIVE, MSG_MEETING_END};
}
