/*
 * Serializable response carrying only the invitation's timeout timestamp.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.io.Serializable;

public class LinkInviteResponse implements Serializable {
    public long timeoutTimestamp;
}
