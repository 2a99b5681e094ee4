/*
 * Lets a hybrid page start native sharing. The callback form of onMethodCall accepts only
 * doShareWithPlatform. It rebuilds a ShareContent from the call's JSON and hands it to the
 * AliPlugin obtained from HybridFacade. Every path sends exactly one success or fail result.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class ShareModulePlugin extends BaseModulePlugin{
    public static final String TAG = "ShareModulePlugin";

    public ShareModulePlugin() {
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }


    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback resultCallback) {
        if (method.equals("doShareWithPlatform")) {
            shareWithPlatform(context, params, resultCallback);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getRegisterPluginToken() {
        return "un+QVPsgwu3iD0G982e4NUm8V0qFSepIhAo5L7Ydssg=";
    }

    public void shareWithPlatform(Context context, JSONObject data, ResultCallback resultCallback) {
        AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
        // Null data becomes an empty string, so restoreFromJson is still called. The content is
        // built before availability is checked.
        ShareContent shareContent = ShareContent.restoreFromJson(data != null ? data.toJSONString() : "");
        // Sharing needs an Activity context and a registered AliPlugin. Any other context gets
        // "share not available" rather than failing on the cast.
        if(context instanceof Activity && aliPlugin != null) {
            // The boolean from doShare alone decides between success and "share failed".
            if(aliPlugin.doShare((Activity) context, shareContent)) {
                resultCallback.sendResult(Result.setResultSuccess());
            } else {
                resultCallback.sendResult(Result.setResultFail("share failed"));
            }
        } else {
            resultCallback.sendResult(Result.setResultFail("share not available"));
        }
    }
}
