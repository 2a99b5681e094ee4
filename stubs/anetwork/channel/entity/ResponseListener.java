/*
 * Stand-in for the network SDK (anetwork): hands the events of one request to the caller's
 * ParcelableNetworkListener, on the caller's handler when one is given. A remote failure of the
 * listener is logged and dropped.
 */
package anetwork.channel.entity;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.Map;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

public class ResponseListener {
    private static final String TAG = "ANet.ResponseListener";

    private final ParcelableObject context;
    private final Handler handler;
    private final ParcelableNetworkListener listener;
    private final RequestContext request;

    public ResponseListener(ParcelableObject context, Handler handler, ParcelableNetworkListener listener,
            RequestContext request) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.request = request;
    }

    private interface Call {
        void run() throws RemoteException;
    }

    private void dispatch(final Call call) {
        if (listener == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (RemoteException e) {
                    Log.w(TAG, "listener failed", e);
                }
            }
        };
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    public void onHeaders(final int code, final Map<String, List<String>> headers) {
        dispatch(new Call() {
            @Override
            public void run() throws RemoteException {
                listener.onResponseCode(code, new ParcelableHeader(code, headers), context);
            }
        });
    }

    public void onDataChunk(final int index, final int size, final int total, final byte[] data) {
        dispatch(new Call() {
            @Override
            public void run() throws RemoteException {
                listener.onDataReceived(new DefaultProgressEvent(index, size, total, data), context);
            }
        });
    }

    public void onFinish(final DefaultFinishEvent event) {
        dispatch(new Call() {
            @Override
            public void run() throws RemoteException {
                listener.onFinished(event, context);
            }
        });
    }

    /** The request follows a redirect over HTTP; the caller hears of it only through the final answer. */
    public void onRedirect() {
        Log.i(TAG, "redirect " + (request == null ? null : request.getRedirectUrl()));
    }

    /** Asks the caller's listener whether the failed request should go again over another protocol. */
    public boolean tryDegrade(int errorCode, String host, String ip, String connType) {
        if (listener == null) {
            return false;
        }
        try {
            return listener.tryDegrade(errorCode, host, connType, request != null && request.getUrl() != null
                    && "https".equalsIgnoreCase(request.getUrl().getProtocol()) ? 1 : 0);
        } catch (RemoteException e) {
            Log.w(TAG, "tryDegrade failed", e);
            return false;
        }
    }
}
