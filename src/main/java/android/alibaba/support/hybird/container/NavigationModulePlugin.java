/*
 * Handles navigation requests from hybrid pages by routing each method name to the screen that
 * hosts the page. onMethodCall casts the context to an Activity and checks which contract it
 * implements. For an IContainerNavigator it dispatches push, pop, close, reload, pushNative,
 * setTitle, setNavigationInfo and openUrlInBrowser to the methods here, most of which forward to
 * that activity. For an activity that implements only IContainerNavigatorBase, every call goes to
 * a lazily created NavigationModulePluginForBase. Answers travel through the ResultCallback; the
 * boolean return only says whether the method name was handled.
 */
package android.alibaba.support.hybird.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.AliHybridCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.IContainerNavigator;
import com.alibaba.intl.android.container.base.IContainerNavigatorBase;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NavigationModulePlugin extends BaseModulePlugin {

    /**
     * Created on the first call from an activity that implements IContainerNavigatorBase but not
     * IContainerNavigator, then reused for every later such call on this plugin instance.
     */
    private NavigationModulePluginForBase mNavigationModulePluginForBase;

    /**
     * Synchronous entry point that answers nothing; real work goes through the callback overload
     * of onMethodCall.
     */
    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    public void close(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        // The Activity cast runs before the type check; when the activity is not an
        // IContainerNavigator, nothing is sent to the callback.
        if(((Activity)context) instanceof IContainerNavigator){
            ((IContainerNavigator)context).close(jsonObject,resultCallback);
        }
    }

    public void pop(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        if(((Activity)context) instanceof IContainerNavigator){
            ((IContainerNavigator)context).pop(jsonObject,resultCallback);
        }
    }
    public void push(Context context, JSONObject jsonObject, ResultCallback resultCallback){
            // push routes here itself instead of forwarding to the activity, using the "url" and
            // optional "extraHeader" keys.
            String url = jsonObject.getString("url");

            JSONObject customHeaderJSON =  jsonObject.getJSONObject("extraHeader");
            Map<String,String> customHeaderMap = null;

            // Each extraHeader value is turned into a string, so {"extraHeader":{"X-A":1}} yields
            // the header X-A -> "1". A null value makes toString throw; the catch then sends the
            // exception text as a failure and no routing happens.
            if (customHeaderJSON != null && customHeaderJSON.getInnerMap() != null) {
                try {
                    customHeaderMap = new HashMap<>();
                    Set<Map.Entry<String, Object>> entries = customHeaderJSON.getInnerMap().entrySet();

                    for(Map.Entry<String, Object> entry : entries) {
                        customHeaderMap.put(entry.getKey(), entry.getValue().toString());
                    }
                } catch (Exception e) {
                    resultCallback.sendResult(Result.setResultFail(e.toString()));
                    return;
                }
            }

            boolean success = false;
            // A non-null map, even an empty one from "extraHeader":{}, selects the router overload
            // that carries headers.
            if (customHeaderMap != null) {
                success = ContainerRouter.getsInstance()
                    .router((Activity)context, url,customHeaderMap);
            } else {
                success = ContainerRouter.getsInstance().router((Activity)context, url);
            }

            if (success) {
                // A missing isCloseSelf reads as false. The current page is finished only after
                // the router reports success, so a failed push leaves it open.
                if (jsonObject.getBooleanValue("isCloseSelf") && context != null) {
                    ((Activity)context).finish();
                }
                resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
            } else {
                resultCallback.sendResult(Result.setResultFail("noResponse"));
            }

    }


    public void pushNative(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        if(((Activity)context) instanceof IContainerNavigator){
            ((IContainerNavigator)context).pushNative(jsonObject,resultCallback);
        }
    }
    public void reload(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        if(((Activity)context) instanceof IContainerNavigator){
            ((IContainerNavigator)context).reload(jsonObject,resultCallback);
        }
    }


    /**
     * Passes the params as title bar config to the hosting AliHybridCallback.
     */
    public void setNavigationBar(Context context, JSONObject data, ResultCallback callback) {

        // When there is no data, an empty string is passed as the title bar config.
        String titleBarParams = "";

        if (data != null) {
            titleBarParams = data.toJSONString();
        }

        AliHybridCallback callbackContainer = null;

        if (context instanceof AliHybridCallback) {
            callbackContainer = (AliHybridCallback)context;
        }

        // Success needs the context to be an AliHybridCallback whose setTitleBar returns true; any
        // other case sends a failure.
        if (callbackContainer != null && callbackContainer.setTitleBar(titleBarParams)) {
            callback.sendResult(Result.setResultSuccess());
        } else {
            callback.sendResult(Result.setResultFail("share failed"));
        }
    }

    public void setTitle(Context context, JSONObject jsonObject, ResultCallback resultCallback){
        if(((Activity)context) instanceof IContainerNavigator){
            ((IContainerNavigator)context).setTitle(jsonObject,resultCallback);
        }
    }


    public void openUrlInBrowser(Context context, JSONObject jsonObject,
                                 ResultCallback resultCallback) {
        // Without a context or params there is nothing to open, so the call fails before the try
        // block.
        if (context == null || jsonObject == null) {
            resultCallback.sendResult(Result.setResultFail("open failed"));
            return;
        }
        try {
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                resultCallback.sendResult(Result.setResultFail("open failed"));
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // CATEGORY_BROWSABLE limits the match to activities that accept links opened from
                // a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // When no activity can handle the intent, startActivity throws, and the catch
                // below reports "open failed".
                context.startActivity(intent);
                resultCallback.sendResult(Result.setResultSuccess());
            }
        } catch (Exception e) {
            resultCallback.sendResult(Result.setResultFail("open failed"));
        }
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject jsonObject,
                                ResultCallback resultCallback) {

        // Stays false, so an unmatched method name, or an activity that implements neither
        // navigator contract, reports the call as unhandled.
        boolean isCall = false;


        // The order of the checks matters: an activity that implements both contracts always takes
        // this branch and never reaches the base plugin.
        if(((Activity)context) instanceof IContainerNavigator){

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

            // hybrid container
            if(method.equals("pushNative")){
                pushNative(context,jsonObject,resultCallback);
                return true;
            }
            if(method.equals("setTitle")){
                setTitle(context,jsonObject,resultCallback);
                return true;
            }
            if(method.equals("setNavigationInfo")){
                setNavigationBar(context,jsonObject,resultCallback);
                return true;
            }

            if (method.equals("openUrlInBrowser")) {
                openUrlInBrowser(context, jsonObject, resultCallback);
                return true;
            }





        } else if(((Activity)context) instanceof IContainerNavigatorBase) {
            if (mNavigationModulePluginForBase == null) {
                mNavigationModulePluginForBase = new NavigationModulePluginForBase();
            }

            // The delegate's return value tells the caller whether the name was handled there;
            // names it lacks, such as pushNative, come back false.
            return mNavigationModulePluginForBase.onMethodCall(context, method, jsonObject, resultCallback);
        }

        return isCall;
    }

    @Override
    public String getRegisterPluginToken() {
        return "3kLvuFCU0NgEYzGjScp3lz/AXeFMCGWtRx7JTnh0dJk=";
    }

}
