/*
 * Wires the member module into app start-up and the network layer. initAppModule installs
 * MemberApiDelegateImpl as the global MemberApiDelegate and sets up BizMember in an async module.
 * From then on, login, logout, token and auto-sign-in calls made through that delegate are routed
 * back into this singleton, where an optional MemberHook can override or extend the BizMember
 * defaults. preInitAppNetworkEnv registers a response handler that picks out 401 replies to
 * token-bearing requests, refreshes the token with retries, resends the request once with the new
 * token, or forces a logout when the refresh fails while online. Login and logout are fanned out
 * to the hook, a local broadcast or WebView cookie clearing, and AuthLifeCycleCenter listeners.
 */
package android.alibaba.member.internal;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.util.NetworkUtil;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.HashMap;

public class MemberSupportInjection implements SupportModuleInjection {
    /**
     * The constructor is private, so this is the only instance, and the hook lookups below made
     * through sInstance or through this reach the same object.
     */
    public static final MemberSupportInjection sInstance = new MemberSupportInjection();

    /**
     * Built on the first getMemberModuleOptions call and cached after that; setting a hook later
     * does not rebuild it.
     */
    private MemberModuleOptions mModuleOptions;

    public MemberModuleOptions getMemberModuleOptions() {
        if (mModuleOptions == null) {
            mModuleOptions = buildMemberModuleOptions();
        }
        return mModuleOptions;
    }

    protected MemberModuleOptions buildMemberModuleOptions() {
        MemberModuleOptions options;
        // Without a hook the builder defaults are used, and a hook that returns null also falls
        // back to them, so the result is never null.
        if (mMemberHook == null) {
            options = new MemberModuleOptions.Builder().build();
        } else {
            options = mMemberHook.buildMemberModuleOptions();
        }
        return options == null ? new MemberModuleOptions.Builder().build() : options;
    }

    protected void initAppMemberEnv() {
        if (mMemberHook != null) {
            mMemberHook.initAppMemberEnv();
        }
    }

    /**
     * Optional extension point; while null, each hook call below is skipped and only the BizMember
     * behaviour runs.
     */
    public MemberHook mMemberHook;

    @Override
    public void initConfig() {

    }

    @Override
    public void onConfigAppNetworkEnv() {

    }

    @Override
    public void onAppNetworkEnvAvailable() {

    }

    @Override
    public void initAppModule(Application application, AppStartUpManager appStartUpManager) {
        // The delegate is installed in a regular start-up module, while BizMember setup and the
        // hook's environment init are registered as an async module.
        appStartUpManager.addAppStartUpModule(
                new AbstractStartUpModule(application, "AppMemberConfigModule") {
                    @Override
                    protected void doInit() {
                        MemberApiDelegate.init(new MemberApiDelegateImpl());
                    }
                });
        appStartUpManager.addAsyncStartUpModule(
                new AbstractStartUpModule(application, "AppMemberModule") {
                    @Override
                    protected void doInit() {
                        // BizMember is given the module's mContext before the hook's
                        // initAppMemberEnv runs within the same module.
                        BizMember.getInstance().initContext(mContext);
                        initAppMemberEnv();
                    }
                });
    }

    protected void onLoginCallback(String accountId, String loginId) {
        if (mMemberHook != null) {
            mMemberHook.onLoginCallback(accountId, loginId);
        }
        // The broadcast is guarded, so a failure here is logged and the AuthLifeCycleCenter
        // listeners are still notified afterwards.
        try {
            Intent intent = new Intent(ACTION_EVENT_LOGIN);
            intent.putExtra("accountId", accountId);
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(intent);
        } catch(Throwable throwable){
            throwable.printStackTrace();
        }
        AuthLifeCycleCenter.getInstance().notifyAccountLogin(accountId, true);
    }

