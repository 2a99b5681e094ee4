/*
 * MsgRoot event carrying the connection state given at construction; its eventType stays -1.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eventbus;

public class NetworkChangeEvent extends MsgRoot {

    public boolean connection;

    public NetworkChangeEvent(boolean connection) {
        this.connection = connection;
    }
}
