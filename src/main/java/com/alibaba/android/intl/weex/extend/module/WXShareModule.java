/*
 * Lets Weex pages start a share and put a share button in the title bar, reporting the outcome to
 * JS as HybridResult parameters. The one-argument overloads and the adapter's doShare all delegate
 * to the callback versions.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.model.HybridResult;
import android.app.Activity;
import android.content.Context;

import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class WXShareModule extends WXModule implements IShareModuleAdapter {

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void doShareWithPlatform(String param) {
        doShareWithPlatform(param, null);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void doShareWithPlatform(String param, JSCallback callback) {
        // On a null param or a missing instance or context the method returns without invoking the
        // callback at all.
        if (null == param || null == mWXSDKInstance || null == mWXSDKInstance.getContext()){
            return;
        }
        Context context = mWXSDKInstance.getContext();
        HybridResult hybridResult = new HybridResult();
        if (context instanceof Activity) {
            Boolean result = WeexPageActivity.doShareWithPlatform((Activity) context, param);
            if (result) {
                hybridResult.success();
            } else {
                hybridResult.error();
            }
        } else {
            hybridResult.error();
        }
        if (null != callback) {
            // When HybridResult has no parameters, JS still receives an empty JSON object string.
            callback.invoke(hybridResult.getParam() == null ? "{}" : hybridResult.getParam());
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void setShareButtonOnNavigation(String param) {
        setShareButtonOnNavigation(param, null);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void setShareButtonOnNavigation(String param, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        HybridResult hybridResult = new HybridResult();
        // Unlike sharing, failure or a non-WeexPageActivity context sets no error; the result
        // stays untouched and the callback may get "{}".
        if (context instanceof WeexPageActivity) {
            Boolean result = ((WeexPageActivity) context).setShareButtonOnTitleBar(param);
            if (result) {
                hybridResult.success();
            }
        }
        if (null != callback) {
            callback.invoke(hybridResult.getParam() == null ? "{}" : hybridResult.getParam());
        }
    }

    @JSMethod
    @Override
    public void doShare(Context ctx, String param, JSCallback callback) {
        // The passed context is ignored; the instance's own context decides.
        doShareWithPlatform(param, callback);
    }
}
