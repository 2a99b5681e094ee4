/*
 * Adapts the ACCS push channel to the Connection interface for one service id. Outgoing data is
 * sent through ACCSManager, and connection-state and data events are passed on to every registered
 * listener. The constructor registers the instance with AccsBridgeService and subscribes a
 * broadcast receiver to ACCS connect-info intents. In-app connect events from that receiver move
 * the status from INIT to CONNECTED or DISCONNECTED. Until such an event arrives and the status is
 * still INIT, isConnected decides in a different way.
 */
package com.alibaba.dingtalk.accs.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.UtilityImpl;

import java.util.concurrent.CopyOnWriteArrayList;

public class OverAccsConnection implements Connection {
    public static final String TAG = "[gaea]AccsConnection";

    private Context mContext;
    /**
     * Volatile because the receiver callback writes it, while callers of isConnected may read it
     * on other threads.
     */
    private volatile Status mStatus;
    private String mServiceId;

    /**
     * A copy-on-write list lets the notify loops run without locking while listeners register or
     * unregister, because each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<Listener> mListener = new CopyOnWriteArrayList<>();

    public OverAccsConnection(Context context, String serviceId) {
        // The application context is kept so that the instance does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        mServiceId = serviceId;
        AccsBridgeService.setConnection(this);
        mStatus = Status.INIT;
        BridgeLogger.e(TAG, "mStatus init, accsStatus=%b", ACCSManager.isAccsConnected(mContext));

        registerAccsReceiver(mContext);
    }

    private void registerAccsReceiver(Context context) {
        AccsBroadcastReceiver accsBroadcastReceiver = new AccsBroadcastReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
        context.registerReceiver(accsBroadcastReceiver, intentfilter);
    }

    @Override
    public String sendData(String tag, byte[] data) {
        try {
            BridgeLogger.d(TAG, "sendData start %s data %d", tag, data == null ? 0 : data.length);
            if (!ACCSManager.isNetworkReachable(mContext)) {
                BridgeLogger.w(TAG, "sendData network is not reachable %s", tag);
                // An empty string is the failure result here and in the catch below. Otherwise the
                // value comes from ACCSManager.sendData.
                return "";
            }
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, mServiceId, data, null);
            request.setTag(tag);
            long start = System.currentTimeMillis();
            String ret = ACCSManager.sendData(mContext, request);
            long end = System.currentTimeMillis();
            long api_cost = end -start;
            // Calls that take over 200 ms are only logged, and the result is still returned.
            if(api_cost > 200){
                BridgeLogger.w(TAG, "sendData too slow %s, api_cost=%d, len=%d", tag, api_cost, data == null ? 0 : data.length);
            }
            return ret;
        } catch (Throwable e) {
            BridgeLogger.e(TAG, "sendData error %s %s", tag, e.getMessage());
        }

        return "";
    }

    void onReceived(String tag, byte[] data) {
        for (Listener listener: mListener) {
            if (listener != null) {
                listener.onReceived(tag, data);
            }
        }

        // Incoming data is dropped after this log line when no listener is registered.
        if (mListener.isEmpty()) {
            BridgeLogger.i(TAG, "no listener recv");
        }

    }

    void onDisconnected() {
        mStatus = Status.DISCONNECTED;
        BridgeLogger.e(TAG, "onDisconnected, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
        for (Listener listener: mListener) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    void onSendDataError(String tag, String errCode, int queue_size) {
        for (Listener listener: mListener) {
            if (listener != null) {
                listener.onSendDataError(tag, errCode, queue_size);
            }
        }
    }

    void onConnected() {
        mStatus = Status.CONNECTED;
        BridgeLogger.e(TAG, "onConnected, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
        for (Listener listener: mListener) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    @Override
    public void registerListener(Listener listener) {
        BridgeLogger.i(TAG, "register listener %s", listener);
        if (listener != null) {
            mListener.add(listener);
        }
    }

    @Override
    public void unregisterListener(Listener listener) {
        BridgeLogger.i(TAG, "unregister listener %s", listener);
        if (listener != null) {
            mListener.remove(listener);
        }
    }

    //accs通道连接状态
    public boolean isConnected() {
        // Before any connect event arrives, a connected network alone counts as connected, and an
        // exception while checking also counts as connected.
        if(mStatus == Status.INIT) {
            boolean ret = false;
            try {
                ret = UtilityImpl.isNetworkConnected(mContext) || ACCSManager.isAccsConnected(mContext);
            }catch (Exception e){
                BridgeLogger.e(TAG, "isConnected exception accsStatus=%s", e.getMessage());
                ret = true;
            }
            if(!ret) {
                BridgeLogger.e(TAG, "connected status, accsStatus=%b", ACCSManager.isAccsConnected(mContext));
            }
            return ret;
        }

        // Once an event has arrived, only a DISCONNECTED status with ACCS itself reporting no
        // connection gives false. A CONNECTED status always gives true.
        return mStatus != Status.DISCONNECTED || ACCSManager.isAccsConnected(mContext);

    }

    class AccsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) bundle.get("connect_info");
                // Only in-app connection info changes the status. Other broadcasts, and ones
                // without a connect_info extra, are ignored.
                if (connectInfo != null && connectInfo.isInapp) {
                    BridgeLogger.e(TAG, "receive connect status %b code %d %s", connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    if (connectInfo.connected) {
                        onConnected();
                    } else {
                        onDisconnected();
                    }
                }
            } catch (Throwable e) {
                BridgeLogger.e(TAG, "receive connect info error %s", e.getMessage());
            }
        }
    }
}
