/*
 * Exposes WindVane bridge plugins to Weex pages through a module method named call, in three
 * overloads that each run on the UI thread. Each overload gathers a plugin object name, method
 * name and parameter string. internalCall then builds a WVCallMethodContext and hands it, with a
 * WXWindvaneJSCallBack, to WVJsBridge, which reports the result back to the page. One
 * WVPluginEntryManager is created on the first call, reused by later calls and released by
 * destroy.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXWindvaneModule extends WXModule implements Destroyable {

    /**
     * JSON keys read by the two-argument call, which expects params shaped like
     * {"class":"X","method":"y","data":"..."}.
     */
    private final String KEY_CLASS = "class";
    private final String KEY_METHOD = "method";
    private final String KEY_DATA = "data";

    private WVPluginEntryManager mEntryManager;

    /**
     * A null or empty params does nothing. If any of the three keys is missing, getString throws
     * JSONException, which is only printed, so no plugin is called and the callback never fires.
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void call(String params, String callback) {

        if(!TextUtils.isEmpty(params)) {
            try {

                JSONObject jsonObject = new JSONObject(new JSONTokener(params));

                if(jsonObject != null) {

                    String objectName = jsonObject.getString(KEY_CLASS);

                    String methodName = jsonObject.getString(KEY_METHOD);

                    String strData = jsonObject.getString(KEY_DATA);

                    internalCall(objectName, methodName,strData, callback, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no callback of either kind, the plugin's result reaches no one on the page.
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void call(String objectName, String methodName, String params) {
        if(Logger.isDebug()){
            Logger.d("WXWindvaneModule","call3");
        }
        internalCall(objectName, methodName, params, null, null);
    }

    /**
     * The result goes only to the JSCallback; the string callback id is passed as null.
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void call(String objectName, String methodName, String params, JSCallback callback) {
        if(Logger.isDebug()){
            Logger.d("WXWindvaneModule","call4");
        }
        internalCall(objectName, methodName, params, null, callback);
    }

    private void internalCall(final String objectName, final String methodName, final String data, final String callback, final JSCallback jsCallback) {

        if(Logger.isDebug()){
            Logger.d("WXWindvaneModule","internalCall objectName: " + objectName + "methodName: " + methodName + "params: " + data + "callback: " + callback);
        }

        // The manager is created lazily and is set back to null by destroy, so a call after
        // destroy builds a fresh one.
        if(null == mEntryManager) {
            mEntryManager = new WVPluginEntryManager(null, null);
        }
        WVCallMethodContext c = new WVCallMethodContext();
        c.objectName = objectName;
        c.methodName = methodName;
        c.params = data;

        if(null != c) {

            // The instance id ties the string callback to this module's page. The same object
            // serves as both the success and the failure listener.
            WXWindvaneJSCallBack jsCallBack = new WXWindvaneJSCallBack(mWXSDKInstance.getInstanceId(), callback, jsCallback);
            WVJsBridge.getInstance().exCallMethod(mEntryManager, c, jsCallBack, jsCallBack);
        }
    }

    @Override
    public void destroy() {

        if(null != mEntryManager) {

            mEntryManager.onDestroy();
        }
        // Clearing the field lets the next internalCall build a new manager instead of reusing the
        // destroyed one.
        mEntryManager = null;
    }
}
