/*
 * Stores and reads string key/value pairs in one SharedPreferences file for callers that go
 * through the callback form of onMethodCall. That entry point creates the preferences on its first
 * call and then sends "set" or "get" to the matching method. set and get use mSharePreference
 * without a null check, so they depend on being reached through that dispatcher. Each outcome goes
 * to the caller through ResultCallback. A failure carries an "errorMsg" field together with the
 * same message.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class KVStorageModulePlugin extends BaseModulePlugin {
    /**
     * Limit on the number of top-level entries in the set request, compared against data.size()
     * rather than against the length of any string.
     */
    public static final int MAX_PARAM_LEN = 1024 * 1024;

    /**
     * Created lazily by the callback onMethodCall and reused by every later call.
     */
    private SharedPreferences mSharePreference;

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params) {
        // This plugin does no synchronous work; every call is handled by the callback overload
        // below.
        return null;
    }

    public void set(JSONObject data, final ResultCallback resultCallback) {
        JSONObject result = new JSONObject();
        if (data == null) {
            try {
                result.put("errorMsg", "params is null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultCallback.sendResult(Result.setResultFail(result, "params is null"));
            return;
        }

        // This counts the top-level entries of the request object. For example,
        // {"key":"a","value":"b"} gives 2.
        int dataLength = data == null ? 0 : data.size();

        if (dataLength > MAX_PARAM_LEN) {
            try {
                result.put("errorMsg", "Refuse Set, Params Size > "+MAX_PARAM_LEN+", Too Large !!!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultCallback.sendResult(Result.setResultFail(result, "Refuse Set, Params Size > "+MAX_PARAM_LEN+", Too Large !!!"));
            return;
        }

        //save
        String key = data.getString("key");
        String value = data.getString("value");
        // Both key and value are required and must be non-empty, so an empty string can never be
        // stored through this path.
        if ( TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            try {
                result.put("errorMsg", "key or value is null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultCallback.sendResult(Result.setResultFail(result, "key or value is null"));
        } else {
            // apply() commits in memory and writes to disk in the background, so success is
            // reported before the write reaches disk.
            mSharePreference.edit().putString(key, value).apply();
            resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
        }
    }

    public void get(JSONObject data, final ResultCallback resultCallback) {
        JSONObject result = new JSONObject();
        if (data == null) {
            try {
                result.put("errorMsg", "params is null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultCallback.sendResult(Result.setResultFail(result, "params is null"));
            return;
        }

        //get
        String key = data.getString("key");
        // A key that was never set reads back as "", the same as a stored empty value would. set
        // never stores empty values, though.
        String value = mSharePreference.getString(key, "");

        try {
            result.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultCallback.sendResult(Result.setResultSuccess(result));
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback resultCallback) {
        if (mSharePreference == null) {
            // Uses the application context so the cached preferences do not hold the caller's
            // context. The file name and mode are fixed, so every instance shares the same store.
            mSharePreference =  context.getApplicationContext().getSharedPreferences("goldeneye_sp", Context.MODE_MULTI_PROCESS);
        }
        if (methodName.equals("set")) {
            set(params, resultCallback);
            return true;
        } else if (methodName.equals("get")) {
            get(params, resultCallback);
            return true;
        }
        // false tells the caller that methods other than "set" and "get" were not handled here.
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "p1D9GCqIurJRb2nvOojTo029ex8MN4UGW1uOxwSloec=";
    }
}
