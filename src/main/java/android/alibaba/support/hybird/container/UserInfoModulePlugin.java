/*
 * Exposes account data and login control to hybrid pages through the callback form of
 * onMethodCall. It routes six method names and returns false for any other name. The read calls
 * query the MemberInterface singleton, turn AccountInfo fields into JSON, and reply at once. login
 * replies at once when an account is present, optionally after refreshing free-login cookies.
 * Otherwise it opens the sign-in page and defers the reply to listeners held in two static fields.
 * Every instance shares those fields, each deferred login resets them, and a completed login or a
 * cancel unregisters them, so only the latest pending callback is answered.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.member.authlife.AuthLifecycleListenerWrapper;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.authlife.LoginPageOpenListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.HybridResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserInfoModulePlugin extends BaseModulePlugin {
    private static final String TAG = "UserInfoModulePlugin";
    /**
     * Shared by all plugin instances. registerAuthLifecycleListener creates it lazily or resets
     * it, and unRegisterAuthLifecycleListener sets it back to null.
     */
    private static InnerAuthListenr mAuthLifecycleListener = null;
    /**
     * Shares its lifecycle with mAuthLifecycleListener, and the same register and unregister calls
     * manage it.
     */
    private static InnerLoginCancelListener mLoginCancelListener = null;

    /**
     * Values sent under "type" in login replies: fromLogin after the sign-in page succeeds,
     * fromSession when an account was already present, notLogin on cancel.
     */
    private static final String AUTO_LOGIN_TYPE_FROM_LOGIN = "fromLogin";
    private static final String AUTO_LOGIN_TYPE_FROM_SESSION = "fromSession";
    private static final String AUTO_LOGIN_TYPE_NOT_LOGIN = "notLogin";

    /**
     * Request code for startMemberSignInPageForResult. This class never reads it back, because
     * completion arrives through the registered listeners.
     */
    private static final int REQUEST_SIGN_IN = 1025;

    public UserInfoModulePlugin() {
    }

    /**
     * Returns null for every call. This plugin answers only through the callback form below.
     */
    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject data, ResultCallback resultCallback) {
        if("getBaseInfo".equals(method)) {
            getBaseInfo(data, resultCallback);
            return true;
        } else if ("getSession".equals(method)) {
            getSession(data, resultCallback);
            return true;
        } else if("getSessions".equals(method)) {
            getSessions(data, resultCallback);
            return true;
        } else if ("isLogin".equals(method)) {
            isLogin(data, resultCallback);
            return true;
        } else if ("login".equals(method)) {
            // A login from a pre-rendered WebView that is not yet attached is refused with code 4
            // before any page opens. It still returns true, so the call counts as handled.
            if(resultCallback instanceof HybridResultCallback) {
                HybridResultCallback hybridResultCallback = (HybridResultCallback)resultCallback;
                if(hybridResultCallback.isPreRenderWebViewNoAttached()) {
                    resultCallback.sendResult(Result.setResultFail("user.login method can not be called in prerender status", 4));
                    return true;
                }
            }
            login(context, data, resultCallback);
            return true;
        } else if ("logout".equals(method)) {
            logout(context, data, resultCallback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "QX/I9vzbLw3p/EHPZdt5+9/hBjHugqvfcpxYx67KAnU=";
    }

    /**
     * Without an aliId the current account is used. With one, the logged-in account list is
     * searched for an exact aliId match. Example: aliId "123" with accounts "100" and "123" picks
     * the second. No match, or a null list, gives "not login".
     */
    public void getBaseInfo(JSONObject params, ResultCallback resultCallback) {
        String aliId = null;
        AccountInfo accountInfo = null;

        if(params != null && params.containsKey("aliId")) {
            aliId = params.getString("aliId");
        }
        if(TextUtils.isEmpty(aliId)) {
            accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        } else {
            List<AccountInfo> accountInfoList = MemberInterface.getInstance().getLoginAccountList();
            if(accountInfoList != null) {
                for (AccountInfo info : accountInfoList) {
                    if (aliId.equals(info.aliId)) {
                        accountInfo = info;
                        break;
                    }
                }
            }
        }

        if(accountInfo == null) {
            resultCallback.sendResult(Result.setResultFail("not login"));
        } else {
            JSONObject model = transferUserInfoMap(accountInfo);
            // Always 1 here, because the not-logged-in case already took the fail branch.
            model.put("isLoginIn" , 1);
            resultCallback.sendResult(Result.setResultSuccess(model));
        }
    }

    /**
     * Params are ignored. The current account's own aliId is passed as the foreground id, so
     * isForeground is true whenever that aliId is non-empty.
     */
    public void getSession(JSONObject params, ResultCallback resultCallback) {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo == null) {
            resultCallback.sendResult(Result.setResultFail("not login"));
        } else {
            resultCallback.sendResult(Result.setResultSuccess(transferSession(accountInfo.aliId, accountInfo)));
        }
    }

    /**
     * An empty list is not a failure and yields {sessions: []}. Only a null list reports "not
     * login". Each entry is marked foreground when its aliId equals the current account id.
     */
    public void getSessions(JSONObject params, ResultCallback resultCallback) {
        MemberInterface memberInterface = MemberInterface.getInstance();
        List<AccountInfo> loginAccountList = memberInterface.getLoginAccountList();
        if(loginAccountList == null) {
            resultCallback.sendResult(Result.setResultFail("not login"));
        } else {
            String foregroundAliId = memberInterface.getCurrentAccountAlid();
            JSONArray jsonArray = new JSONArray();
            for(AccountInfo info : loginAccountList) {
                jsonArray.add(transferSession(foregroundAliId, info));
            }
            JSONObject result = new JSONObject();
            result.put("sessions", jsonArray);
            resultCallback.sendResult(Result.setResultSuccess(result));
        }
    }

    /**
     * Always succeeds. The flag is a boolean under isLogin, unlike the numeric isLoginIn from
     * getBaseInfo.
     */
    public void isLogin(JSONObject params, ResultCallback resultCallback) {
        boolean result = MemberInterface.getInstance().hasAccountLogin();
        JSONObject data = new JSONObject();
        data.put("isLogin", result);
        resultCallback.sendResult(Result.setResultSuccess(data));
    }

    /**
     * requestCookie decides whether free-login cookies are refreshed before the reply. With an
     * account present, the reply is fromSession, sent at once or after the cookie write. With no
     * account, static listeners are registered with this callback and the sign-in page opens, so
     * InnerAuthListenr or InnerLoginCancelListener sends the reply later.
     */
    public void login(final Context context, JSONObject params, final ResultCallback resultCallback) {
        boolean isForceRefreshCookie = false;
        if(params != null && params.containsKey("requestCookie")) {
            isForceRefreshCookie = params.getBoolean("requestCookie");
        }
        if(MemberInterface.getInstance().hasAccountLogin()) {//已经登录
            if(!isForceRefreshCookie) {
                sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_SESSION, resultCallback);
            } else {
                LogUtil.d(TAG, "start autoLoginForWebview when UserInfoModulePlugin isHasLogin True");
                // The reply is sent only from onWriteCookieFinish. The success and failed hooks
                // only report monitoring events.
                FreeLoginService.refreshFreeLoginInfo(context, "", new FreeLoginCallback() {
                    @Override
                    public void showLoadingDialog() {

                    }

                    @Override
                    public void dismissLoadingDialog() {

                    }

                    @Override
                    public boolean onInterceptCookieInfo(FreeLoginCookieInfo freeLoginCookieInfo) {
                        return false;
                    }

                    @Override
                    public void onWriteCookieSuccess(String domain) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",
                                new TrackMap("result", "success").addMap("type", "after"));
                    }

                    @Override
                    public void onWriteCookieFailed(Exception e) {
                        // A null exception sends the same event without errMsg, so toString is
                        // never called on null.
                        if (e == null) {
                            MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",
                                    new TrackMap("result", "after").addMap("type", "before"));
                        } else {
                            MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",
                                    new TrackMap("result", "after").addMap("type", "before").addMap("errMsg", e.toString()));
                        }
                    }

                    @Override
                    public void onWriteCookieFinish() {
                        // Releases the hybrid-page auto-login lock before replying. The type stays
                        // fromSession because no sign-in page was shown.
                        FreeLoginService.unlockAutoLoginFromHybridPage();
                        sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_SESSION, resultCallback);
                    }
                }, true);
            }
        } else {//没有登录，启动登录界面
            if(isForceRefreshCookie) {
                // The lock is taken only when a cookie refresh will follow sign-in. The listener's
                // onWriteCookieFinish or the cancel listener releases it.
                FreeLoginService.lockAutoLoginFromHybridPage();
            }
            // Registered before the page opens, so events the page raises reach this callback. A
            // repeated call replaces the previous pending callback.
            registerAuthLifecycleListener(context, resultCallback, isForceRefreshCookie);
            // The context must be an Activity here, or the cast throws ClassCastException.
            MemberInterface.getInstance().startMemberSignInPageForResult((Activity)context, REQUEST_SIGN_IN);
        }
    }

    /**
     * Passes params to AliPlugin as a JSON string, or an empty string when params is null. Success
     * is reported as soon as logOut returns.
     */
    public void logout(Context context, JSONObject params, ResultCallback resultCallback) {
        AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
        if(aliPlugin != null) {
            aliPlugin.logOut(context, params != null ? params.toJSONString() : "");
            resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
        } else {
            resultCallback.sendResult(Result.setResultFail("no method handler"));
        }
    }

    /**
     * isForeground is true only when the foreground id is non-empty and equals info.aliId.
     * Example: foreground "123" with aliId "123" gives true. Foreground "" gives false for every
     * account.
     */
    private JSONObject transferSession(String foregroundAliId, AccountInfo info) {
        boolean isForeground = !TextUtils.isEmpty(foregroundAliId) && foregroundAliId.equals(info.aliId);
        JSONObject item = new JSONObject();
        item.put("loginId", info.loginId);
        item.put("aliId", info.aliId);
        item.put("isForeground", isForeground);
        item.put("accessToken", info.accessToken);
        return item;
    }

    /**
     * Builds the getBaseInfo payload. Some keys share a source: mobilePhoneNumber repeats
     * mobileNO, countryAbbr repeats country, and userPhotoUrl repeats portraitPath.
     */
    private JSONObject transferUserInfoMap(AccountInfo item) {
        JSONObject info = new JSONObject();
        info.put("accessToken", item.accessToken);
        info.put("serviceType", item.serviceType);
        info.put("personStatus", item.personStatus);
        info.put("vaccountId", item.vaccountId);
        info.put("lastName", item.lastName);
        info.put("country", item.country);
        info.put("hasTAService", item.hasTAService);
        info.put("isVMAccount", item.isVMAccount);
        info.put("loginId", item.loginId);
        info.put("gender", item.gender);
        info.put("jobTitle", item.jobTitle);
        info.put("companyName", item.companyName);
        info.put("phoneNum", item.phoneNum);
        info.put("mobileNO", item.mobileNO);
        info.put("mobilePhoneNumber", item.mobileNO);
        info.put("phoneCountry", item.phoneCountry);
        info.put("aliId", item.aliId);
        info.put("originalPortraitPath", item.originalPortraitPath);
        info.put("haveQuotePrivilege", item.haveQuotePrivilege);
        info.put("department", item.department);
        info.put("joiningYears", item.joiningYears);
        info.put("email", item.email);
        info.put("memberId", item.memberId);
        info.put("zip", item.zip);
        info.put("address", item.address);
        info.put("countryFullName", item.countryFullName);
        info.put("countryAbbr", item.country);
        info.put("businessTypes", item.businessTypes);
        info.put("serverLocation", item.serverLocation);
        info.put("portraitPath", item.portraitPath);
        info.put("faxArea", item.faxArea);
        info.put("firstName", item.firstName);
        info.put("faxNum", item.faxNum);
        info.put("faxCountry", item.faxCountry);
        info.put("isGoldSupplier", item.isGoldSupplier);
        info.put("phoneArea", item.phoneArea);
        info.put("isAdmin", item.isAdmin);
        info.put("userPhotoUrl", item.portraitPath);
        // allAccountParam is parsed as JSON text, so the page receives a nested object or array
        // rather than a string. A null value maps to null.
        info.put("accountInfo", item.allAccountParam == null ? null: JSON.parse(item.allAccountParam));
        // hasCertificated is added only in the seller app. Any Throwable from reading it is
        // swallowed, so the rest of the map is still returned.
        if(SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            try {
                //卖家版里面才有的一个属性，买家版访问这个字段会抛出异常
                info.put("hasCertificated", item.hasCertificated);
            } catch (Throwable e) {
            }
        }
        return info;
    }

    /**
     * A cancel is reported as a success Result whose type is notLogin, so the page tells a cancel
     * apart by type rather than by failure. A null callback is skipped.
     */
    private static void sendAutoLoginFailCallback(ResultCallback callback){
        if(callback != null){
            JSONObject obj = new JSONObject();
            obj.put("type", AUTO_LOGIN_TYPE_NOT_LOGIN);
            callback.sendResult(Result.setResultSuccess(obj));
        }
    }

    /**
     * A null callback is ignored, so a listener whose callback was never set sends nothing.
     */
    private static void sendAutoLoginSuccessCallback(String type, ResultCallback callback){
        if(callback != null){
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            callback.sendResult(Result.setResultSuccess(obj));
        }
    }

    /**
     * Removes both static listeners from MemberInterface and clears the fields. The next deferred
     * login then creates new objects instead of resetting these.
     */
    private static void unRegisterAuthLifecycleListener(){
        LogUtil.d(TAG, "do unRegisterAuthLifecycleListener");
        MemberInterface memberInterface = MemberInterface.getInstance();
        memberInterface.unregisterAuthLifecycleListener(mAuthLifecycleListener);
        memberInterface.unregisterLoginPageOpenListener(mAuthLifecycleListener);
        memberInterface.unregisterLoginCancelListener(mLoginCancelListener);
        mAuthLifecycleListener = null;
        mLoginCancelListener = null;
    }

    /**
     * Waits for the sign-in result of a pending login call. It holds the context through a
     * WeakReference, so it does not keep a closed page's context reachable. The callback reference
     * is held directly.
     */
    public static class InnerAuthListenr extends AuthLifecycleListenerWrapper implements LoginPageOpenListener {
        public static final String TAG = "UserInfoModulePlugin.InnerAuthListenr";
        WeakReference<Context> mWeakRef = null;
        ResultCallback mResultCallcback = null;
        boolean mIsForceRefreshCookie = false;

        public InnerAuthListenr(Context ctx, ResultCallback resultCallback, boolean isForceRefreshCookie) {
            mWeakRef =  new WeakReference<Context>(ctx);
            mResultCallcback = resultCallback;
            mIsForceRefreshCookie = isForceRefreshCookie;
        }

        /**
         * Replaces all three fields so a reused listener answers the newest login call. An earlier
         * pending callback then never gets a reply from this listener.
         */
        public void reset(Context ctx, ResultCallback resultCallback, boolean isForceRefreshCookie) {
            mWeakRef =  new WeakReference<Context>(ctx);
            mResultCallcback = resultCallback;
            mIsForceRefreshCookie = isForceRefreshCookie;
        }

        @Override
        public void onLoginPageOpen(String s) {}

        @Override
        public void onAccountLogin(final String loginId, String aliId, boolean success) {
            LogUtil.d(TAG, "onAccountLogin" + String.valueOf(success));
            // A failed login sends nothing and leaves the listener registered, so a later
            // successful login can still complete the call.
            if(!success) return;
            if(!mIsForceRefreshCookie) {
                LogUtil.d(TAG, "just callback because mIsForceRefreshCookie:" + mIsForceRefreshCookie);
                unRegisterAuthLifecycleListener();
                sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_LOGIN, mResultCallcback);
            } else {
                LogUtil.d(TAG, "start autoLoginForWebview when UserInfoModulePlugin Auto Login Success");
                // getContext returns null once the context has been collected, and that null is
                // passed on as is.
                FreeLoginService.refreshFreeLoginInfo(getContext(), "", new FreeLoginCallback() {
                    @Override
                    public void showLoadingDialog() {

                    }

                    @Override
                    public void dismissLoadingDialog() {

                    }

                    @Override
                    public boolean onInterceptCookieInfo(FreeLoginCookieInfo freeLoginCookieInfo) {
                        return false;
                    }

                    @Override
                    public void onWriteCookieSuccess(String domain) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",
                                new TrackMap("result", "success").addMap("type", "after"));
                    }

                    @Override
                    public void onWriteCookieFailed(Exception e) {
                        if (e == null) {
                            MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",
                                    new TrackMap("result", "after").addMap("type", "before"));
                        } else {
                            MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin",
                                    new TrackMap("result", "after").addMap("type", "before").addMap("errMsg", e.toString()));
                        }
                    }

                    @Override
                    public void onWriteCookieFinish() {
                        // Unregisters before replying, so later login events no longer reach this
                        // listener and the callback fires once.
                        unRegisterAuthLifecycleListener();
                        FreeLoginService.unlockAutoLoginFromHybridPage();
                        sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_LOGIN, mResultCallcback);
                    }
                }, true);
            }
        }

        /**
         * Returns null when no reference was set or the referent was collected.
         */
        private Context getContext() {
            if (mWeakRef != null && mWeakRef.get() != null) {
                return mWeakRef.get();
            }
            return null;
        }
    }

    /**
     * Answers a pending deferred login when the sign-in page is cancelled.
     */
    public static class InnerLoginCancelListener implements LoginCancelListener{
        private static String TAG = "UserInfoModulePlugin.InnerLoginCancelListener";
        ResultCallback mResultCallcback = null;
        public InnerLoginCancelListener(ResultCallback resultCallcback){
            mResultCallcback = resultCallcback;
        }

        public void reset(ResultCallback resultCallcback) {
            mResultCallcback = resultCallcback;
        }

        @Override
        public void onLoginCancel() {
            LogUtil.d(TAG, "onLoginCancel Do ResultCallcback");
            // Unlocks whether or not the pending login took the lock.
            FreeLoginService.unlockAutoLoginFromHybridPage();
            sendAutoLoginFailCallback(mResultCallcback);
            // Runs after the reply and also drops the auth listener, so both listeners end
            // together.
            unRegisterAuthLifecycleListener();
        }
    }

    /**
     * Reuses existing listener objects through reset, or else creates them. One object is
     * registered for both auth lifecycle and page-open events, and the cancel listener is
     * registered separately.
     */
    private static void registerAuthLifecycleListener(Context context, ResultCallback resultCallcback, boolean isForceRefreshCookie) {
        LogUtil.d(TAG, "do registerAuthLifecycleListener");
        MemberInterface memberInterface = MemberInterface.getInstance();
        if(mAuthLifecycleListener == null)
            mAuthLifecycleListener = new InnerAuthListenr(context, resultCallcback, isForceRefreshCookie);
        else
            mAuthLifecycleListener.reset(context, resultCallcback, isForceRefreshCookie);

        memberInterface.registerAuthLifecycleListener(mAuthLifecycleListener);
        memberInterface.registerLoginPageOpenListener(mAuthLifecycleListener);
        if(mLoginCancelListener == null)
            mLoginCancelListener = new InnerLoginCancelListener(resultCallcback);
        else
            mLoginCancelListener.reset(resultCallcback);

        memberInterface.registerLoginCancelListener(mLoginCancelListener);
    }
}
