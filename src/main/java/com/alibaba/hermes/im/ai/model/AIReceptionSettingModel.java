package com.alibaba.hermes.im.ai.model;

/**
 * The automatic reception setting of the logged-in account: whether the account may use it and
 * whether it is on.
 */
public class AIReceptionSettingModel {
    public boolean loginPermissionAllowed;
    public boolean loginAcctStatus;
}
