package com.obravex.meeting.impl.status;

import com.obravex.meeting.impl.utils.AMSDKProguardKeep;

/** One frame of the signalling channel, filled from its JSON by field name. */
public class AMSDKWSMessageResponse implements AMSDKProguardKeep {
    /** Set on replies: the requestId of the message answered. */
    public String requestId;
    public int responseCode;
    public String responseMsg;
    public String topic;
    public String messageType;
    public String messageId;
    public String data;
    public String body;
}
