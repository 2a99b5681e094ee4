/*
 * Plain holder for one account's nick names, online flags, type and avatar, set together through
 * the constructor and read or changed through public fields.
 */
package com.alibaba.icbu.alisupplier.multi.base;

import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;

public class MultiAccountData {

    public String nick;
    public boolean online;
    public String longNick;
    public String type;
    public String avatar;
    public WWOnlineStatus wwOnline;
    /**
     * Takes longNick before online, which differs from the field order, so positional callers must
     * follow this parameter list.
     */
    public MultiAccountData(String nick, String longNick,boolean online, String type, String avatar, WWOnlineStatus wwOnline){
        this.nick = nick;
        this.online = online;
        this.longNick = longNick;
        this.type = type;
        this.avatar = avatar;
        this.wwOnline = wwOnline;
    }
}
