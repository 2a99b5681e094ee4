/*
 * IntDef of link-mic failures reported through onLinkUserError. It separates a failed invite
 * request, business timeouts, the remote side refusing, and SDK calls that fail or time out.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model;

import androidx.annotation.IntDef;

//--------------------------------- 连麦人员错误状态 ------------------------
@IntDef({LinkUserError.inviteRequestFailed, LinkUserError.businessTimeout, LinkUserError.remoteRefuse,LinkUserError.sdkCallFailed,LinkUserError.sdkCallTimeout})
public @interface LinkUserError {
    int inviteRequestFailed = 1;
    int businessTimeout = 2;
    int remoteRefuse = 3;
    int sdkCallFailed = 4;
    int sdkCallTimeout = 5;
}
