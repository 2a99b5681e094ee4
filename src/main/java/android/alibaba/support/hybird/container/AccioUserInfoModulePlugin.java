/*
 * Serves account queries and login and logout requests from a hybrid web container. onMethodCall
 * picks a handler by method name, the handler reads account data from MemberInterface, and the
 * answer goes back through a ResultCallback as JSON. The query methods answer within the same
 * call. If an account is already signed in, login answers at once, or first refreshes free-login
 * cookies through FreeLoginService. Otherwise it opens the sign-in page and registers two
 * listeners, held in shared instance fields, that answer later and are removed together by
 * unRegisterAuthLifecycleListener once the login succeeds or is cancelled.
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
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.HybridResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class AccioUserInfoModulePlugin extends BaseModulePlugin{
    private static final String TAG = "UserInfoModulePlugin";

    private static final int REQUEST_SIGN_IN = 0x0401;
    /**
     * These are the values of the "type" field sent back from login. fromSession means an account
     * was already signed in, fromLogin means a sign-in finished, and notLogin means the sign-in
     * page was cancelled.
     */
    private static final String AUTO_LOGIN_TYPE_FROM_LOGIN = "fromLogin";
    private static final String AUTO_LOGIN_TYPE_FROM_SESSION = "fromSession";
    private static final String AUTO_LOGIN_TYPE_NOT_LOGIN = "notLogin";
    /**
     * This field is shared between login calls. It is created on the first registration, pointed
     * at a later call's page and callback through reset, and set back to null by
     * unRegisterAuthLifecycleListener.
     */
    private InnerAuthListenr mAuthLifecycleListener;
    private InnerLoginCancelListener mLoginCancelListener;

    /**
     * Copies every key of the optional "extra" object into a Bundle as a string, for use by the
     * sign-in page. For example, {"extra":{"from":"cart","n":3}} gives a Bundle with from="cart"
     * and n="3". It returns null when the params or "extra" are absent, and that null is passed
     * straight to startMemberSignInPage.
     */
    private Bundle paramsToBundle(JSONObject param){
        if(param == null){
            return null;
        }
        if(!param.containsKey("extra")){
            return null;
        }
        JSONObject extra = param.getJSONObject("extra");
        Bundle bundle = new Bundle();
        try {
            Set<String> extraKeys = extra.keySet();
            for(String key:extraKeys){
                bundle.putString(key, extra.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Points the shared listeners at this call's context, callback and cookie flag, then registers
     * them with MemberInterface. The auth listener receives login and page-open events, and the
     * cancel listener receives cancellation, so whichever event comes first answers the page.
     */
    private void registerAuthLifecycleListener(Context activity, ResultCallback resultCallcback, boolean isForceRefreshCookie){
        LogUtil.d(TAG,"do registerAuthLifecycleListener");
        MemberInterface instance = MemberInterface.getInstance();
        // An existing listener object is reused, so the instance registered here is the same one
        // that unRegisterAuthLifecycleListener later removes.
        if(null == mAuthLifecycleListener){
            mAuthLifecycleListener = new InnerAuthListenr(activity,resultCallcback, isForceRefreshCookie);
        }else{
            mAuthLifecycleListener.reset(activity,resultCallcback, isForceRefreshCookie);
        }
        instance.registerAuthLifecycleListener(mAuthLifecycleListener);
        instance.registerLoginPageOpenListener(mAuthLifecycleListener);
        if ( null == mLoginCancelListener ){
            mLoginCancelListener = new InnerLoginCancelListener(resultCallcback);
        }else{
            mLoginCancelListener.reset(resultCallcback);
        }
        instance.registerLoginCancelListener(mLoginCancelListener);
    }

    /**
     * Answers a pending login when MemberInterface reports a successful account login. When the
     * force-refresh flag is set, it first refreshes free-login cookies and answers only once that
     * work finishes. The Context is held through a WeakReference, so a listener that is still
     * waiting does not keep the page from being collected.
     */
    public class InnerAuthListenr extends AuthLifecycleListenerWrapper implements LoginPageOpenListener{
        public static final String TAG = "UserInfoModulePlugin.InnerAuthListenr";
        WeakReference<Context> mWeakRef = null;
        ResultCallback mResultCallcback = null;
        boolean mIsForceRefreshCookie = false;

        public InnerAuthListenr(Context context, ResultCallback resultCallcback, boolean isForceRefreshCookie){
            mWeakRef = new WeakReference<Context>(context);
            mResultCallcback = resultCallcback;
            mIsForceRefreshCookie = isForceRefreshCookie;
        }

        /**
         * Returns the Context while it is still reachable and null once it has been collected. The
         * result is passed unchecked to refreshFreeLoginInfo.
         */
        private Context getContext(){
            if( mWeakRef == null ){
                return null;
            }
            if( mWeakRef.get() != null ){
                return mWeakRef.get();
            }
            return null;
        }

        @Override
        public void onAccountLogin(String oldId, String newId, boolean isSuccess) {
            LogUtil.d(TAG,"onAccountLogin" + String.valueOf(isSuccess));
            // A failed login is ignored, so the listener stays registered and waits for a later
            // success or a cancel.
            if(!isSuccess){
                return ;
            }
            // Without a cookie refresh, the listeners are removed before answering, so later login
            // events do not reach this callback again.
            if(!mIsForceRefreshCookie) {
                LogUtil.d(TAG, "just callback because mIsForceRefreshCookie:" + mIsForceRefreshCookie);
                unRegisterAuthLifecycleListener();
                sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_LOGIN, mResultCallcback);
            } else {
                LogUtil.d(TAG,"start autoLoginForWebview when UserInfoModulePlugin Auto Login Success");
                // The page is answered only from onWriteCookieFinish. The success and failure
                // hooks only send "FreeLogin" monitoring events.
                FreeLoginService.refreshFreeLoginInfo(getContext(), "", new FreeLoginCallback() {
                    @Override
                    public void onWriteCookieSuccess(String host) {
                        MonitorTrackInterface.getInstance()
                                .sendCustomEvent("FreeLogin", new TrackMap("result", "success")
                                        .addMap("type", "after"));
                    }

                    @Override
                    public void onWriteCookieFailed(Exception e) {
                        if (e == null) {
                            MonitorTrackInterface.getInstance()
                                    .sendCustomEvent("FreeLogin", new TrackMap("result", "after")
                                            .addMap("type", "before"));
                        } else {
                            MonitorTrackInterface.getInstance()
                                    .sendCustomEvent("FreeLogin", new TrackMap("result", "after")
                                            .addMap("type", "before")
                                            .addMap("errMsg", e.toString()));
                        }
                    }

                    @Override
                    public void onWriteCookieFinish() {
                        // Removes the listeners and releases the auto-login lock, which login
                        // takes on this path when requestCookie is true, before answering
                        // fromLogin.
                        unRegisterAuthLifecycleListener();
                        FreeLoginService.unlockAutoLoginFromHybridPage();
                        sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_LOGIN, mResultCallcback);
                    }

                    @Override
                    public boolean onInterceptCookieInfo(FreeLoginCookieInfo freeLoginCookieInfo) {
                        return false;
                    }

                    @Override
                    public void showLoadingDialog() {}

                    @Override
                    public void dismissLoadingDialog() {}
                }, true);
            }
        }

        /**
         * This listener is registered for page-open events, but it ignores them.
         */
        @Override
        public void onLoginPageOpen(String url) {

        }

        /**
         * Points the same listener object at a new page, callback and cookie flag, so a later
         * login call can reuse it without creating another.
         */
        public void reset(Context activity, ResultCallback resultCallcback, boolean isForceRefreshCookie){
            mWeakRef = new WeakReference<Context>(activity);
            mResultCallcback = resultCallcback;
            mIsForceRefreshCookie = isForceRefreshCookie;
        }
    }

    /**
     * Handles a cancelled sign-in. It releases the auto-login lock, answers the pending callback
     * with type notLogin, and then removes both listeners.
     */
    public class InnerLoginCancelListener implements LoginCancelListener{
        private String TAG = "UserInfoModulePlugin.InnerLoginCancelListener";
        ResultCallback mResultCallcback;
        public InnerLoginCancelListener(ResultCallback resultCallcback){
            mResultCallcback = resultCallcback;
        }

        @Override
        public void onLoginCancel() {
            LogUtil.d(TAG,"onLoginCancel Do ResultCallcback");
            FreeLoginService.unlockAutoLoginFromHybridPage();
            sendAutoLoginFailCallback(mResultCallcback);
            unRegisterAuthLifecycleListener();
        }
        /**
         * Swaps in the callback of the newest login call, so the existing registered listener can
         * be reused.
         */
        public void reset(ResultCallback resultCallcback) {
            mResultCallcback = resultCallcback;
        }

    }

    /**
     * A cancelled login is reported as a success result with type notLogin, so the page must read
     * the "type" field to tell it apart from a real login. A null callback sends nothing.
     */
    private void sendAutoLoginFailCallback(ResultCallback resultCallcback){
        if (resultCallcback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("type",AUTO_LOGIN_TYPE_NOT_LOGIN);
        resultCallcback.sendResult(Result.setResultSuccess(result));
    }

    /**
     * Sends {"type": type} as a success result, and sends nothing when the callback is null.
     */
    private void sendAutoLoginSuccessCallback(String type, ResultCallback resultCallcback){
        if (resultCallcback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("type",type);
        resultCallcback.sendResult(Result.setResultSuccess(result));
    }

    /**
     * Unregisters both listeners from MemberInterface and clears the fields, so the next login
     * that opens the sign-in page builds new listener objects. It runs when a pending login
     * succeeds or is cancelled.
     */
    private void unRegisterAuthLifecycleListener(){
        LogUtil.d(TAG,"do unRegisterAuthLifecycleListener");
        MemberInterface instance = MemberInterface.getInstance();
        instance.unregisterAuthLifecycleListener(mAuthLifecycleListener);
        instance.unregisterLoginPageOpenListener(mAuthLifecycleListener);
        instance.unregisterLoginCancelListener(mLoginCancelListener);
        mAuthLifecycleListener = null;
        mLoginCancelListener = null;
    }

    /**
     * get current user info
     * @param data
     * @param callback
     */
    public void getBaseInfo(JSONObject data,ResultCallback callback){
        // With no aliId, or an empty one, the current account is used. Otherwise the first
        // logged-in account with a matching aliId is chosen; for example, aliId "42" with sessions
        // whose ids are 7 and 42 picks the second. If nothing is found, the page gets the failure
        // "not login".
        String aliId = null;
        AccountInfo accountInfo = null;
        if(data != null && data.containsKey("aliId")){
            aliId = data.getString("aliId");
        }
        if(TextUtils.isEmpty(aliId)){
            accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        }else{
            List<AccountInfo> sessions = MemberInterface.getInstance().getLoginAccountList();
            if(sessions!=null){
                for(AccountInfo session:sessions){
                    if(aliId.equals(session.aliId)){
                        accountInfo = session;
                        break;
                    }
                }
            }
        }
        if (accountInfo == null) {
            callback.sendResult(Result.setResultFail("not login"));
        } else {
            JSONObject result = transferUserInfoMap(accountInfo);
            // The isLoginIn flag is added after the mapping, so every success result carries it
            // with the value 1.
            result.put("isLoginIn", 1);
            callback.sendResult(Result.setResultSuccess(result));
        }
    }

    /**
     * get foreground session
     * @param data
     * @param callback
     */
    public void getSession(JSONObject data,ResultCallback callback){
        // Only the current account is returned. Because transferSession gets that account's own
        // aliId, isForeground is true unless the aliId is empty.
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if(info == null){
            callback.sendResult(Result.setResultFail("not login"));
        }else{
            JSONObject result = transferSession(info.aliId, info);
            callback.sendResult(Result.setResultSuccess(result));
        }
    }

    /**
     * get all session
     * @param data
     * @param callback
     */
    public void getSessions(JSONObject data,ResultCallback callback){
        MemberInterface instance = MemberInterface.getInstance();
        List<AccountInfo> sessions = instance.getLoginAccountList();
        // A null list fails with "not login", while an empty list succeeds with an empty sessions
        // array.
        if(sessions == null){
            callback.sendResult(Result.setResultFail("not login"));
        }else{
            // Each session is compared with the current account's id. For example, current id "42"
            // with sessions 7 and 42 gives isForeground false and then true.
            String currentAliId = instance.getCurrentAccountAlid();
            JSONArray result = new JSONArray();
            for(AccountInfo session:sessions){
                result.add(transferSession(currentAliId,session));
            }
            JSONObject resultMap = new JSONObject();
            resultMap.put("sessions",result);
            callback.sendResult(Result.setResultSuccess(resultMap));
        }
    }

    /**
     * get user login status
     * @param data
     * @param callback
     */
    public void isLogin(JSONObject data,ResultCallback callback){
        // This method always succeeds, and the page reads the login state from the isLogin
        // boolean.
        JSONObject result = new JSONObject();
        result.put("isLogin",MemberInterface.getInstance().hasAccountLogin());
        callback.sendResult(Result.setResultSuccess(result));
    }

    /**
     * go to login page or call the callback if user is logined
     *
     * @param activity
     * @param data
     * @param callback
     */
    public void login(final Context activity,JSONObject data,final ResultCallback callback){
        // requestCookie defaults to false when it is absent. When it is true, free-login cookies
        // are refreshed before the page is answered.
        boolean isForeRefreshCookie = false;
        if(data != null && data.containsKey("requestCookie")){
            isForeRefreshCookie = data.getBoolean("requestCookie");
        }
        final boolean finalIsForeRefreshCookie = isForeRefreshCookie;
        // When an account is already signed in, the answer is fromSession, either at once or after
        // the cookie refresh. No listeners are registered on this path.
        if (MemberInterface.getInstance().hasAccountLogin()) {
            if( !isForeRefreshCookie ){
                sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_SESSION, callback);
            } else {
                LogUtil.d(TAG,"start autoLoginForWebview when UserInfoModulePlugin isHasLogin True");
                FreeLoginService.refreshFreeLoginInfo(activity, "", new FreeLoginCallback() {
                    @Override
                    public void onWriteCookieSuccess(String host) {
                        MonitorTrackInterface.getInstance()
                                .sendCustomEvent("FreeLogin", new TrackMap("result", "success")
                                        .addMap("type", "after"));
                    }

                    @Override
                    public void onWriteCookieFailed(Exception e) {
                        if (e == null) {
                            MonitorTrackInterface.getInstance()
                                    .sendCustomEvent("FreeLogin", new TrackMap("result", "after")
                                            .addMap("type", "before"));
                        } else {
                            MonitorTrackInterface.getInstance()
                                    .sendCustomEvent("FreeLogin", new TrackMap("result", "after")
                                            .addMap("type", "before")
                                            .addMap("errMsg", e.toString()));
                        }
                    }

                    // The page is answered from this hook. Nothing was registered on this path, so
                    // nothing is unregistered.
                    @Override
                    public void onWriteCookieFinish() {
                        FreeLoginService.unlockAutoLoginFromHybridPage();
                        sendAutoLoginSuccessCallback(AUTO_LOGIN_TYPE_FROM_SESSION, callback);
                    }

                    @Override
                    public boolean onInterceptCookieInfo(FreeLoginCookieInfo freeLoginCookieInfo) {
                        return false;
                    }

                    @Override
                    public void showLoadingDialog() {}

                    @Override
                    public void dismissLoadingDialog() {}
                }, true);
            }
        } else {
            if ( isForeRefreshCookie ) {
                //通过hybird的登录,屏蔽登录态的维持
                FreeLoginService.lockAutoLoginFromHybridPage();
            }
            // The listeners are registered before the sign-in page opens, so a login or cancel
            // event from that page reaches this callback. The answer then comes later, from those
            // listeners.
            registerAuthLifecycleListener(activity, callback, finalIsForeRefreshCookie);
            Bundle loginParams = paramsToBundle(data);
            MemberInterface.getInstance().startMemberSignInPage(loginParams);
        }
    }

    /**
     * logout
     * @param activity
     * @param data
     * @param callback
     */
    public void logout(Context activity,JSONObject data,ResultCallback callback){
        // Delegates to the AliPlugin from HybridFacade, passing the params as JSON text, or an
        // empty string when they are absent. Success is reported as soon as logOut returns; with
        // no plugin, the page gets the failure "no method handler".
        AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
        if(aliPlugin != null){
            aliPlugin.logOut(activity, data != null ? data.toJSONString() : "");
            callback.sendResult(Result.setResultSuccess(new JSONObject()));
        }else{
            callback.sendResult(Result.setResultFail("no method handler"));
        }
    }

    @Override
    public Result onMethodCall(Context activity, String method, JSONObject params) {
        // This synchronous form handles no method and returns null for all of them.
        return null;
    }

    /**
     * Each supported method name is sent to its handler and the method returns true. Unknown names
     * return false.
     */
    @Override
    public boolean onMethodCall(Context activity, String method, JSONObject params, ResultCallback callback) {
        if("getBaseInfo".equals(method)){
            getBaseInfo(params, callback);
        }else if("getSession".equals(method)){
            getSession(params, callback);
        }else if("getSessions".equals(method)){
            getSessions(params, callback);
        }else if("isLogin".equals(method)){
            isLogin(params,callback);
        }else if("login".equals(method)){
            // login is rejected with error code 4 when the callback is a HybridResultCallback
            // whose pre-rendered web view is not attached. Any other callback goes ahead to login.
            if(callback instanceof HybridResultCallback && ((HybridResultCallback)callback).isPreRenderWebViewNoAttached()){
                callback.sendResult(Result.setResultFail("user.login method can not be called in prerender status", 4));
            }else{
                login(activity, params, callback);
            }
        }else if("logout".equals(method)){
            logout(activity, params, callback);
        }else{
            return false;
        }
        return true;
    }

    @Override
    public String getRegisterPluginToken() {
        return "QX/I9vzbLw3p/EHPZdt5+9/hBjHugqvfcpxYx67KAnU=";
    }

    //-------------- private methods ----------------------

    private JSONObject transferSession(String activeAliId,AccountInfo sessionInfo){
        // isForeground needs a non-empty activeAliId that equals the session's aliId, so a null or
        // empty activeAliId marks every session as not foreground.
        boolean isForeground = (!TextUtils.isEmpty(activeAliId)) && activeAliId.equals(sessionInfo.aliId);
        JSONObject session = new JSONObject();
        session.put("loginId",sessionInfo.loginId);
        session.put("aliId",sessionInfo.aliId);
        session.put("isForeground",isForeground);
        session.put("accessToken",sessionInfo.accessToken);
        return session;
    }

    /**
     * 返回userInfo结果
     * @param info
     * @return
     */
    private JSONObject transferUserInfoMap(AccountInfo info){
        // Copies the account fields into the result map. Some values appear under two keys:
        // mobileNO is also sent as mobilePhoneNumber, country as countryAbbr, and portraitPath as
        // userPhotoUrl.
        JSONObject userInfoMap = new JSONObject();

        userInfoMap.put("accessToken", info.accessToken);
        userInfoMap.put("serviceType", info.serviceType);
        userInfoMap.put("personStatus", info.personStatus);
        userInfoMap.put("vaccountId", info.vaccountId);
        userInfoMap.put("lastName", info.lastName);
        userInfoMap.put("country", info.country);
        userInfoMap.put("hasTAService", info.hasTAService);
        userInfoMap.put("isVMAccount", info.isVMAccount);
        userInfoMap.put("loginId", info.loginId);
        userInfoMap.put("gender", info.gender);
        userInfoMap.put("jobTitle", info.jobTitle);
        userInfoMap.put("companyName", info.companyName);
        userInfoMap.put("phoneNum", info.phoneNum);
        userInfoMap.put("mobileNO", info.mobileNO);
        userInfoMap.put("mobilePhoneNumber", info.mobileNO);
        userInfoMap.put("phoneCountry", info.phoneCountry);
        userInfoMap.put("aliId", info.aliId);
        userInfoMap.put("originalPortraitPath", info.originalPortraitPath);
        userInfoMap.put("haveQuotePrivilege", info.haveQuotePrivilege);
        userInfoMap.put("department", info.department);
        userInfoMap.put("joiningYears", info.joiningYears);
        userInfoMap.put("email", info.email);
        userInfoMap.put("memberId", info.memberId);
        userInfoMap.put("zip",info.zip);
        userInfoMap.put("address",info.address);
        userInfoMap.put("countryFullName", info.countryFullName);
        userInfoMap.put("countryAbbr", info.country);
        userInfoMap.put("businessTypes", info.businessTypes);
        userInfoMap.put("serverLocation", info.serverLocation);
        userInfoMap.put("portraitPath", info.portraitPath);
        userInfoMap.put("faxArea", info.faxArea);
        userInfoMap.put("firstName", info.firstName);
        userInfoMap.put("faxNum", info.faxNum);
        userInfoMap.put("faxCountry", info.faxCountry);
        userInfoMap.put("isGoldSupplier", info.isGoldSupplier);
        userInfoMap.put("phoneArea", info.phoneArea);
        userInfoMap.put("isAdmin", info.isAdmin);
        userInfoMap.put("userPhotoUrl",info.portraitPath);
        // allAccountParam is parsed from JSON text, so the page gets a nested object or array
        // rather than a string, and null stays null. A parse error propagates out of getBaseInfo.
        userInfoMap.put("accountInfo",info.allAccountParam== null? null: JSON.parse(info.allAccountParam));
        // hasCertificated is added only in the seller app. Any Throwable raised while adding it is
        // swallowed, so the map is still returned.
        if(SourcingBase.getInstance().getRuntimeContext().isSellerApp()){
            try{
                userInfoMap.put("hasCertificated",info.hasCertificated);
            }catch(Throwable e){}
        }
        return userInfoMap;
    }
}
