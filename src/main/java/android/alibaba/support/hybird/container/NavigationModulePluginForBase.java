/*
 * Carries out navigation requests for activities that implement only the base navigator contract,
 * acting on the Activity directly instead of forwarding to it. onMethodCall maps push, pop, close,
 * reload and setTitle to the methods here and returns false for any other name. push routes
 * through ContainerRouter. pop and close finish activities, reload refreshes the web view carried
 * by a HybridResultCallback, and setTitle sets the title of a ParentSecondaryActivity.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.hybird.CommonHybridActivityStackManager;
import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.HybridResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class NavigationModulePluginForBase extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    public void close(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        ((Activity)context).finish();
        // Success is reported right after finish(); finish only schedules the activity's removal,
        // so the callback runs while the activity still exists.
        resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    public void pop(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        Activity activity = (Activity)context;

        // Without params or a "delta" key, delta is 0, and zero or negative values simply finish
        // the current activity.
        int delta = 0;
        if (jsonObject != null) {
            delta = jsonObject.getIntValue("delta");
        }

        // With delta 2, CommonHybridActivityStackManager is asked to pop two entries; if it
        // returns false, only the current activity is finished. Success is sent in every case.
        if (delta > 0) {
            if (!CommonHybridActivityStackManager.pop(delta)) {
                activity.finish();
            }
        } else {
            activity.finish();
        }

        resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
    }
    public void push(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        // Same header conversion and routing as NavigationModulePlugin.push. A null header value
        // fails the call before routing, and isCloseSelf finishes this activity only after routing
        // succeeds.
        String url = jsonObject.getString("url");

        JSONObject customHeaderJSON =  jsonObject.getJSONObject("extraHeader");
        Map<String,String> customHeaderMap = null;

        if (customHeaderJSON != null && customHeaderJSON.getInnerMap() != null) {
            try {
                customHeaderMap = new HashMap<>();
                Set<Entry<String, Object>> entries = customHeaderJSON.getInnerMap().entrySet();

                for(Entry<String, Object> entry : entries) {
                    customHeaderMap.put(entry.getKey(), entry.getValue().toString());
                }
            } catch (Exception e) {
                resultCallback.sendResult(Result.setResultFail(e.toString()));
                return;
            }
        }

        boolean success = false;
        if (customHeaderMap != null) {
            success = ContainerRouter.getsInstance()
                .router((Activity)context, url,customHeaderMap);
        } else {
            success = ContainerRouter.getsInstance().router((Activity)context, url);
        }

        if (success) {
            if (jsonObject.getBooleanValue("isCloseSelf") && context != null) {
                ((Activity)context).finish();
            }
            resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
        } else {
            resultCallback.sendResult(Result.setResultFail("noResponse"));
        }
    }


    public void reload(Context context, JSONObject jsonObject,
                       ResultCallback resultCallback){
        // The refresh happens only when the callback is a HybridResultCallback holding a non-null
        // web view. No result is sent on any path.
        if(resultCallback instanceof HybridResultCallback){
            IWVWebView webView = ((HybridResultCallback)resultCallback).getWebView();
            if(webView!=null){
                webView.refresh();
            }
        }
    }

    public void setTitle(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        Activity activity = (Activity)context;
        // Only a ParentSecondaryActivity can take a title; other activities get "noResponse".
        if(activity instanceof ParentSecondaryActivity){
            String title = jsonObject.getString("title");
            ((ParentSecondaryActivity)activity).setActivityNavTitle(title);
            resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
        } else {
            resultCallback.sendResult(Result.setResultFail("noResponse"));
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject jsonObject,
                                ResultCallback resultCallback){
        // 标准container
        if (method.equals("push")) {
            push(context,jsonObject,resultCallback);
            return true;
        }
        if(method.equals("pop")){
            pop(context,jsonObject,resultCallback);
            return true;
        }
        if(method.equals("close")){
            close(context,jsonObject,resultCallback);
            return true;
        }
        if(method.equals("reload")){
            reload(context,jsonObject,resultCallback);
            return true;
        }


        if(method.equals("setTitle")){
            setTitle(context,jsonObject,resultCallback);
            return true;
        }

        // Names outside the five above, including pushNative and setNavigationInfo, are reported
        // as unhandled.
        return false;
    }

}
