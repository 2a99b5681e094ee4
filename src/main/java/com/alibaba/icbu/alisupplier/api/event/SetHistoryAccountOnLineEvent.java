/*
 * Result of setting a stored account online: success flag, nick, error text, account id and an
 * integer status.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class SetHistoryAccountOnLineEvent {
    public boolean isSuc;
    public String nick;
    public String errorMsg;
    public String accountId;
    public int status;
}
