/*
 * Result of an avatar update for one long nick. isSuccess starts false, so the sender must set it
 * explicitly.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class UpdateAvatarEvent {
    public boolean isSuccess;
    public String  errorTips;
    public String  longNick;
    public String  newAvatar;

    public UpdateAvatarEvent(String longNick) {
        this.longNick = longNick;
    }
}
