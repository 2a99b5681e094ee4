/*
 * Lock-screen notification result: a success flag and separate one-to-one and tribe switches.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class IMLockScreenNotificationEvent {
    public boolean success;
    public boolean p2pNotify;
    public boolean tribeNotify;
}
