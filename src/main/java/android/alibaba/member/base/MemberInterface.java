/*
 * Declares the member (login and account) service as an abstract class that callers reach through
 * getInstance. Callers use it to read the current account, open sign-in and account pages,
 * auto-login, fetch Havana tokens and register listeners. The implementation must supply the
 * abstract methods: current aliId, vaccountId and access token, the SSO token calls, the login
 * checks, several sign-in page entries and auth lifecycle listener registration. Most other
 * methods have a default that does nothing or returns null, false or an empty string. Without an
 * override, callers get those defaults and must handle them.
 */
package android.alibaba.member.base;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.authlife.AutoLoginCallback;
import android.alibaba.member.authlife.EmailVerifyListener;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.authlife.LoginPageOpenListener;
import android.alibaba.member.authlife.ResultCallback;
import android.alibaba.member.authlife.SnsAuthCallback;
import android.alibaba.member.base.models.LastLoginInfo;
import android.alibaba.member.base.models.LoginInfo;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.BuyerInfoPojo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.CountryInfo;
import android.alibaba.member.sdk.pojo.ShippingAddressInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.List;

/**
 * 会员SDK服务接口
 *
 */
public abstract class MemberInterface extends BaseInterface {
    /**
     * Cached service instance, filled by getInstance; it stays null until a lookup returns a
     * non-null object.
     */
    private static MemberInterface sInstance = null;
    /**
     * 登录active token Callback
     */
    public interface TokenCallback {
        /**
         * Success path of the callback given to getHavanaSsoTokenAsync; it carries the token
         * itself.
         */
        void onSuccess(String token);

        /**
         * Failure path; it gets an error code and message instead of a token.
         */
        void onFail(String code, String msg);
    }

    /**
     * 获取 MemberInterface 的实例对象接口
     */
    public static MemberInterface getInstance() {
        // The first call asks BaseInterface.getInterfaceInstance for the implementation of
        // MemberInterface.class and caches it. Later calls return the cached object. If the lookup
        // gives null, the field stays null and the next call looks up again.
        if (sInstance == null) {
            sInstance = getInterfaceInstance(MemberInterface.class);
        }
        return sInstance;

    }

    /**
     * 获取当前登录包括服务类型等在内的详细信息
     */
    public LoginInfo getCurrentLoginInfo() {
        // The default returns null, so callers get login details only when a subclass overrides
        // this.
        return null;
    }

    /**
     * 异步获取当前登录用户信息
     */
    public void asyncCurrentLoginInfo() {

    }

    /**
     * 获取登录的服务类型
     *
     * @return 服务类型，当前可能的服务类型包括：{@link AccountInfo#_SERVICE_TYPE_GS},{@link AccountInfo#_SERVICE_TYPE_IFM}等
     * 获取失败返回 null
     */
    public String getCurrentAccountServiceType() {
        // This default always takes the null branch described above, so callers must null-check
        // before comparing against the AccountInfo service type constants.
        return null;
    }

    /**
     * 获取{@link AccountInfo#loginId}
     *
     * @return loginId
     */
    public String getCurrentAccountLoginId() {
        return null;
    }

    /**
     * 获取当前登录账号的国家
     */
    public String getCurrentAccountCountry() {
        return null;
    }

    /**
     * 获取{@link AccountInfo#aliId}
     *
     * @return aliId
     */
    public abstract String getCurrentAccountAlid();

    /**
     * 获取{@link AccountInfo#email}
     *
     * @return email
     */
    public String getCurrentAccountEmail() {
        return null;
    }

    /**
     * 获取{@link AccountInfo#memberId}
     *
     * @return memberId
     */
    public String getCurrentAccountMemberId() {
        return null;
    }

    /**
     * 获取{@link AccountInfo#vaccountId}
     *
     * @return vaccountId
     */
    public abstract long getCurrentAccountVaccountId();

    /**
     * 获取当前Account的{@link AccountInfo#accessToken}
     *
     * @return accessToken
     */
    public abstract String getCurrentAccountAccessToken();

    /**
     * 获取当前账号对应的AccountInfo
     */
    public AccountInfo getCurrentAccountInfo() {
        return null;
    }

    /**
     * 获取登录Sid
     */
    public String getLoginSid() {
        return null;
    }
    /**
     * 退出登录
     */
    public void logout(Context context) {
    }

    /**
     * 获取Buyer的相关信息
     */
    public BuyerInfoPojo getBuyerInfo() {
        return null;
    }

