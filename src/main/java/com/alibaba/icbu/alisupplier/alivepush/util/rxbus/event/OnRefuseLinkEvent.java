/*
 * Event with four public string fields that the caller fills in after construction. toString
 * quotes each value, so a null field appears as 'null'.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

public class OnRefuseLinkEvent {
    public String inviteRequestId;
    public String inviteAliId;
    public String sourceAliId;
    public String liveUuid;

    @Override
    public String toString() {
        return "OnRefuseLinkEvent{" + "inviteRequestId='" + inviteRequestId + '\'' + ", inviteAliId='" + inviteAliId + '\'' + ", sourceAliId='" + sourceAliId + '\'' + ", liveUuid='" + liveUuid + '\'' + '}';
    }
}
