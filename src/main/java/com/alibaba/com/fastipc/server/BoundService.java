/*
 * Gives bound clients a Messenger-backed binder and sorts their incoming messages by what code.
 * The first MSG_SEND_MESSAGER message records the client's reply Messenger and wraps it in a
 * SendDataProxy for replies. Whole-data messages go straight to the service's own handleMessage.
 * Piece messages go through onReceivePeiceData and are delivered as MSG_SEND_DATA once it returns
 * a Bundle.
 */
package com.alibaba.com.fastipc.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.alibaba.com.fastipc.base.ReceiveInterface;
import com.alibaba.com.fastipc.base.ReceiveProxy;
import com.alibaba.com.fastipc.base.SendDataInterface;
import com.alibaba.com.fastipc.base.SendDataProxy;

import java.lang.ref.SoftReference;

public abstract class BoundService extends Service implements ReceiveInterface, SendDataInterface, ServerInterface {
    private String TAG = "BoundService";

    public static final int MSG_SEND_DATA = -1;
    public static final int MSG_SEND_PEICE_DATA = -2;
    public static final int MSG_SEND_MESSAGER = -3;

    /**
     * Both stay null until the first handshake message arrives. After that they are never
     * replaced, so a later client cannot take over the reply channel.
     */
    Messenger clientMessenger = null;
    SendDataProxy sendDataProxy = null;

    ReceiveProxy receiveProxy = new ReceiveProxy();

    Messenger mMessenger = new Messenger(new IncomingHandler(this));

    static public class IncomingHandler extends Handler {

        /**
         * The soft reference lets the service be collected while the handler lives on. Each use
         * calls get() again and skips the work when it returns null.
         */
        SoftReference<BoundService> mOnReceive = null;

        public IncomingHandler(BoundService onReceive) {
            mOnReceive = new SoftReference<BoundService>(onReceive);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handshake is honoured only while no client is registered. A repeated
            // MSG_SEND_MESSAGER falls through to the default case and is dropped.
            if (mOnReceive.get()  != null &&  mOnReceive.get().clientMessenger == null && msg.what == MSG_SEND_MESSAGER) {
                mOnReceive.get().clientMessenger = msg.replyTo;
                mOnReceive.get().sendDataProxy = new SendDataProxy(mOnReceive.get().clientMessenger);
                return ;
            }

            switch (msg.what) {
                case MSG_SEND_DATA:
                    if (mOnReceive == null) {
                        break ;
                    }
                    if (mOnReceive.get() != null) {
                        mOnReceive.get().handleMessage(msg);
                    }
                    break;
                case MSG_SEND_PEICE_DATA:
                    if (mOnReceive.get() != null) {
                        Bundle bundle = mOnReceive.get().onReceivePeiceData(msg);
                        if (bundle != null) {
                            // Repackages the returned Bundle as a MSG_SEND_DATA message that keeps
                            // arg1, so handleMessage sees the same shape as a whole-data message.
                            Message message = Message.obtain(null, MSG_SEND_DATA, msg.arg1, 0);
                            message.setData(bundle);
                            mOnReceive.get().handleMessage(message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