    /**
     * 请求客户安全的Havana TOKEN
     *
     * @param aliId 根据 aliId查找
     */
    public abstract String getHavanaSsoToken(String aliId);

    /**
     * Like getHavanaSsoToken, but a failure of the request reaches the caller as an exception.
     */
    public String getHavanaSsoTokenWithThrowable(String aliId) throws Exception {
        // The default only delegates to getHavanaSsoToken and throws nothing of its own. A failure
        // shows up as an exception only if an override throws one.
        return getHavanaSsoToken(aliId);
    }

    /**
     * 请求客户安全的Havana TOKEN
     */
    public abstract void getHavanaSsoTokenAsync(TokenCallback cb);

    /**
     * 获取最后登录的用户的信息
     *
     * @return {@link LastLoginInfo}
     */
    public LastLoginInfo getLastLoginInfo() {
        return null;
    }

    /**
     * 判断当前是否IFM计算缓存中的,不会新请求
     */
    public boolean isIfmSellerByCache() {
        // The default answers false without reading any cache, so an account counts as non-IFM
        // unless a subclass overrides this.
        return false;
    }

    /**
     * 是否当前IFM帐号
     * 本地同步请求！
     */
    public boolean requestIfmSellerSync() {
        // The default returns false immediately and makes no request of any kind.
        return false;
    }

    /**
     * The default does nothing at startup; any IFM lookup work belongs to the override.
     */
    public void requestIfmSellerForStartUp() {
    }

    /**
     * 清空Havana  token
     */
    public void clearHavanaSsoToken() {
    }

    /**
     * 登出时，重置登录状态，某些场景下需要手动重置
     */
    public void resetLoginStatus() {
    }

    // utility methods
    public String getInstallFrom() {
        // The default reports the fixed value "google" as the install source without looking
        // anything up.
        return "google";
    }

    /**
     * 根据LoginId获取AliId
     */
    public String getAliIdByLoginId(String loginId) {
        // The default returns null, so a loginId never maps to an aliId without an override.
        return null;
    }

    /**
     * 根据AliId获取LoginId
     */
    public String getLoginIdByAliId(String aliId) {
        // Mirror of getAliIdByLoginId; the default also returns null.
        return null;
    }

    /**
     * 返回登录列表
     */
    public List<LastLoginInfo> getHistoryLoginUserInfos() {
        // The default returns null, not an empty list, so callers must null-check before
        // iterating.
        return null;
    }

    /**
     * 清除本地登录记录
     */
    public boolean removeHistoryLoginUserInfo(LastLoginInfo info) {
        // The default returns false and removes nothing.
        return false;
    }

    /**
     * 是否是有效登录
     */
    public boolean isValidLastLoginInfo() {
        // The default treats the last login as invalid.
        return false;
    }

    public String getLastLoginType() {
        // The default returns an empty string rather than null, so callers can compare or log it
        // without a null check.
        return "";
    }

    /**
     * The default ignores the request and starts no login.
     */
    public void login(boolean fromUser) {

    }

    /**
     * 添加账号并切换登录
     */
    public void addAccountAndSwitchLogin(Context context, Bundle bundle) {
    }

    /**
     * 是否是sns登录
     */
    public boolean isSupportSnsLogin(String key) {
        return false;
    }

    /**
     * Simplest abstract sign-in entry; the overload below adds MemberRequestParams for the account
     * center flow.
     */
    public abstract void startMemberSignInPage(Context context);
    /**
     * account 中心登录
     *
     * @param context
     * @param memberRequestParams
     */
    public abstract void startMemberSignInPage(Context context, MemberRequestParams memberRequestParams);

    /**
     * The default is a no-op; only an override opens a page for this case and bundle.
     */
    public void startMemberSignInPage(Context context, String aCase, Bundle transactionUUID, int resultCode) {
    }

    /**
     * The default is a no-op, so a Fragment caller gets no result for requestID unless a subclass
     * opens the page.
     */
    public void startMemberSignInPageForResult(Fragment fragment, int requestID) {
    }

    /**
     * Abstract Activity variant; the implementation must start the page so that the result comes
     * back under requestID.
     */
    public abstract void startMemberSignInPageForResult(Activity activity, int requestID);
    /**
     * account 中心登录
     *
     * @param activity
     * @param requestID
     * @param memberRequestParams
     */
    public abstract void startMemberSignInPageForResult(Activity activity, int requestID, MemberRequestParams memberRequestParams);

    /**
     * The default is a no-op, unlike the abstract Activity overload that takes the same params.
     */
    public void startMemberSignInPageForResult(Fragment fragment, int requestID, MemberRequestParams memberRequestParams) {
    }

