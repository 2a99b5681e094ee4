/*
 * Plain event with three public string fields that the caller sets after construction. In toString
 * a null field prints as 'null' inside the quotes.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

public class OnAgreeLinkEvent {
    public String inviteRequestId;
    public String inviteAliId;
    public String liveUuid;

    @Override
    public String toString() {
        return "OnAgreeLinkEvent{" + "inviteRequestId='" + inviteRequestId + '\'' + ", inviteAliId='" + inviteAliId + '\'' + ", liveUuid='" + liveUuid + '\'' + '}';
    }
}
