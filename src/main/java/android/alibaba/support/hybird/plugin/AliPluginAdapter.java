/*
 * Empty implementation of AliPlugin: each void method does nothing, each boolean method returns
 * false, and both JSON getters return null. A subclass can extend it and override only the
 * callbacks it handles, while the rest keep these inert defaults, so an unmodified adapter reports
 * a signed-out user and failed shares.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.support.hybird.model.SNSShareContent;
import android.alibaba.support.hybird.model.ShareContent;
import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import java.util.HashMap;

import org.json.JSONObject;

public class AliPluginAdapter implements AliPlugin {
    @Override
    public void openPage(Context context, String target, HashMap<String, String> extras) {
        
    }

    @Override
    public void signIn(Context context, String source) {

    }

    @Override
    public void checkLogin(Context context, String source, WVCallBackContext callBackContext) {

    }

    @Override
    public boolean doShare(Activity context, ShareContent shareContent) {
        return false;
    }

    @Override
    public boolean doOneStepShare(Activity activity, SNSShareContent shareContent) {
        return false;
    }

    @Override
    public boolean isUserSignIn() {
        return false;
    }

    @Override
    public JSONObject getUserInfo() {
        return null;
    }

    @Override
    public JSONObject getPlatformInfo(String domainUrl) {
        return null;
    }

    @Override
    public void jumpNativePage(Context context, String url) {

    }

    @Override
    public void logOut(Context context, String source) {

    }

    @Override
    public void signInAndJumpUrl(Context context, String url) {

    }

    /**
     * Never actually throws despite the declared Exception; it simply returns false.
     */
    @Override
    public boolean quickQuotation(Context context, String jsonStr) throws Exception {
        return false;
    }
}
