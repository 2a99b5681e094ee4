/*
 * Hooks the member and account layer into application startup and into the HTTP stack. At startup
 * it installs an inner delegate that sends login, logout, token and auto-sign-in calls back to
 * overridable methods on this application. It also sets an account presenter for the ACCS
 * dispatcher, then gives BizMember its context. A response handler catches 401 replies to requests
 * that carry an access_token parameter, refreshes the token and swaps the new one into the
 * request. If the refresh fails, it logs the user out.
 */
package android.alibaba.member;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.accs.AccsDispatcher;
import android.alibaba.support.accs.presenter.PresenterAccsAccount;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.util.NetworkUtil;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;

public class ApplicationSourcingMember extends ApplicationAliSourcingSupport {

    public static final String PARAMS_ACCESS_TOKEN = "access_token";

    private MemberModuleOptions mModuleOptions;

    /**
     * Adds two startup modules: a config module that installs the delegates, and a member module
     * that initializes BizMember and then calls the subclass hook initAppMemberEnv.
     */
    @Override
    public void initAppModule(AppStartUpManager appStartUpManager) {
        super.initAppModule(appStartUpManager);

        appStartUpManager.addAppStartUpModule(new AbstractStartUpModule(ApplicationSourcingMember.this, "AppMemberConfigModule") {
            @Override
            protected void doInit() {
                MemberApiDelegate.init(new MemberApiDelegateImpl());
                AccsDispatcher.getInstance().setPresenterAccsAccount(new PresenterAccsAccountImpl());
            }
        });

        // Registered through addAsyncStartUpModule, unlike the config module above.
        appStartUpManager.addAsyncStartUpModule(new AbstractStartUpModule(ApplicationSourcingMember.this, "AppMemberModule") {
            @Override
            protected void doInit() {
                BizMember.getInstance().initContext(mContext);
                initAppMemberEnv();
            }
        });
    }


    /**
     * Built lazily on first call and cached, so buildMemberModuleOptions runs at most once for
     * each instance once a value has been stored.
     */
    public MemberModuleOptions getMemberModuleOptions() {
        if (mModuleOptions == null) {
            mModuleOptions = buildMemberModuleOptions();
        }
        return mModuleOptions;
    }

    /**
     * Default options come from an empty Builder. Subclasses override this to change them.
     */
    protected MemberModuleOptions buildMemberModuleOptions() {
        MemberModuleOptions.Builder builder = new MemberModuleOptions.Builder();
        return builder.build();
    }

    public void initAppMemberEnv() {

    }

    public boolean isMemberProfilePageAvailableForCurrentUser() {
        return true;
    }

    public boolean isAutoSignInAvailableForCurrentUser() {
        return true;
    }

    public void onLoginCallback(String loginId, String token) {

    }

    /**
     * Logging out also wipes all WebView cookies, so web pages lose their session along with the
     * native token.
     */
    public void onLogoutCallback() {
        clearWebViewCookie();
    }

