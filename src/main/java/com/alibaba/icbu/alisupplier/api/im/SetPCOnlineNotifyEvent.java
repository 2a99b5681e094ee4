/*
 * Result of setting PC-online notification for an account: whether the call succeeded, the value,
 * and the account id.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class SetPCOnlineNotifyEvent {
    /**
     * 结果
     */
    public boolean isSuccess;
    /**
     * 结果
     */
    public boolean result;
    /**
     * 别人的用户id
     */
    public String accountId;
}
