package com.alibaba.mobileim.channel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.alibaba.mobileim.channel.LoginParam;

import java.util.List;

/**
 * The IM channel service's interface to its clients: accounts, login and logout, calls to the
 * server and system listeners. Stub is what the service returns from onBind; clients in this
 * process call it directly.
 */
public interface IInetIO extends IInterface {

    void asyncCall(IEgoAccount ctx, int reqType, byte[] reqinfo, int cookie, int param, int appId, int subAppId,
                   IIChannelCallback callback) throws RemoteException;

    List<String> getBoundAppIds() throws RemoteException;

    IEgoAccount getEgoAccount(String egoUserid) throws RemoteException;

    boolean isWxInBound() throws RemoteException;

    void setWxInBound() throws RemoteException;

    void addWXSysListener(IWXSysListener listener, int appId) throws RemoteException;

    void introduceMe(String packageName) throws RemoteException;

    IEgoAccount getLoginEgoAccount() throws RemoteException;

    void quit(int appId) throws RemoteException;

    void login(IEgoAccount ctx, LoginParam param) throws RemoteException;

    void logout(IEgoAccount ctx, int reason) throws RemoteException;

    void setImageMsgPacker(IImageMsgPacker packer) throws RemoteException;

    void destryoInetIO() throws RemoteException;

    void logoutCurrentAccount(int reason) throws RemoteException;

    void setCurrentConversationId(String conversationId) throws RemoteException;

    abstract class Stub extends Binder implements IInetIO {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
