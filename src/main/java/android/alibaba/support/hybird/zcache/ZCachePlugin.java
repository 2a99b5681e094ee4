/*
 * Exposes ZCache prefetching to the container as a plugin method named prefetch. The callback form
 * of onMethodCall routes that name to prefetch and returns true, and any other name returns false.
 * prefetch checks that params, a non-empty zcacheNames array and a non-empty scene are present,
 * drops blank names, asks ZCache to prefetch the rest and reports success. Each failed check sends
 * a failure message through the callback.
 */
package android.alibaba.support.hybird.zcache;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.zcache.ZCache;

import java.util.ArrayList;
import java.util.List;

public class ZCachePlugin extends BaseModulePlugin{

    public static final String TAG = "ZCachePlugin";

    /**
     * Does nothing when the callback is null, so the message is then neither sent nor logged.
     */
    private void sendResultFail(String msg,ResultCallback callback) {
        if(null == callback) {
            return;
        }
        callback.sendResult(Result.setResultFail(msg));
        LogUtil.i(TAG,msg);
    }

    @Override
    public String getRegisterPluginToken() {
        // Returns a fixed string, leading space included, as the registration token.
        return " jvYHPChSM6h/R5944V/6kchQYuPA6syeFP0KYssvrw0=";
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        // The synchronous form handles no method and always returns null.
        return null;
    }

    public void prefetch(Context context, JSONObject params, ResultCallback callback) {

        if(null != params) {
            JSONArray zcacheNameArray = params.getJSONArray("zcacheNames");
            if(null == zcacheNameArray || zcacheNameArray.size() == 0) {
                sendResultFail("zcacheNames can not be empty",callback);
                return ;
            }

            if(TextUtils.isEmpty(params.getString("scene"))) {
                sendResultFail("scene can not be empty",callback);
                return ;
            }
            try {
                List<String> list = new ArrayList<>();
                // Example: ["a", "", "b"] becomes [a, b]; a non-empty array holding only blank
                // names still passes the check above and prefetches an empty list.
                for (int i = 0; i < zcacheNameArray.size(); i++) {
                    String item = zcacheNameArray.getString(i);
                    if (!TextUtils.isEmpty(item)) {
                        list.add(item);
                    }
                }
                ZCache.prefetch(list);
                callback.sendResult(Result.setResultSuccess());
            } catch (Exception e) {
                // Any exception from reading names or from the prefetch call is reported as a
                // parameter error.
                sendResultFail("params error",callback);
            }
        }else {
            sendResultFail("params can not be null",callback);
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        if(method.equals("prefetch")) {
            prefetch(context, params, callback);
            return true;
        }
        return false;
    }
}