    /**
     * The default ignores the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The default returns false and leaves the result untouched; an override can return true when
     * it consumed this request code.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
    /**
     * 页面入口1.0
     *
     * @param bundle
     */
    public void startMemberSignInPage(Bundle bundle) {

    }
    /**
     * 页面入口2.0
     *
     * @param intent
     */
    public void startMemberSignInPage(Intent intent) {

    }
    /**
     * 自动登录，用某种自动登录方式自动登录，当前支持手动自动登录以及havana自动登录
     */
    public void autoLogin(String aSessionId, String aConversationId, boolean aPerInfo, AutoLoginCallback aCallback) {
    }
    /**
     * 自动登录，用某种自动登录方式自动登录，当前支持手动自动登录以及havana自动登录
     */
    public void autoLogin(String aSessionId, String aConversationId, boolean aPerInfo, Bundle mButtons, AutoLoginCallback aCallback) {
    }
    /**
     * 自动登录，用某种自动登录方式自动登录，当前支持手动自动登录以及havana自动登录
     *
     * @param loginId 登录ID
     */
    public void autoLogin(Activity activity, String loginId, String autoLoginToken, String autoLoginPoint, boolean isLoginToAli, AutoLoginCallback callback) {
    }

    /**
     * @param accountId 对应的account
     * @param key       参数
     * @param pwd       加密的登录密码
     */
    public boolean editAccountInfo(String accountId, String key, String pwd) {
        // The default changes nothing and returns false.
        return false;
    }
    /**
     * 检测是否正常登录
     */
    public boolean checkLoginSessionValid() {
        // The default treats the session as not valid.
        return false;
    }

    public void stopQuickLogin() {
    }

    /**
     * 显示自定义Toast
     */
    public void showCustomToast(Activity context, String msg, boolean showLoading, boolean showConuntry, int icon) {

    }

    @WorkerThread
    public AccountInfo getAccountInfoByLoginId(String loginId) {
        return null;
    }

    /**
     * 根据关系获取AccountInfo
     */
    @Deprecated
    public ContactInfo getAccountInfoByRelation(String relation) {
        return null;
    }
    /**
     * 直接从登录用户Id获取AliId
     */
    @Deprecated
    public String getAliIdDirectlyFromLoginUserId() {
        return null;
    }

    /**
     * The default returns null and does no decryption.
     */
    public String getDecryptedAliId(Context context) {
        return null;
    }
    /**
     * sns登录授权
     *
     * @param mContext
     * @param snsPlatform sns key
     * @param callback
     */
    public void snsAuth(Activity mContext, String snsPlatform, SnsAuthCallback callback) {

    }

    /**
     * The default returns null.
     */
    public String getForeAccountLongNick() {
        return null;
    }

    /**
     * The default hands the input back unchanged, so without an override the value is not
     * encrypted at all.
     */
    public String encryptPassword(String encryptStr) {
        return encryptStr;
    }
    /**
     * 短信服务码接口
     * 发送短信
     *
     * @param phoneNum  手机号
     * @param countryId 国家码，CN：中国大陆，HK：中国香港
     * @param type      验证码类型：FOR_LOGIN：登录时，FOR_REGISTER：注册时
     * @param clientId  客户端id，预留字段
     * @param callback
     */
    public void smsRegisterCodeSend(String phoneNum, String countryId, String type, String clientId, ResultCallback callback) {

    }

    /**
     * @param context   上下文视图，一般为：activity
     * @param phoneNum  手机号
     * @param countryId 国家码，CN：中国大陆，HK：中国香港
     * @param checkCode 短信的验证码
     * @param password  加密后的密码
     * @param clientId  客户端id，预留字段
     * @param callback
     */
    public void smsRegisterCodeVerify(Activity context, String phoneNum, String countryId, String checkCode, String password, String clientId, ResultCallback callback) {

    }

    public void registerLoginCancelListener(LoginCancelListener listener) {

    }

    public void unregisterLoginCancelListener(LoginCancelListener listener) {

    }

    public void registerLoginPageOpenListener(LoginPageOpenListener listener) {
    }

    public void unregisterLoginPageOpenListener(LoginPageOpenListener listener) {
    }

    /**
     * The default returns null, so no country is extracted from the intent.
     */
    public CountryInfo getCountryCodeForResult(Intent intent, int requestCode) {
        return null;
    }

    public void jumpToRegisterPage(Activity context) {

    }

