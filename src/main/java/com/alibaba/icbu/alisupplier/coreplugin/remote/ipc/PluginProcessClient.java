/*
 * Singleton fastipc Client that turns an asynchronous send into a blocking request and reply.
 * sendRequestSync gives the bundle a fresh request code, stores a lock object in requestMap under
 * it, sends, and waits on that lock. handleMessage finds the lock by the reply's request code,
 * replaces it in the map with the reply's "account" value, and notifies the waiter, which then
 * reads the value back from the map.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote.ipc;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alibaba.com.fastipc.client.Client;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.track.Constans;

import java.util.HashMap;
import java.util.Map;

public class PluginProcessClient extends com.alibaba.com.fastipc.client.Client {

    private static String sTAG = "PluginProcessClient";

    private PluginProcessClient() {
    }

    private static class SingletonHolder {
        private static final PluginProcessClient INSTANCE = new PluginProcessClient();
    }
    public static final PluginProcessClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Per request code, this holds first the lock object and then the reply value that replaces
     * it.
     */
    private Map<Integer,Object> requestMap = new HashMap<Integer, Object>();

    @Override
    public void handleMessage(Message msg) {
        if(msg == null) {
            return;
        }
        // A reply carries the request code of its request: it is stored under that code and the
        // waiting caller is woken.
        Bundle data = msg.getData();
        int requestCode = data.getInt("request_code", -1);
        Object obj = this.requestMap.get(requestCode);
        if (obj != null) {
            synchronized (obj) {
                this.requestMap.put(requestCode, data.getSerializable("account"));
                obj.notifyAll();
            }
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    /**
     * Blocks the calling thread until the serving side replies with the current account, or
     * returns null if the send or wait fails.
     */
    public Account getAccountSync() {
        Bundle bundle = new Bundle();
        bundle.putInt("api", Constans.API.ACCOUNT.getIndex());
        return (Account)sendRequestSync(bundle);
    }

    Object sendRequestSync(Bundle bundle) {
        try {
            Object obj = new Object();
            int requestCode = Constans.RequestCode.get();
            bundle.putInt("request_code",requestCode);
            this.requestMap.put(requestCode,obj);
            // Sending while holding the lock means handleMessage, which synchronizes on the same
            // object, cannot notify before wait() has released it, so the wake-up is not lost.
            synchronized (obj) {
                send(bundle);
                obj.wait();
            }
            // Returns what handleMessage stored, which is null when the reply carried no
            // "account".
            return this.requestMap.get(requestCode);
        } catch (Exception e) {
            Log.e(sTAG,""+e.getMessage(),e);
        }
        return null;
    }

}