    private void clearWebViewCookie() {
        // From Lollipop on, CookieManager clears and flushes cookies directly. Older versions go
        // through CookieSyncManager with startSync and stopSync, and then a final sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public AccountInfo getExtLoginAccountInfo() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    /**
     * Returns an empty string, not null, when no one is logged in. The ACCS presenter below
     * returns null in the same case.
     */
    public String getAccountAccessToken() {
        AccountInfo account = BizMember.getInstance().getLoginAccountInfo();
        return account == null ? "" : account.accessToken;
    }

    public AutoSignInResult onNotifyAutoSignInCode(String code) throws Exception {
        return BizMember.getInstance().notifyAutoSignInCode(code);
    }

    public AutoSignInResult onConfirmAutoSignInCode(String code) throws Exception {
        AutoSignInResult autoSignInResult = BizMember.getInstance().confirmAutoSignInCode(code);
        return autoSignInResult;
    }

    public AutoSignInResult onCancelAutoSignInCode(String code) throws Exception {
        return BizMember.getInstance().cancelAutoSignInCode(code);
    }

    // Tries up to three times; if every attempt throws, true is still returned.
    protected boolean refreshAccessToken() {
        // Each failed attempt adds one to counts and then sleeps counts seconds, so three failures
        // wait 2, 3 and then 4 seconds. The last wait comes before the loop exits. A call that
        // returns null ends the loop with false.
        int retryCount = 3;
        int counts = 1;
        boolean result = true;
        while (counts < retryCount + 1) {
            try {
                result = MemberApiDelegate.getInstance().refreshAccessToken() != null;
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
            counts++;
            SystemClock.sleep(counts * 1000);
        }
        return result;
    }

    /**
     * Clears the stored token first, then runs the logout callback, which in turn clears WebView
     * cookies.
     */
    protected void forceLogout() {
        MemberApiDelegate.getInstance().clearAccessToken();
        MemberApiDelegate.getInstance().logoutCallback();
    }

    @Override
    public void preInitAppNetworkEnv() {
        super.preInitAppNetworkEnv();
        Http2MechanismCenter.get().getInterceptorMechanism().addResponseHandler(new ResponseHandler() {
            @Override
            public boolean intercept(Request request, Response response) {
                // Only 401 replies whose request has an access_token parameter are handled. Other
                // failures pass through untouched.
                return response != null
                        && response.getStatusCode() == 401
                        && request.getParameters() != null
                        && request.getParameters().containsKey(PARAMS_ACCESS_TOKEN);

            }

            @Override
            public Response handle(Request request, Response response) throws Exception {

                // When offline, no refresh is tried and the 401 response is returned as it is.
                if (NetworkUtil.isNetworkConnected()) {
                    if (refreshAccessToken()) {
                        // Puts the refreshed token into the same request's parameters and then
                        // throws RetryOnlyException instead of returning. After a failed refresh,
                        // forceLogout runs and the original response is returned.
                        request.getParameters().put(PARAMS_ACCESS_TOKEN, MemberApiDelegate.getInstance().getAccessToken());
                        throw new RetryOnlyException();
                    } else {
                        forceLogout();
                    }
                }
                return response;
            }
        });
    }


    /**
     * Gives the ACCS dispatcher the current access token, or null when no account is logged in.
     */
    public class PresenterAccsAccountImpl implements PresenterAccsAccount {

        @Override
        public String getAccessToken() {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            return (accountInfo != null) ? accountInfo.accessToken : null;
        }
    }

    /**
     * Each override sends the call to the outer application's methods, so subclasses of the
     * application change the behavior without replacing this delegate.
     */
    public class MemberApiDelegateImpl extends MemberApiDelegate {
        @Override
        public void loginCallback(String loginId, String accessToken) {
            onLoginCallback(loginId, accessToken);
        }

        @Override
        public void logoutCallback() {
            onLogoutCallback();
        }

        @Override
        public String getAccessToken() {
            return getAccountAccessToken();
        }

        @Override
        public AccessToken refreshAccessToken() throws Exception {
            // Records the failure with the monitor, then rethrows it so the retry loop in the
            // outer refreshAccessToken sees the exception.
            try {
                return BizMember.getInstance().memberRefreshAccessTokenWithTokenInfo();
            } catch (Exception e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e);
                throw e;
            }
        }

        private void trackRefreshTokenFailed(Exception e) {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            String expire = null;
            String timeout = null;
            String parameters = null;
            String accountId = null;
            if (accountInfo != null) {
                // The expiry is authorizedTimeLocal plus accessTokenTimeOut. For example, 1000 and
                // 300 give "1300". With no logged-in account, expire, timeout, parameters and
                // accountId all stay null.
                expire = String.valueOf(accountInfo.authorizedTimeLocal + accountInfo.accessTokenTimeOut);
                timeout = String.valueOf(accountInfo.accessTokenTimeOut);
                parameters = "";
                accountId = accountInfo.loginId;
            }
            AliMonitorConfig.refreshAccessTokenFailed(e.getMessage(), null, e, expire, timeout, parameters, accountId);
        }

        @Override
        public AccountInfo getLoginAccountInfo() {
            return getExtLoginAccountInfo();
        }

        @Override
        public AutoSignInResult notifyAutoSignInCode(String code) throws Exception {
            return onNotifyAutoSignInCode(code);
        }

        @Override
        public AutoSignInResult confirmAutoSignInCode(String code) throws Exception {
            return onConfirmAutoSignInCode(code);
        }

        @Override
        public AutoSignInResult cancelAutoSignInCode(String code) throws Exception {
            return onCancelAutoSignInCode(code);
        }

        /**
         * Clearing the token is done by logging the member account out in BizMember.
         */
        @Override
        public void clearAccessToken() {
            BizMember.getInstance().memberAccountLogout();
        }
    }
}
