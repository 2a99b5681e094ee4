/*
 * Reports and triggers user sign-in for Weex pages through the AliPlugin held by HybridFacade. The
 * status and login methods do nothing when no AliPlugin is available, leaving any callback
 * uninvoked. Status replies are hand-built JSON strings whose isLogin is the string "true" or
 * "false".
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.content.Context;

import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import org.json.JSONObject;

public class WXUserModule extends WXModule implements IUserModuleAdapter {

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void checkLogin() {
        checkLogin(null);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void checkLogin(JSCallback callback) {
        AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
        if (aliPlugin != null) {
            String checkLoginStatus = "";
            if (aliPlugin.isUserSignIn()) {
                checkLoginStatus = "{\"isLogin\":\"true\"}";
            } else {
                checkLoginStatus = "{\"isLogin\":\"false\"}";
                // The status string is set before signIn is called, and the callback runs after
                // signIn returns, so it reports "false" even though sign-in was just started.
                aliPlugin.signIn(mWXSDKInstance.getContext(), null);
            }
            if (callback != null) {
                callback.invoke(checkLoginStatus);
            }
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void getLoginStatus(JSCallback callback) {
        // A read-only variant of checkLogin: it never prompts, and skips the plugin lookup
        // entirely when no callback is given.
        if (callback != null) {
            AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
            if (aliPlugin != null) {
                String checkLoginStatus = "";
                if (aliPlugin.isUserSignIn()) {
                    checkLoginStatus = "{\"isLogin\":\"true\"}";
                } else {
                    checkLoginStatus = "{\"isLogin\":\"false\"}";
                }
                callback.invoke(checkLoginStatus);
            }
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openLoginPage() {
        // A null URL is passed to signIn; what that means is up to AliPlugin.
        openLoginPage(null);
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openLoginPage(String rawUrl) {
        AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
        if (aliPlugin != null) {
            aliPlugin.signIn(mWXSDKInstance.getContext(), rawUrl);
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void getUserInformation(JSCallback callback) {
        if (callback != null) {
            AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
            JSONObject userInfoObj;
            // A missing plugin and missing user info both yield "{}", so a non-null callback is
            // always invoked.
            if (aliPlugin != null && (userInfoObj = aliPlugin.getUserInfo()) != null) {
                callback.invoke(userInfoObj.toString());
            } else {
                callback.invoke("{}");
            }
        }
    }

    @Override
    public void getUserInfo(Context ctx, JSCallback callback) {
        getUserInformation(callback);
    }

    @Override
    public void login(Context ctx, JSCallback callback) {
        // Sign-in is started first and the status is then read once, so the callback reports
        // isUserSignIn as it stands right after signIn returns.
        openLoginPage();
        getLoginStatus(callback);
    }

    @Override
    public void logout(Context ctx, JSCallback callback) {

    }

}
