/*
 * Singleton that sends tracking requests through an IPC Client and routes replies back to waiting
 * callbacks. selfCheck runs only in the plugin process. It takes a new request code, stores the
 * callback under that code and sends the code with the parameter through sendTrackData.
 * handleMessage reads the code from a reply, removes the matching entry and passes the reply's
 * data string to the callback. setClient must come first: without a live client, sends are dropped
 * silently.
 */
package com.alibaba.icbu.alisupplier.track;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.com.fastipc.base.ReceiveInterface;
import com.alibaba.com.fastipc.client.Client;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收模块回调数据的类
 */
public class IpcTrackCallbackIns implements ReceiveInterface {

    /**
     * Receives the reply's data string, which is null when the reply has no data entry.
     */
    public interface Callback {
        public void onGet(String data);
    }

    /**
     * Soft reference: if nothing else holds the Client, it can be collected under memory pressure,
     * after which sends stop silently.
     */
    SoftReference<Client> mClientInstanceRef = null;

    // 定义请求接口的Key
    public static String API_NAME = "track";

    // 内部字段
    public static String TRCK_REQUEST_CODE = "id";
    public static String TRCK_REQUEST_USER_ID = "user_id";

    // 内部字段——成功标记
    public static String TRCK_RES_SUCCESS = "sec";
    public static String TRCK_RES_ERROR_CODE = "err_co";
    public static String TRCK_RES_ERROR_MSG = "err_ms";
    // 返回数据
    public static String TRCK_RES_DATA = "data";

    /**
     * Request code to soft-referenced callback. A callback collected before its reply arrives is
     * skipped.
     */
    Map<Integer, SoftReference<Callback>> trackWVCallbacks = new HashMap<Integer, SoftReference<Callback>>();

    @Override
    public Bundle onReceivePeiceData(Message message) {
        return null;
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }

        if (message.getData() == null) {
            return;
        }

        BaseBundle data = message.getData();


        // 根据指定的请求码来决定回调哪一个改变
        final int innerCode = data.getInt(TRCK_REQUEST_CODE, -1);
        // -1 is the default for a missing code. Real codes start at 0, so 0 is valid.
        if (innerCode == -1) {
            return;
        }

        // 没有找到该请求码对回调对象，直接返回
        if (!trackWVCallbacks.containsKey(innerCode)) {
            return;
        }

        // 取得回调对象
        if (!trackWVCallbacks.containsKey(innerCode)) {
            return ;
        }

        // Removed before calling, so each code is answered once and a repeated reply with that
        // code is ignored.
        SoftReference<Callback> wvCallbackRef = trackWVCallbacks.remove(innerCode);
        Callback wvCallback = wvCallbackRef == null ? null : wvCallbackRef.get();
        if(wvCallback == null){
            return ;
        }
        String strData = data.getString(TRCK_RES_DATA);
        wvCallback.onGet(strData);
    }

    /**
     * 用于吊起ipc 进行打点调试
     */
    public void selfCheck(final String ut, final Callback callback) {
        // Outside the plugin process the call does nothing, and the callback is never called.
        if (!CoreApiImpl.getInstance().getAppContextImpl().isPluginProcess()) {
            return;
        }

        if (callback == null) {
            return;
        }

        // 回调对象，等待IPC回来后，进行回调
        final int innerId = Constans.RequestCode.get();
        // The callback is stored before the client check. Without a client, the entry is removed
        // again and onGet is not called.
        trackWVCallbacks.put(innerId, new SoftReference<Callback>(callback));

        if (mClientInstanceRef == null || mClientInstanceRef.get() == null) {
            trackWVCallbacks.remove(innerId);
            return;
        }

        Bundle b = new Bundle();
        b.putInt(IpcTrackCallbackIns.TRCK_REQUEST_CODE, innerId);
        // The caller's ut string travels under "param" next to the request code.
        b.putString("param", ut);

        sendTrackData(Track.TrackApi.selfCheck, b);
    }

    /**
     * Changes the caller's bundle in place, adding the API index (UTTrack, 2) and the TrackApi
     * ordinal. A RemoteException is logged, and other exceptions propagate.
     */
    public void sendTrackData(final Track.TrackApi trackApi, final Bundle bunde) {
        if (mClientInstanceRef == null || mClientInstanceRef.get() == null) {
            return;
        }
        bunde.putInt(Constans.KEY_API_NAME, Constans.API.UTTrack.getIndex());
        bunde.putInt("t_api", trackApi.ordinal());

        try {
            mClientInstanceRef.get().send(bunde);
        } catch (RemoteException e) {
            Log.e("QAPTrackUtil", "" + e.getMessage(), e);
        }

    }

    /**
     * external方式提供client实例
     */
    public void setClient(Client client) {
        // Passing null stores a reference whose get() is null, which turns later sends into
        // no-ops.
        mClientInstanceRef = new SoftReference<Client>(client);
    }

    private IpcTrackCallbackIns() {
    }

    public static final IpcTrackCallbackIns getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created the first time getInstance reads it.
     */
    public static class SingletonHolder {
        private static final IpcTrackCallbackIns INSTANCE = new IpcTrackCallbackIns();

        private SingletonHolder() {
        }
    }

}
