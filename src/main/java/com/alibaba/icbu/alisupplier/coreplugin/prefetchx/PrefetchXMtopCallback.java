/*
 * Customizes PrefetchX's MTOP hooks. beforeMtopSend sends the request itself through MtopWrapper
 * as the foreground account. Any response it gets back is written into PrefetchX's storage under
 * the key that extraParams holds at "prefetch". The other hooks return their input unchanged,
 * return null, or do nothing. Storage goes to the weex storage, the memory storage, or both,
 * depending on which ones PFMtop holds at the moment of saving.
 */
package com.alibaba.icbu.alisupplier.coreplugin.prefetchx;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.alibaba.android.prefetchx.PFLog;
import com.alibaba.android.prefetchx.PFMonitor;
import com.alibaba.android.prefetchx.PFUtil;
import com.alibaba.android.prefetchx.core.data.PFMtop;
import com.alibaba.android.prefetchx.core.data.adapter.PFDataCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.ui.QnWVApiPlugin;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.taobao.weaver.prefetch.PrefetchDataCallback;

import java.util.Map;

/**
 * Title: 自定义PrefetchX协议的MTOP回调实现
 * 重点主要是完成beforeMtopSend函数
 */
public class PrefetchXMtopCallback implements PFDataCallback{
    private static final String TAG = "PrefetchXMtopCallback";

    @Override
    public Uri beforeProcessUrl(Context context, Uri intent, Map<String, Object> extraParams) {
        return intent;
    }

    @Override
    public String getMtopConfigByUrl(Context context, Uri intent, Map<String, Object> extraParams) {
        return null;
    }

    @Override
    public String onMtopReturn(boolean success, String data, Map<String, Object> extraParams) {
        return data;
    }

    @Override
    public boolean beforeMtopSend(Context context, final JSONObject wholeMtop, PrefetchDataCallback pfCallback, final Map<String, Object> extraParams) {
        // The account service is looked up on every call, so the foreground account is read at
        // send time.
        IAccountBehalf iAccountManager =  CoreApiImpl.getInstance().getAccountBehalfImpl();
        // Success, failure and notify all behave the same way: a non-null JSON result is
        // serialized and saved, so an error response is stored exactly like a good one.
        CallbackContext wvCallBackContext = new CallbackContext() {
            @Override
            public void success(BridgeResult bridgeResult) {
                // The result is cast to JSONObject, so a bridge result of any other type throws
                // ClassCastException here.
                JSONObject result = (JSONObject)bridgeResult.getResult();
                if(result != null) {
                    doSvaeToStorage((String)extraParams.get("prefetch"), result.toJSONString());
                }
            }
            @Override
            public void fail(BridgeResult bridgeResult) {
                JSONObject result = (JSONObject)bridgeResult.getResult();
                if(result != null) {
                    doSvaeToStorage((String)extraParams.get("prefetch"), result.toJSONString());
                }
            }
            @Override
            public void notify(BridgeResult bridgeResult) {
                JSONObject result = (JSONObject)bridgeResult.getResult();
                if(result != null) {
                    doSvaeToStorage((String)extraParams.get("prefetch"), result.toJSONString());
                }
            }
        };

        // The listener is built before the account check and carries the MTOP api name read from
        // the request JSON.
        QnWVApiPlugin.CustomMTOPListener customMTOPListener = new QnWVApiPlugin.CustomMTOPListener(wvCallBackContext, wholeMtop.getString("api"));
        IAccount account = iAccountManager.getForeAccount();
        // With no foreground account, nothing is sent and nothing is ever stored for this key.
        if(account == null) {
            return false;
        } else {
            // Chooses the name of the request field that holds the payload: "data" when the
            // request JSON contains that key, otherwise "param".
            String param = wholeMtop.containsKey("data")?"data":"param";
            // The QAP_MTOP traffic module value is passed as a string to tag this request's
            // traffic.
            MtopWrapper.asyncRequestMtop4Plugin(wholeMtop, account, customMTOPListener, String.valueOf(TrafficConstants.TrafficModule.QAP_MTOP.getValue()), param);
        }
        return false;
    }

    @Override
    public Pair<String, String> beforeMtopSave(String key, String value, Map<String, Object> extraParams) {
        return new Pair<String, String>(key, value);
    }

    @Override
    public void afterMtopSend(Context context, JSONObject wholeMtop, Map<String, Object> extraParams) {

    }

    @Override
    public void afterMtopSave(String key, String value, Map<String, Object> extraParams) {

    }

    @Override
    public String afterMtopConfigAssembled(Context context, Uri intent, String config, Map<String, Object> extraParams) {
        return null;
    }

    /**
     * Writes one key/value pair to every storage PFMtop exposes; if neither storage exists, only a
     * warning is logged.
     */
    public void doSvaeToStorage(String key, String value) {
        try {
            // Both storage fields are read from the PFMtop singleton on each call, so storages
            // attached after this callback was created are still used.
            if(PFMtop.getInstance().weexStorage == null && PFMtop.getInstance().memoryStorage == null) {
                PFLog.Data.w("both weex and memory storage is not available. There must be one place for PrefetchX to save result");
            } else {
                if(PFMtop.getInstance().weexStorage != null) {
                    PFMtop.getInstance().weexStorage.save(key, value);
                }

                // This write is reached only if the weex save above did not throw.
                if(PFMtop.getInstance().memoryStorage != null) {
                    PFMtop.getInstance().memoryStorage.save(key, value);
                }
            }
        } catch (Exception e) {
            // Any exception from either save is swallowed here. It is logged with its key and
            // value, its stack trace is printed only in debug builds, and it is reported as a
            // monitor failure with the exception message.
            PFLog.Data.w("error in doSaveToStorage key:" + key + ", value:" + value);
            if(PFUtil.isDebug()) {
                e.printStackTrace();
            }

            PFMonitor.Data.fail("-30002", e.getMessage());
        }
    }
}
