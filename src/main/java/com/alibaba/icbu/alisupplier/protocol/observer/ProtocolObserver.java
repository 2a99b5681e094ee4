/*
 * Delivers protocol results to listeners registered under an integer request code, either through
 * onActivityResult or through a broadcast kept inside the package. postResult wraps the JSON text
 * under "success" or "error". It sends the payload inline, or, when the payload is empty or large,
 * stores it in PriviVel under a random key that the intent carries. ResultReceiver reads the
 * payload back, claims the listener for the request id and rewraps the value as {"success":...} or
 * {"fail":...} before calling it. Each listener is removed when claimed, so it fires at most once;
 * release unregisters the receiver and drops pending listeners.
 */
package com.alibaba.icbu.alisupplier.protocol.observer;

import android.alibaba.support.util.AppVersionUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.UUID;

import org.json.JSONObject;

public class ProtocolObserver {

    private static final String ACTION_QN_PROTOCOL_API_RESULT = "com.taobao.daldafen.broadcast.protocol.api.result";
    private static final String KEY_RESPONSE = "RESPONSE";
    private static final String KEY_PRIVIVEL = "PRIVIVEL";
    private static final String KEY_REQUEST_ID = "REQUEST_ID";
    private static final String TAG = "ProtocolObserver";

    /**
     * key:requestCode
     */
    private final SparseArray<OnProtocolResultListener> resultListeners = new SparseArray<>(5);
    /**
     * Non-null while the broadcast receiver is registered; the register methods use it to ignore
     * repeat calls.
     */
    private ResultReceiver resultReceiver;
    /**
     * Kept so release can unregister with the same context.
     */
    private Context context;

    /**
     * On success the response text is inserted verbatim, so {"id":1} becomes {"success":{"id":1}}
     * and a null response gives {"success":null}. A failure with a blank response becomes
     * {"fail":{}}.
     */
    public static Intent buildProtocolResult(boolean success, String response) {
        Intent data = new Intent();
        if (success) {
            data.putExtra(KEY_RESPONSE, String.format("{\"success\":%s}", response));
        } else {
            response = StringUtils.isBlank(response) ? "{}" : response;
            data.putExtra(KEY_RESPONSE, String.format("{\"fail\":%s}", response));
        }

        return data;
    }

    /**
     * Looks up and removes the listener in one locked step, so two deliveries for the same code
     * cannot both get it. An unknown code returns null.
     */
    private OnProtocolResultListener getResultListener(int requestCode) {
        synchronized (resultListeners) {
            OnProtocolResultListener listener = resultListeners.get(requestCode);
            if (listener != null) {
                resultListeners.remove(requestCode);
            }
            return listener;
        }
    }

    /**
     * Inner class, so it reaches the observer's listener map directly.
     */
    public class ResultReceiver extends BroadcastReceiver {

        /**
         * Senders must hold this permission for the default register to deliver to this receiver.
         */
        static final String PERMISSION_QN = "com.alibaba.icbu.app.seller.permission.QN_DATA";

        private ResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String response = "";
            // Large or empty payloads arrive as an PriviVel key instead of inline. The value read is
            // copied back into the intent so the listener finds it under RESPONSE.
            String priviVel_key = intent.getStringExtra(KEY_PRIVIVEL);

            // An inline RESPONSE takes precedence over a PriviVel key when both are present.
            if (intent.hasExtra(KEY_RESPONSE)) {
                response = intent.getStringExtra(KEY_RESPONSE);
            } else if (intent.hasExtra(KEY_PRIVIVEL)) {
                response = PriviVel.global().getString(priviVel_key, "");
                intent.putExtra(KEY_RESPONSE, response);
            }
            // A missing request id reads as 0.
            Integer requestCode = intent.getIntExtra(KEY_REQUEST_ID, 0);

            // A blank payload is ignored, and the listener for this id stays registered.
            if (StringUtils.isNotBlank(response)) {
                OnProtocolResultListener listener = getResultListener(requestCode);
                if (listener != null) {
                    // The stored payload is removed only once a listener claims it. Entries nobody
                    // claims stay in PriviVel.
                    if (!TextUtils.isEmpty(priviVel_key)) {
                        PriviVel.global().remove(priviVel_key);
                    }
                    com.alibaba.fastjson.JSONObject resultJson = JSON.parseObject(response);
                    if(resultJson != null) {
                        // postResult stores the JSON as a string value, so getString returns the
                        // original text, which is then embedded unquoted in the wrapper.
                        String success = resultJson.getString("success");
                        String error = resultJson.getString("error");

                        // An error key wins over success. The listener gets result code -1 for an
                        // error and 0 for success. If neither key has a value, the listener has
                        // already been removed and is not called.
                        if(resultJson.containsKey("error") && error != null) {
                            success = String.format("{\"fail\":%s}", error);
                            onProtocolResult(false, -1, success, intent, listener);
                        }
                        else if (resultJson.containsKey("success") && success != null){
                            success = String.format("{\"success\":%s}", success);
                            onProtocolResult(true, 0, success, intent, listener);
                        }
                    }
                }
            }
        }

