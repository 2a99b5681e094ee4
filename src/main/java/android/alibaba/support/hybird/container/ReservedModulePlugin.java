/*
 * Handles the bridge method setUTGlobalPropertys by passing its industry_json parameter to the
 * tracking singleton and answering through the result callback. The synchronous onMethodCall
 * returns null, and the callback form handles only that one name.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class ReservedModulePlugin extends BaseModulePlugin {
    public static final String TAG = "ReservedModulePlugin";

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject data,ResultCallback resultCallback) {
        // The name must match exactly, including its spelling. A null method throws from equals.
        if(method.equals("setUTGlobalPropertys")) {
            setUTGlobalProperties(context, data, resultCallback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "efK0t44AuipX+cb40Azw0+m4oLA/iLGriH+TU+yBAgs=";
    }

    public void setUTGlobalProperties(Context context, JSONObject params, ResultCallback resultCallback) {
       // A null params object and a missing key both take the fail branch. One result is sent on
       // either path.
       if(params != null && params.containsKey("industry_json")) {
           String industry_json = params.getString("industry_json");
           BusinessTrackInterface.getInstance().setIndustryJson(industry_json);
           resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
       } else {
           resultCallback.sendResult(Result.setResultFail("missing industry_json param"));
       }
    }
}
