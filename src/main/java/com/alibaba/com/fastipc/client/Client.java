/*
 * Client end of a Messenger link to a bound Service: connect binds, and when the binding arrives
 * the client registers its own reply Messenger with the service, builds a SendDataProxy and
 * flushes the bundles that send queued before then. Incoming messages reach MyHandler. It hands
 * whole transfers to handleMessage and feeds pieces to a ReceiveProxy, delivering the rebuilt
 * Bundle as a whole message once the last gap closes. handleMessage is not defined here, so
 * concrete subclasses supply it.
 */
package com.alibaba.com.fastipc.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.CallSuper;

import com.alibaba.com.fastipc.base.ReceiveInterface;
import com.alibaba.com.fastipc.base.ReceiveProxy;
import com.alibaba.com.fastipc.base.SendDataInterface;
import com.alibaba.com.fastipc.base.SendDataProxy;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class Client
        implements IpcInterface, ReceiveInterface, SendDataInterface, ServiceConnection {
    /**
     * Handler's no-argument constructor binds to the current thread's Looper, so a Client must be
     * created on a thread that has one, and replies are handled on that thread.
     */
    private MyHandler myHandler = new MyHandler(this);
    private Messenger receiveMessage = new Messenger(myHandler);

    Messenger mService;
    private SendDataProxy sendDataProxy;
    private ReceiveProxy mReceiveProxy;
    boolean mServiceBound;
    private boolean mBindRequested;
    /**
     * Bundles sent before the service connected, kept in call order until onServiceConnected
     * flushes them.
     */
    List<Bundle> mLocalCache;

    public Client() {
        mService = null;
        sendDataProxy = null;
        mReceiveProxy = new ReceiveProxy();
        mServiceBound = false;
        mLocalCache = new ArrayList<>();
    }

    /**
     * Start to bind
     */
    @Override
    public void connect(ContextWrapper contextWrapper, Class<? extends Service> serviceClz) {
        mBindRequested = true;
        contextWrapper.bindService(new Intent(contextWrapper, serviceClz), this, Service.BIND_AUTO_CREATE);
    }

    /**
     * unbind
     */
    @Override
    public void disconnect(ContextWrapper contextWrapper) {
        // Unbinding only while a bind was requested, since Android throws IllegalArgumentException
        // for a connection that is not bound.
        if (mBindRequested) {
            contextWrapper.unbindService(this);
            mBindRequested = false;
            mServiceBound = false;
        }
    }

    /**
     * 内部处理
     */
    @CallSuper
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        mServiceBound = true;
        mService = new Messenger(service);
        sendDataProxy = new SendDataProxy(mService);
        try {
            // -3: register the reply messenger with the service
            Message msg = Message.obtain(null, -3, 0, 0);
            msg.replyTo = receiveMessage;
            mService.send(msg);
            // The cache is cleared only after every cached bundle has gone through; a
            // RemoteException skips the clear and is only printed.
            for (Bundle b : mLocalCache) {
                sendDataProxy.send(b);
            }
            mLocalCache.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mServiceBound = true;
    }

    /**
     * 内部处理
     */
    @CallSuper
    @Override
    public void onServiceDisconnected(ComponentName className) {
        mService = null;
        mServiceBound = false;
    }

    /**
     * send data
     */
    @Override
    public void send(Bundle bundle)
            throws RemoteException {
        // The proxy exists only after the first connection, so earlier sends are queued rather
        // than lost.
        if (sendDataProxy == null) {
            mLocalCache.add(bundle);
            return;
        }
        sendDataProxy.send(bundle);
    }

    @Override
    public final boolean isConnected() {
        return mServiceBound;
    }

    /**
     * collect Data
     */
    @Override
    public final Bundle onReceivePeiceData(Message msg) {
        return mReceiveProxy.onReceivePeiceData(msg);
    }

    public static class MyHandler extends Handler {

        /**
         * A soft reference, so the handler does not by itself keep the client reachable; once it
         * is cleared, messages are dropped.
         */
        private SoftReference<ReceiveInterface> mOnReceiveRef;

        public MyHandler(ReceiveInterface onReceive) {
            mOnReceiveRef = new SoftReference<>(onReceive);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // normal transfer
                case -1:
                    if (mOnReceiveRef != null && mOnReceiveRef.get() != null) {
                        mOnReceiveRef.get().handleMessage(msg);
                    }
                    break;
                // piece of a big transfer
                case -2:
                    if (mOnReceiveRef != null && mOnReceiveRef.get() != null) {
                        Bundle result = mOnReceiveRef.get().onReceivePeiceData(msg);
                        if (result != null) {
                            // The rebuilt bundle is wrapped in a normal-transfer message that
                            // keeps the transfer number in arg1, so handleMessage sees it like a
                            // single message.
                            Message message = Message.obtain(null, -1, msg.arg1, 0);
                            message.setData(result);
                            mOnReceiveRef.get().handleMessage(message);
                        }
                    }
                    break;
            }
        }
    }
}