        /**
         * On Android 13 or later, with a target of 13 or later, the receiver is registered as not
         * exported. Both branches require PERMISSION_QN of senders.
         */
        public void register(Context context){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_QN_PROTOCOL_API_RESULT);
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                context.getApplicationContext().registerReceiver(this, intentFilter,
                        PERMISSION_QN, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(this, intentFilter,
                        PERMISSION_QN, null);
            }
        }
        /**
         * Same as register, but an empty permission means senders need no permission.
         */
        public void register(Context context, String exportPermission){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_QN_PROTOCOL_API_RESULT);
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                context.getApplicationContext().registerReceiver(this, intentFilter,
                        StringUtils.isEmpty(exportPermission) ? null : exportPermission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(this, intentFilter,
                        StringUtils.isEmpty(exportPermission) ? null : exportPermission, null);
            }
        }

        /**
         * Uses the application context, the same context both register methods use.
         */
        public void unregister(Context context){
            context.getApplicationContext().unregisterReceiver(this);
        }
    }

    /**
     * Wraps json as a string under "success" or "error". The intent is limited to this app's
     * package and carries the request id.
     */
    public static void postResult(boolean isSuccess, String json, Integer requestId){
        JSONObject result = new JSONObject();
        try{
            if(isSuccess){
                result.put("success", json);
            }
            else{
                result.put("error", json);
            }

            Intent intent = new Intent(ACTION_QN_PROTOCOL_API_RESULT);
            intent.setPackage(AppContext.getInstance().getContext().getPackageName());
            // 数据为空或大于35k时用OpenKV暂存
            if (!TextUtils.isEmpty(json) && json.length() < 35 * 1024) {
                intent.putExtra(ProtocolObserver.KEY_RESPONSE, result.toString());
            } else {
                // Reached when json is null, empty or at least 35 * 1024 = 35,840 characters long,
                // such as a 40,000-character payload. The receiver reads the payload back by this
                // UUID key.
                String key = UUID.randomUUID().toString();
                PriviVel.global().putString(key, result.toString());
                intent.putExtra(ProtocolObserver.KEY_PRIVIVEL, key);
            }
            intent.putExtra(ProtocolObserver.KEY_REQUEST_ID, requestId);
            intent.addFlags(1048576);
            CoreApiImpl.getInstance().getContext().sendBroadcast(intent);
        }catch (Exception e){
            // Any exception, such as a JSON error, is only logged, and no broadcast is sent.
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @param requestCode 外部请求码，通过requestCode去唯一定位一个请求事件
     */
    public void addResultListener(int requestCode, OnProtocolResultListener resultListener) {
        synchronized (resultListeners) {
            // A request code already present is overwritten, so only the latest listener for it is
            // called.
            resultListeners.append(requestCode, resultListener);
        }
    }

    /**
     * Returns true only if a listener was waiting for this code. Success means RESULT_OK, and the
     * response comes from the RESPONSE extra, or is null when data is null.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        OnProtocolResultListener listener = getResultListener(requestCode);
        boolean resultCallback = listener != null;
        if (resultCallback) {
            onProtocolResult(resultCode == Activity.RESULT_OK, resultCode, data == null ? null : data.getStringExtra("RESPONSE"), data, listener);
        }
        return resultCallback;
    }

    /**
     * A second call is ignored until release; the context is kept for unregistering.
     */
    public void register(Context context){
        if(resultReceiver != null){
            return;
        }

        this.context = context;
        resultReceiver = new ResultReceiver();
        resultReceiver.register(context);
    }

    /**
     * Same guard as register, passing the permission on to the receiver.
     */
    public void register(Context context, String permission) {
        if (resultReceiver != null) {
            return;
        }
        this.context = context;
        resultReceiver = new ResultReceiver();
        resultReceiver.register(context, permission);
    }

    /**
     * Does nothing when not registered, in which case pending listeners are kept.
     */
    public void release(){
        if(resultReceiver != null){
            resultReceiver.unregister(context);
            resultReceiver = null;

            synchronized (resultListeners){
                resultListeners.clear();
            }
        }
    }


    /**
     * Null-safe pass-through to the listener.
     */
    private void onProtocolResult(boolean success, int resultCode, String response, Intent intent, OnProtocolResultListener listener) {
        if (listener != null) {
            listener.onProtocolResult(success, resultCode,response, intent);
        }
    }
}
