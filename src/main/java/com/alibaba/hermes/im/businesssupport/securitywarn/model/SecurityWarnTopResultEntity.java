package com.alibaba.hermes.im.businesssupport.securitywarn.model;

/**
 * Whether the chat needs the security warning bar, and the trade assurance account shown in it.
 */
public class SecurityWarnTopResultEntity {

    private boolean hasAlarm;

    private String ttAccountId;

    public boolean getHasAlarm() {
        return hasAlarm;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public String getTtAccountId() {
        return ttAccountId;
    }

    public void setTtAccountId(String ttAccountId) {
        this.ttAccountId = ttAccountId;
    }
}
