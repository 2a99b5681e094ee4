package com.alibaba.dingpaas.aim;

public class AIMMsgSendStatus {
    public static final String SEND_STATUS_SENDING = "SEND_STATUS_SENDING";
    public static final String SEND_STATUS_SEND_FAIL = "SEND_STATUS_SEND_FAIL";
    public static final String SEND_STATUS_SENT_SUCCESS = "SEND_STATUS_SENT_SUCCESS";
}
