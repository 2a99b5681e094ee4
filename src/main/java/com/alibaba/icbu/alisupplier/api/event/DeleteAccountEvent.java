/*
 * Carries the outcome of deleting an account: account id, nick, success flag and error text.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class DeleteAccountEvent {
    public String accountId;
    public String userNick;
    public String errorMsg;
    public boolean isSuc;
}
