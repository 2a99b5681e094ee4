/*
 * Implements the native side of the hybrid container's plugin adapter. It gives web pages platform
 * and user details as JSON, and handles sign-in, sign-out, native routing and login-state checks.
 * Platform info combines fixed version fields with device, locale, currency, battery and language
 * values read at call time. User info copies the current member account into JSON with an
 * isLoginIn flag. Logout either signs out the current member or, when the extra data names an
 * aliId, logs out that stored account on a background task and posts the result on the EventBus.
 */
package com.taobao.daldafen.launcher.container.h5;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliPluginAdapter;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.rate.base.RateInterface;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 端能力实现
 *
 */

public class AliPluginImpl extends AliPluginAdapter {

    /**
     * The constructor's context is used for the device id, the currency setting and the battery
     * service, not any context passed to later calls.
     */
    private Context mContext;

    public AliPluginImpl(Context context) {
        mContext = context;
    }

    @Override
    public JSONObject getPlatformInfo(String token) {

        Context context = mContext;
        int appKey = 12345;
        // mode is "debug" or "release" depending on the hybrid facade's debug-environment flag.
        String env = HybridFacade.getInstance().isDebugEnv() ? "debug" : "release";
        String deviceId = ApplicationUtil.getDeviceId(context);
        String secret = "";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", "android");
            jsonObject.put("version", "11.41.0");
            jsonObject.put("versionCode", 114100);
            jsonObject.put("versionName", "11.41.0");
            jsonObject.put("appKey", appKey);
            jsonObject.put("mode", env);
            jsonObject.put("oceanSignatureKey", secret);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("colorPrimary", "#299de6");
            jsonObject.put("localeCode", LocaleUtil.getSystemLocaleCode());
            jsonObject.put("TimeZone", LocaleUtil.getTimeZone());
            jsonObject.put("ClientOS", android.os.Build.VERSION.SDK_INT);
            jsonObject.put("DeviceBrand", android.os.Build.BRAND);
            jsonObject.put("DeviceName", android.os.Build.DEVICE);
            jsonObject.put("DeviceModel", android.os.Build.MODEL);
            jsonObject.put("CPU", Build.CPU_ABI);
            jsonObject.put("currencyCode", RateInterface.getInstance().getSelectCurrencySettings(context));

            // BatteryLevel is added only when the battery service is available.
            // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage.
            BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                jsonObject.put("BatteryLevel", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            }

            LanguageInterface languageService = LanguageInterface.getInstance();
            // currentLang is left out when there is no language service or no app language
            // setting. Otherwise the setting's language is passed through getISO639NewestLanguage.
            if (languageService != null && languageService.getAppLanguageSetting() != null){
                String language = languageService.getISO639NewestLanguage(languageService.getAppLanguageSetting().getLanguage());
                jsonObject.put("currentLang", language);
            }

        } catch (JSONException e) {

        }
        // A JSONException stops filling at the key that failed, and the object is still returned
        // with the keys put before it.
        return jsonObject;
    }

    @Override
    public JSONObject getUserInfo() {

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLoginIn", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ALICommonConstants.getInstance().toJsonObject();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLoginIn", 1);
                jsonObject.put("accessToken", accountInfo.accessToken);
                jsonObject.put("firstName", accountInfo.firstName);
                jsonObject.put("lastName", accountInfo.lastName);
                jsonObject.put("userPhotoUrl", accountInfo.portraitPath);
                jsonObject.put("countryAbbr", accountInfo.country);
                jsonObject.put("countryFullName", accountInfo.countryFullName);
                jsonObject.put("email", accountInfo.email);
                jsonObject.put("memberId", accountInfo.memberId);
                jsonObject.put("mobilePhoneNumber", accountInfo.mobileNO);
                jsonObject.put("personStatus", accountInfo.personStatus);
                jsonObject.put("phoneArea", accountInfo.phoneArea);
                jsonObject.put("phoneCountry", accountInfo.phoneCountry);
                jsonObject.put("phoneNum", accountInfo.phoneNum);
                jsonObject.put("serviceType", accountInfo.serviceType);
                jsonObject.put("vaccountId", accountInfo.vaccountId);

                jsonObject.put("companyName", accountInfo.companyName);

                jsonObject.put("loginId", accountInfo.loginId);

                // A null allAccountParam leaves the accountInfo key out, because putting null into
                // an org.json JSONObject removes the key.
                jsonObject.put("accountInfo",
                        accountInfo.allAccountParam == null ? null : new JSONObject(accountInfo.allAccountParam));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

    }

    @Override
    public void logOut(Context context, String extraData) {
        // aliId stays 0 when extraData is empty, has no aliId, or cannot be parsed; a parse
        // failure is only logged. For example {"aliId":123} gives 123.
        long aliId = 0;
        if (!TextUtils.isEmpty(extraData)) {
            try {
                aliId = JSON.parseObject(extraData).getLongValue("aliId");
            } catch (Exception e) {
                LogUtil.d("AliPluginImpl LogOut", e.toString());
            }
        }

        // Copied into a local that is never reassigned so the Runnable below can capture it; aliId
        // itself is reassigned above.
        long selfAliId = aliId;
        // 0 means no specific account was named, so the current member is signed out directly.
        if (selfAliId == 0) {
            MemberInterface.getInstance().logout(context);
        } else {
            // The account lookup and logout run as a ThreadManager task named "userlogout" instead
            // of on the calling thread.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Account account = AccountManager.getInstance().getAccount(selfAliId);
                    // An aliId with no stored account ends quietly, and no event is posted.
                    if (account == null) {
                        return;
                    }
                    SetHistoryAccountOnLineEvent event = new SetHistoryAccountOnLineEvent();
                    event.status = 0;
                    event.accountId = account.getLongNick();
                    event.nick = account.getNick();
                    LoginService loginService = ServiceManager.getInstance()
                            .getService(LoginService.class);
                    if (loginService != null) {
                        // isSuc is set only when a LoginService is registered.
                        event.isSuc = loginService.logoutWithCallbackSerial(account.getLongNick(), false);
                    }
                    // The event is posted whatever the logout outcome, so subscribers read isSuc
                    // to learn the result.
                    EventBus.getDefault().post(event);
                }
            }, "userlogout", false);
        }
    }

    @Override
    public void signIn(Context activity, String extraData) {
        Bundle args = new Bundle();
        // extraData is passed unchanged to the sign-in page under "_name_account".
        args.putString("_name_account",extraData);
        MemberInterface.getInstance().startMemberSignInPage(args);
    }

    @Override
    public void signInAndJumpUrl(Context activity, String url) {
        Bundle args = new Bundle();
        // The URL goes to the sign-in page in its arguments under "_name_sign_in_target_url".
        args.putString("_name_sign_in_target_url",url);
        MemberInterface.getInstance().startMemberSignInPage(args);
    }

    @Override
    public boolean doShare(Activity activity, ShareContent shareContent) {
        if (!(activity instanceof FragmentActivity))
            return false;
        return true;
    }

    @Override
    public boolean isUserSignIn() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    @Override
    public void jumpNativePage(Context activity, String url) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        ContainerRouter.getsInstance().router((Activity) activity,url);
    }

    @Override
    public boolean quickQuotation(Context activity, String extraParams) throws Exception {
        return false;

    }

}
