/*
 * Starts account verification pages for Flutter. "verifyEmail" opens the native email verification
 * page and replies at once. "verifyFacebook" and "verifyLinkedIn" open an OAuth authorization URL
 * in a web view for result. For those two, the reply is kept in mResult and completed in
 * onActivityResult with the returned "code" extra, or with null.
 */
package com.alibaba.android.darkportal.router;

import android.alibaba.member.base.MemberInterface;
import android.content.Intent;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class VerifyRouterPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    /**
     * One pending reply is shared by both OAuth flows, so starting one flow replaces any reply
     * still waiting from the other.
     */
    private MethodChannel.Result mResult;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1000 and 1001 are the ones the Facebook and LinkedIn launches below pass.
        if (mResult != null
                && (requestCode == 1000 || requestCode == 1001)) {
            // A code is returned only when resultCode equals 1 and data is present. RESULT_OK (-1)
            // or RESULT_CANCELED (0) yield null.
            String code = resultCode == 1 && data != null ? data.getStringExtra("code") : null;
            mResult.success(code);
            mResult = null;
        }
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("verifyEmail")) {
            MemberInterface.getInstance().jumpToEmailVerifyPage(getContext());
            result.success(null);
            return true;
        } else if (methodCall.method.equals("verifyFacebook")) {
            mResult = result;
            HybridRequest hybridRequest = new HybridRequest();
            hybridRequest.mUrl = initLoginUrl();
            HybridInterface.getInstance().navToCommonWebViewForResult(getActivity(), hybridRequest, 1000);
            return true;
        } else if (methodCall.method.equals("verifyLinkedIn")) {
            mResult = result;
            HybridRequest hybridRequest = new HybridRequest();
            hybridRequest.mUrl = initLinkedInUrl();
            HybridInterface.getInstance().navToCommonWebViewForResult(getActivity(), hybridRequest, 1001);
            return true;
        }

        return false;
    }

    public VerifyRouterPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    private String initLinkedInUrl() {
        String linkedIn_url = "https://www.linkedin.com/uas/oauth2/authorization?" +
                "response_type=code&" +
                "client_id=YOUR_LINKEDIN_CLIENT_ID&" +
                "redirect_uri=https://passport.example/oauth_sign.htm&" +
                "state=987654321&" +
                "scope=r_basicprofile";
        return linkedIn_url;
    }

    private String initLoginUrl(){
        String app_id = "YOUR_FACEBOOK_APP_ID";// 登录申请的 application id
        String url = "https://www.facebook.com/v3.2/dialog/oauth?";        // 专门负责 oauth 的 url
        String client_id = "client_id=" + app_id;        // 依次拼接 client_id
        String direct = "&redirect_uri=fb" + "YOUR_FACEBOOK_APP_ID" + "://authorize/";  // 拼接 redirect_uri
        // directUrl(false) returns "code", so res becomes "&response_type=code" on either branch.
        // directUrl(true) supplies "public_profile" as the scope.
        String res = directUrl(false).equals("") ? "&response_type=code" : "&response_type=" + directUrl(false); // 拼接 response_type
        String state = "&state=" + "sample"; // 拼接 state
        String scope = "&scope=" + directUrl(true);  // 填写允许 APP 使用的读取私人信息的权限，这里设置的是基础信息
        // This piece has no leading "&"; the return line adds it when joining.
        String re = "auth_type=rerequest";  // 用户再次登录该授权站点，app 可以发出重复授权请求

        return url + client_id + direct + res + state + scope + "&" + re;
    }

    /**
     * Returns "public_profile" when key is true and "code" otherwise.
     */
    private String directUrl(boolean key) {
        String direct = "code";  // 采用服务端授权还是客户端授权
        String info = "public_profile";
        return key ? info : direct ;
    }
}