    /**
     * The default returns null rather than an empty list.
     */
    public List<AccountInfo> getLoginAccountList() {
        return null;
    }

    /**
     * Deprecated and marked for worker threads; the default returns null.
     */
    @Deprecated
    @WorkerThread
    public ContactInfo getAccountInfoByRelationAliId(String aliId) {
        return null;
    }

    /**
     * Paired with setDefaultLoginId; the default keeps no state, so it returns null even after a
     * set.
     */
    public String getDefaultLoginId() {
        return null;
    }

    /**
     * The default stores nothing, so getDefaultLoginId does not see this value.
     */
    public void setDefaultLoginId(String loginId) {

    }

    /**
     * 本地同步请求！
     *
     * @return List<ShippingAddressInfo>
     */
    public List<ShippingAddressInfo> requestShippingAddressListSync() throws Exception {
        // The default returns null rather than an empty list. The throws clause lets an override
        // report a failed request as an exception.
        return null;
    }

    /**
     * Deprecated abstract check for one loginID; the no-argument overload below asks about any
     * login.
     */
    @Deprecated
    public abstract boolean hasAccountLogin(String loginID);

    public abstract boolean hasAccountLogin();

    /**
     * Abstract check whether the given loginID is logged in; the implementation defines what
     * counts.
     */
    public abstract boolean isAccountLogin(String loginID);

    /**
     * The default does not persist the info, so getLastLoginInfo still returns null.
     */
    public void saveLoginInfo(LastLoginInfo loginInfo) {

    }

    @Deprecated
    public String getLongNickByUserId(long userId) {
        return null;
    }

    /**
     * 跳转邮箱验证页
     */
    @Deprecated
    public void jumpToEmailVerifyPage(Context context) {

    }

    /**
     * The default does not record the time.
     */
    public void updateUserRecentActionTime() {

    }

    /**
     * The default opens no page; this overload replaces the deprecated one above and adds
     * showModel.
     */
    public void jumpToEmailVerifyPage(Context context, boolean showModel) {

    }

    /**
     * The default keeps no listener list, so unregistering is a no-op.
     */
    public void unregisterEmailVerifyListener(EmailVerifyListener listener) {

    }

    /**
     * The default stores nothing, so the listener is never called unless a subclass keeps it.
     */
    public void registerEmailVerifyListener(EmailVerifyListener listener) {

    }

    /**
     * Abstract; the implementation opens the login page for the given scene string.
     */
    public abstract void jumpToPageMemberLogin(Context context, String scene);

    /**
     * The default sends no request and never calls the callback.
     */
    public void emailCodeLogin(Activity context, String email, String verify, String verifyId, ResultCallback callback) {

    }

    /**
     * The default sends no code and never calls the callback.
     */
    public void emailLoginCodeSend(String email, ResultCallback callback) {

    }

    /**
     * The default ignores the token.
     */
    public void activeMSiteAutoLoginToken(String token) {
    }

    public void jumpToAccountSecurityPage(Context context) {
    }

    public void jumpToChangePasswordPage(Context context) {
    }

    /**
     * Abstract; the implementation navigates to member info for the given scene.
     */
    public abstract void navMemberInfoByScene(Context context, String scene);

    /**
     * Whether the buyer may start a purpose order for the product; null when unknown.
     */
    public PurposeOrderAuthResult checkPurposeOrderAuth(String productId, String orderId, String withType,
                                                        String accessToken) {
        // The default returns null, which the javadoc defines as unknown, so callers must treat
        // null as "no answer".
        return null;
    }

    /**
     * Marks a push message of the account as read.
     */
    public void readPushMessage(String accountId, String pushMessageId) {
    }

    /**
     * Marks a one-touch message of the account as read.
     */
    public void readOneTouchMessage(String accountId, String oneTouchId, String appPackageName) {
    }

    /**
     * Whether the signed-in account's details are loaded.
     */
    public boolean hasAccountInfo() {
        // The default says no details are loaded, even after a login.
        return false;
    }

    /**
     * Opens the country list of the registration; the picked country comes back as the result.
     */
    public void jumpToRegisterCountryListForResult(Activity activity, int requestCode) {
    }

    /**
     * 注册登录态生命周期监听器
     *
     * @param alifecyclelistener
     */
    public abstract void registerAuthLifecycleListener(AuthLifecycleListener alifecyclelistener);

    /**
     * 解注册登录态生命周期监听器
     *
     * @param alifecyclelistener
     */
    public abstract void unregisterAuthLifecycleListener(AuthLifecycleListener alifecyclelistener);

}
