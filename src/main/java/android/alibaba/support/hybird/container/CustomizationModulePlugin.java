/*
 * Fetches a signature from the desision.sign mtop API for hybrid pages and returns the response
 * data to the caller. The request is built and sent synchronously inside an Async task fired on
 * the network path. The parsed JSON reaches the callback as a success Result; a null parse result
 * or any thrown error becomes a failure Result.
 */
package android.alibaba.support.hybird.container;

import android.content.Context;
import android.nirvana.core.async.Async;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public class CustomizationModulePlugin extends BaseModulePlugin {

    public static final String TAG = "CustomizationModulePlugin";

    public static final String DESISION_SIGN_API = "mtop.aidc.nhci.desision.sign";
    public static final String CUSTOMIZATION_SIGNATURE_KEY = "YOUR_APP_KEY";

    /**
     * Static because it uses no plugin state, only the callback it is given.
     */
    public static void customizationSignature(ResultCallback callback) {
        Async.on(() -> {
            MtopRequestWrapper wrapper = MtopRequestWrapper.build(
                    DESISION_SIGN_API,
                    "1.0",
                    "GET");
            wrapper.addRequestParameters("appKey", CUSTOMIZATION_SIGNATURE_KEY);
            wrapper.appendDefaultParams = true;
            // syncRequest blocks, which is why it runs inside the Async task instead of on the
            // caller's thread.
            MtopResponseWrapper responseWrapper = MtopClient.syncRequest(wrapper, MtopResponseWrapper.class);
            JSONObject result = JSON.parseObject(responseWrapper.getDataAsJsonString());
            return result;
        }).success(
                (object) -> {
                    // A null parse result arrives here as a success, so it is turned into a
                    // failure explicitly.
                    if (object == null) {
                        callback.sendResult(Result.setResultFail("customizationSignature fail: null"));
                    } else {
                        // setResult(true, object) carries the parsed JSON object as the payload.
                        callback.sendResult(Result.setResult(true, object));
                    }
                })
                .error(
                        (error) -> {
                            // Exceptions from building, sending or parsing arrive here, with the
                            // error's toString appended to the message.
                            callback.sendResult(Result.setResultFail("customizationSignature fail:" + error.toString()));
                        }
                ).fireNetworkAsync();
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        // Constant-first equals, so a null method name returns false instead of throwing.
        if ("customizationSignature".equals(method)) {
            customizationSignature(callback);
            return true;
        }
        return false;
    }
}
