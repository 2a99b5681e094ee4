package com.alibaba.mobileim.channel.service;

public interface IWXSysListener {
    /**
     * Listeners live in this process, so their binder is a local one (linking to its death does
     * nothing).
     */
    default android.os.IBinder asBinder() { return new android.os.Binder(); }
    default void onWXInfoSysListener(int arg0, String arg1) throws android.os.RemoteException {}
    default void onWXSysListener(int arg0, int arg1) throws android.os.RemoteException {}
}
