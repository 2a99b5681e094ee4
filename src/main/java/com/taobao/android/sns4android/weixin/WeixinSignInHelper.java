/*
 * Starts WeChat sign-in by sending an authorization request through the WeChat open SDK. create
 * stores the app id and builds and registers one IWXAPI in static fields, so every helper instance
 * shares them, and signIn depends on create having run first. signIn logs two tracking events,
 * stamps the start time in LoginContext, then sends the request; the Fragment overload forwards to
 * the Activity one.
 */
package com.taobao.android.sns4android.weixin;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Properties;

public class WeixinSignInHelper extends SNSSignInAbstractHelper {

    private static String mAppId;

    private static IWXAPI mIWXAPI;

    public static String SNS_TYPE = "weixin";

    private boolean isBindMode = false;

    /**
     * Each call replaces the shared app id and API instance, so helpers made earlier switch to the
     * latest ones too.
     */
    public static WeixinSignInHelper create(String appid, String secret) {

        mAppId = appid;
        mIWXAPI = WXAPIFactory.createWXAPI(DataProviderFactory.getApplicationContext(), mAppId, true);
        mIWXAPI.registerApp(mAppId);

        WeixinSignInHelper helper = new WeixinSignInHelper();
        return helper;
    }

    @Override
    public void signIn(Activity act) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Weixin", "Btn_Login");

        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "", SNSPlatform.PLATFORM_WEIXIN.getUtLoginType(), properties);
        // Marks when the auth-code request began, on a static field shared through the login
        // context.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for the user's profile; state is the fixed string "none".
        req.scope = "snsapi_userinfo";
        req.state = "none";
        mIWXAPI.sendReq(req);
    }

    @Override
    public void signIn(Fragment fragment) {
        signIn(fragment.getActivity());
    }

    @Override
    public void signOut(Activity act) {
    }

    @Override
    public void signOut(Fragment fragment) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setBindMode(boolean isBind) {
        isBindMode = isBind;
    }
}
