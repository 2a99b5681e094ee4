package com.alibaba.hermes.im.sdk.pojo;

/**
 * Whether a contact's information needs to be fixed before chatting, and why the contact may not
 * be reachable.
 */
public class FixInfoResult {

    public boolean needFix;

    public boolean contactDisabled;

    public boolean inContactBlockList;
}