    protected void onLogoutCallback() {
        if (mMemberHook != null) {
            mMemberHook.onLogoutCallback();
        }
        // Cookies are cleared after the hook's logout handling and before logout listeners are
        // notified; the logout notification carries no account id.
        clearWebViewCookie();
        AuthLifeCycleCenter.getInstance().notifyAccountLogout((String) null);
    }
    /**
     * 清理Webview Cookie
     */
    private void clearWebViewCookie() {
        // API 21 and later use the asynchronous removeAllCookies plus flush; older releases go
        // through CookieSyncManager, which is created before the CookieManager calls and synced
        // afterwards so the removal is persisted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(SourcingBase.getInstance().getApplicationContext());
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    public AccountInfo getExtLoginAccountInfo() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    public String getAccountAccessToken() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Returns an empty string rather than null when no account is logged in, unlike
        // MemberInterfaceImpl.getCurrentAccountAccessToken.
        return loginAccountInfo == null ? "" : loginAccountInfo.accessToken;
    }

    protected AutoSignInResult onNotifyAutoSignInCode(String autoSignInCode) throws Exception {
        // A hook, when present, fully replaces the BizMember call rather than running alongside
        // it; the confirm and cancel variants below follow the same rule.
        return sInstance.mMemberHook != null ? sInstance.mMemberHook.onNotifyAutoSignInCode(autoSignInCode)
                : BizMember.getInstance().notifyAutoSignInCode(autoSignInCode);
    }

    protected AutoSignInResult onConfirmAutoSignInCode(String autoSignInCode) throws Exception {
        return sInstance.mMemberHook != null ? sInstance.mMemberHook.onConfirmAutoSignInCode(autoSignInCode)
                : BizMember.getInstance().confirmAutoSignInCode(autoSignInCode);
    }

    protected AutoSignInResult onCancelAutoSignInCode(String autoSignInCode) throws Exception {
        return sInstance.mMemberHook != null ? sInstance.mMemberHook.onCancelAutoSignInCode(autoSignInCode)
                : BizMember.getInstance().cancelAutoSignInCode(autoSignInCode);
    }

    protected AccessToken refreshAccessToken() {
        // 最多尝试3次，每次失败后等待时间递增
        int i = 1;
        // Tries while i is 1, 2 or 3. Trace: failures at i=1, 2 and 3 raise i to 2, 3 and 4 and
        // sleep 2 s, 3 s and 4 s; the next pass sees i=4 and returns null, so a refresh that
        // always fails blocks the calling thread for about 9 s. A success returns at once.
        while (true) {
            try {
                return i < 4 ? MemberApiDelegate.getInstance().refreshAccessToken() : null;
            } catch (Exception e) {
                e.printStackTrace();
                i++;
                SystemClock.sleep(1000 * i);
            }
        }
    }

    protected void forceLogout() {
        // Clears the stored token through the delegate, then runs the delegate's logout callback,
        // and only afterwards lets the hook react.
        MemberApiDelegate.getInstance().clearAccessToken();
        MemberApiDelegate.getInstance().logoutCallback();
        if (mMemberHook != null) {
            mMemberHook.forceLogout();
        }
    }


    /**
     * Non-static inner class, so each method can call the enclosing singleton's protected handlers
     * and read its mMemberHook.
     */
    public class MemberApiDelegateImpl extends MemberApiDelegate {
        @Override
        public void loginCallback(String accountId, String loginId) {
            MemberSupportInjection.this.onLoginCallback(accountId, loginId);
            //登录成功后，重置userAction时间
            BizMember.getInstance().recordUserAction(true);
        }

        @Override
        public void logoutCallback() {
            MemberSupportInjection.this.onLogoutCallback();
        }

        @Override
        public String getAccessToken() {
            return MemberSupportInjection.this.getAccountAccessToken();
        }

        @Override
        public AccessToken refreshAccessToken() throws Exception {
            try {
                // Failures are reported to monitoring and then rethrown, so a caller such as the
                // retry loop in the outer refreshAccessToken still sees them.
                return BizMember.getInstance().memberRefreshAccessTokenWithTokenInfo();
            } catch (Exception e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e);
                throw e;
            }
        }

        private void trackRefreshTokenFailed(Exception e) {
            String systemLocalTimeStamp = null;
            String savedRefreshTokenTimeOut = null;
            String businessCode = null;
            String loginId = null;
            // With no logged-in account, every monitoring field except the exception stays null.
            AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
            if (loginAccountInfo != null) {
                //token过期的系统时间 = 获取token的时间 + token的有效期
                systemLocalTimeStamp = String.valueOf(loginAccountInfo.authorizedTimeLocal
                        + loginAccountInfo.accessTokenTimeOut);
                savedRefreshTokenTimeOut = String.valueOf(loginAccountInfo.accessTokenTimeOut);
                businessCode = "";
                loginId = loginAccountInfo.loginId;
            }
            AliMonitorConfig.refreshAccessTokenFailed(e.getMessage(), null, e, systemLocalTimeStamp, savedRefreshTokenTimeOut, businessCode, loginId);
        }

