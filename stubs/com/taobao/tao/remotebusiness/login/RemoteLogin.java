/*
 * Stand-in for the gateway business layer (remotebusiness): keeps the log-in implementation of
 * each gateway client (Mtop instance). When a call comes back with a lost session, MtopBusiness
 * asks it to log in and sends the call again.
 */
package com.taobao.tao.remotebusiness.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final Map<Mtop, MultiAccountRemoteLogin> LOGIN_IMPLS = new ConcurrentHashMap<>();

    private RemoteLogin() {
    }

    public static void setLoginImpl(Mtop mtop, MultiAccountRemoteLogin login) {
        if (mtop == null) {
            return;
        }
        if (login == null) {
            LOGIN_IMPLS.remove(mtop);
        } else {
            LOGIN_IMPLS.put(mtop, login);
        }
    }

    /** The log-in of the given client, or null when none was set. */
    public static MultiAccountRemoteLogin getLogin(Mtop mtop) {
        return mtop == null ? null : LOGIN_IMPLS.get(mtop);
    }
}
