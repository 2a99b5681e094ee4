/*
 * Invitation result: ids, start and timeout timestamps, camera pull addresses and a success flag.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

public class InviteLinkModel {
    public String linkTraceId;
    public String inviteAliId;
    public String inviteRequestId;
    public long startTimestamp;
    public long timeoutTimestamp;
    public CameraPullUrlModel cameraPullUrl;
    public boolean isSuccess;
}