        @Override
        public AccountInfo getLoginAccountInfo() {
            // A hook's account info takes precedence over the account stored by BizMember.
            return mMemberHook == null ? getExtLoginAccountInfo() : mMemberHook.getExtLoginAccountInfo();
        }

        @Override
        public AutoSignInResult notifyAutoSignInCode(String autoSignInCode) throws Exception {
            return MemberSupportInjection.this.onNotifyAutoSignInCode(autoSignInCode);
        }

        @Override
        public AutoSignInResult confirmAutoSignInCode(String autoSignInToken) throws Exception {
            return MemberSupportInjection.this.onConfirmAutoSignInCode(autoSignInToken);
        }

        @Override
        public AutoSignInResult cancelAutoSignInCode(String autoSignInToken) throws Exception {
            return MemberSupportInjection.this.onCancelAutoSignInCode(autoSignInToken);
        }

        @Override
        public void clearAccessToken() {
            // The token is cleared by BizMember's account logout.
            BizMember.getInstance().memberAccountLogout();
        }
    }

    private MemberSupportInjection() {

    }

    /**
     * Action of the local broadcast sent from onLoginCallback, which carries the account id under
     * the "accountId" extra.
     */
    public static final String ACTION_EVENT_LOGIN= "enalibaba.android.intent.action.LOGIN";
    /**
     * Request parameter name used both to recognise token-bearing requests and to carry the
     * refreshed token on the retry.
     */
    public static final String PARAMS_ACCESS_TOKEN = "access_token";

    /**
     * Token 过期或无效 拦截
     */
    @Override
    public void preInitAppNetworkEnv(Application application) {
        // intercept selects which responses need a token refresh, and handle performs the refresh
        // and the retry.
        InterceptorCenter.getInstance().registerResponseHandler(new ResponseHandler() {
            @Override
            public boolean intercept(Request request, Response response) {
                boolean isTokenExpired = false;
                // Only a 401 on a request that sent an access_token parameter counts as expiry; a
                // 401 on a request without it is left alone, and a null response never matches.
                if (response != null && response.getStatusCode() == 401) { //401 access_token过期
                    HashMap<String, String> requestParams = request.getParameters();
                    if (requestParams != null && requestParams.containsKey(PARAMS_ACCESS_TOKEN)) {
                        isTokenExpired = true;
                    }
                }
                return isTokenExpired;
            }

            @Override
            public Response handle(Request request, Response response) throws Exception {
                // When offline, nothing is refreshed and the original response is returned
                // unchanged.
                if (NetworkUtil.isNetworkConnected()) {
                    RequestResult result = new RequestResult();
                    AccessToken newAccessToken = refreshAccessToken();
                    if (newAccessToken != null) {
                        //token刷新成功
                        AuthLifeCycleCenter.getInstance().notifyRefreshAccessToken(newAccessToken, true);
                        // If the request cannot be retried, the token is still refreshed but the
                        // original 401 response is returned.
                        if (request.isRequestCanRetry()) {
                            // The token is read back from the delegate rather than taken from
                            // newAccessToken, so the parameter gets whatever the delegate now
                            // reports.
                            request.getParameters().put(PARAMS_ACCESS_TOKEN, MemberApiDelegate.getInstance().getAccessToken());
                            try {
                                request.setRequestRetry(true);
                                result.response = ChannelPool.getInstance().getChannel().request(request);
                                response = result.response;
                            } catch (ServerStatusException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Connectivity is checked again after the retries, which can take several
                        // seconds, so a connection lost in the meantime does not log the user out.
                        if (NetworkUtil.isNetworkConnected()) {
                            //强制注销
                            forceLogout();
                        }
                    }

                }
                // Returns either the retried response or the original one.
                return response;
            }
        });
    }

    /**
     * Holds the response of the retried request inside handle.
     */
    static class RequestResult {
        boolean hasReset = false;
        Response response;

        private RequestResult() {
        }
    }

}
