/*
 * Implements the member interface on top of the app's own account layer. Current-account getters
 * read the fore account from CoreApiImpl's account behalf, load its locally stored ICBU record by
 * user id, and copy fields out of it. They return null, or 0 for the vaccount id, when either the
 * account or the record is missing. Two static concurrent maps memoise loginId-to-aliId and
 * aliId-to-loginId lookups, are filled only with non-empty results, and are never cleared by this
 * class. Every sign-in entry point routes an activity to the same container route and ignores
 * actions, bundles, flags and request codes. Listener registration goes to AuthLifeCycleCenter,
 * and many other methods defer to the superclass.
 */
package com.alibaba.icbu.alisupplier.member;

import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.authlife.EmailVerifyListener;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.authlife.LoginPageOpenListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.LoginInfo;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.BuyerInfoPojo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.CountryInfo;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.intl.android.container.ContainerRouter;
import com.taobao.login4android.Login;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.utils.LoginUtils;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemberInterfaceImpl extends MemberInterface {

    // key: aliId, value: loginId
    private static final Map<String, String> sLoginIdByAliIdCache = new ConcurrentHashMap<>(10);
    // key: loginId, value: aliId
    private static final Map<String, String> sAliIdByLoginIdCache = new ConcurrentHashMap<>(10);

    @Override
    public void init(Application app) {
    }

    /**
     * Converts the login id to the long-nick form the account layer is keyed by, then loads the
     * local ICBU record for that account's user id. The result is null when either the account or
     * the record is absent.
     */
    @Override
    public AccountInfo getAccountInfoByLoginId(String loginId) {
        String userNick = LoginUtils.loginId2EnAliIntLongId(loginId);
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userNick);
        AccountInfoIcbu accountInfoIcbu = getIcbuAccount(account);
        return transferAccountInfo(account, accountInfoIcbu);
    }

    /**
     * Chains a synchronous aliId-to-loginId lookup with the blocking network fetch in BizMember,
     * so this should be treated as a slow call. The TrackFrom label only tags the lookup.
     */
    @Override
    public ContactInfo getAccountInfoByRelationAliId(String aliId) {
        String loginId = HermesInterface.getInstance().syncGetLoginIdByAliId(aliId, new TrackFrom("getAccountInfoByRelation"));
        return BizMember.getAccountInfoByRelation(loginId);
    }

    /**
     * Tries the cache first. On a miss, it reads the account's user id and accepts it only when it
     * is non-null and non-zero. For example, login id "abc" with user id 12345 yields "12345" and
     * caches it, so the next call returns from the map without touching the account layer. Misses
     * are not cached, so unknown ids are looked up again each time.
     */
    @Override
    public String getAliIdByLoginId(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            return null;
        }

        String aliId = sAliIdByLoginIdCache.get(loginId);
        if (!TextUtils.isEmpty(aliId)) {
            return aliId;
        }

        String nick = LoginUtils.loginId2EnAliIntLongId(loginId);
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(nick);
        if (account != null && account.getUserId() != null && account.getUserId() != 0) {
            aliId = String.valueOf(account.getUserId());
            sAliIdByLoginIdCache.put(loginId, aliId);
        }
        return aliId;
    }

    @Override
    public ContactInfo getAccountInfoByRelation(String loginId) {
        return BizMember.getAccountInfoByRelation(loginId);
    }

    /**
     * The access token exposed to callers is the fore account's Mtop session id.
     */
    @Override
    public String getCurrentAccountAccessToken() {
        IAccount account = _getCurrentAccount();
        if (account == null) {
            return null;
        }
        return account.getMtopSid();
    }

    @Override
    public String getCurrentAccountAlid() {
        AccountInfoIcbu account = _getCurrentIcbuAccount();
        if (account == null) {
            return null;
        }

        // An aliId of 0 in the local record is treated as missing rather than as a real id.
        long aliId = account.aliId;
        // fall back to the fore account's aliId when the cached one is missing
        if (aliId == 0) {
            AccountEntity accountEntity = AccountManager.getInstance().getForeAccount();
            return accountEntity != null ? accountEntity.getStrAliId() : null;
        }
        return String.valueOf(aliId);
    }

    @Override
    public BuyerInfoPojo getBuyerInfo() {
        return super.getBuyerInfo();
    }

    @Override
    public String getCurrentAccountCountry() {
        AccountInfoIcbu account = _getCurrentIcbuAccount();
        if (account == null) {
            return null;
        }

        return account.country;
    }

    @Override
    public CountryInfo getCountryCodeForResult(Intent data, int typeCode) {
        return super.getCountryCodeForResult(data, typeCode);
    }

    @Override
    public String getCurrentAccountEmail() {
        AccountInfoIcbu account = _getCurrentIcbuAccount();
        if (account == null) {
            return null;
        }

        return account.email;
    }

    @Override
    public AccountInfo getCurrentAccountInfo() {
        IAccount account = _getCurrentAccount();
        AccountInfoIcbu accountInfoIcbu = _getCurrentIcbuAccount();
        return transferAccountInfo(account, accountInfoIcbu);
    }

    @Override
    public String getCurrentAccountLoginId() {
        // Falls back to the fore account's nick only when the ICBU record exists but has no
        // loginId. If that fallback account is also null, the null loginId is returned.
        AccountInfoIcbu account = _getCurrentIcbuAccount();
        if (account != null) {
            if (account.loginId == null) {
                IAccount currentAccount = _getCurrentAccount();
                if (currentAccount != null) {
                    return currentAccount.getNick();
                }
            }
            return account.loginId;
        }
        return null;
    }

    @Override
    public String getCurrentAccountMemberId() {
        AccountInfoIcbu account = _getCurrentIcbuAccount();
        if (account == null) {
            return null;
        }

        return account.memberId;
    }

    @Override
    public String getCurrentAccountServiceType() {
        return super.getCurrentAccountServiceType();
    }

    /**
     * Distinguishes two failure cases: 0 means there is no current record, and -1 means the stored
     * value is not a parsable long. A null vaccountId also makes parseLong throw
     * NumberFormatException, so it yields -1 as well; for example, "123" gives 123 and "abc" gives
     * -1.
     */
    @Override
    public long getCurrentAccountVaccountId() {
        AccountInfoIcbu account = _getCurrentIcbuAccount();
        if (account == null) {
            return 0L;
        }

        try {
            return Long.parseLong(account.vaccountId);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * Needs both the fore account and its ICBU record. Unlike getCurrentAccountAlid, an aliId of 0
     * is not replaced here and comes out as "0".
     */
    @Override
    public LoginInfo getCurrentLoginInfo() {
        IAccount oauthAccount = _getCurrentAccount();
        AccountInfoIcbu accountInfo = _getCurrentIcbuAccount();
        if (oauthAccount == null || accountInfo == null) {
            return null;
        }

        LoginInfo loginInfo = new LoginInfo();
        loginInfo.accessToken = oauthAccount.getMtopSid();
        loginInfo.aliId = String.valueOf(accountInfo.aliId);
        loginInfo.loginId = accountInfo.loginId;
        return loginInfo;
    }

    /**
     * Never returns null. Logged-in accounts without a local ICBU record are skipped, so the
     * result can be shorter than the account manager's list.
     */
    @Override
    public List<AccountInfo> getLoginAccountList() {
        List<Account> sddAccountList = AccountManager.getInstance().queryLoginedList();
        if (sddAccountList == null) {
            return new ArrayList<>();
        }

        List<AccountInfo> result = new ArrayList<>();
        for (Account account : sddAccountList) {
            AccountInfoIcbu accountInfoIcbu = getIcbuAccount(account);
            AccountInfo accountInfo = transferAccountInfo(account, accountInfoIcbu);
            if (accountInfo == null) {
                continue;
            }
            result.add(accountInfo);
        }
        return result;
    }

    /**
     * Rejects empty and non-digit ids before touching the cache. A digit string beyond the long
     * range makes Long.parseLong throw NumberFormatException to the caller.
     */
    @Override
    public String getLoginIdByAliId(String aliId) {
        if (TextUtils.isEmpty(aliId) || !TextUtils.isDigitsOnly(aliId)) {
            return null;
        }

        String loginId = sLoginIdByAliIdCache.get(aliId);
        if (!TextUtils.isEmpty(loginId)) {
            return loginId;
        }

        long aliIdLong = Long.parseLong(aliId);
        // An aliId of "0" is treated as no account rather than being looked up.
        if (aliIdLong == 0) {
            return null;
        }

        AccountEntity accountEntity = AccountManager.getInstance().getAccount(aliIdLong);
        if (accountEntity == null) {
            return null;
        }

        loginId = accountEntity.getNick();
        // Only non-empty nicks are cached, so an account found without a nick is looked up again
        // on the next call.
        if (!TextUtils.isEmpty(loginId)) {
            sLoginIdByAliIdCache.put(aliId, loginId);
        }
        return loginId;

    }

    @Override
    public String getDefaultLoginId() {
        return super.getDefaultLoginId();
    }

    @Override
    public String getDecryptedAliId(Context context) {
        return super.getDecryptedAliId(context);
    }

    @Override
    public void getHavanaSsoTokenAsync(TokenCallback callback) {
    }

    @Override
    public String getHavanaSsoToken(String host) {
        return null;
    }

    /**
     * Prefers the fore account's session id. When there is no fore account, it falls back to the
     * session held by the Login class.
     */
    @Override
    public String getLoginSid() {
        IAccount oauthAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (oauthAccount != null) {
            return oauthAccount.getMtopSid();
        } else {
            return Login.getSid();
        }
    }

    @Override
    @Deprecated
    public boolean hasAccountLogin() {
        IAccount oauthAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        return oauthAccount != null;
    }

    /**
     * Converts to the long-nick form and checks for an online account under it in AccountManager.
     * A logged-in-but-offline state is not distinguished from no account.
     */
    @Override
    public boolean hasAccountLogin(String loginId) {
        String longNick = LoginUtils.loginId2EnAliIntLongId(loginId);
        return AccountManager.getInstance().getOnlineAccount(longNick) != null;
    }

    /**
     * An empty, non-numeric, zero or unknown aliId gives a null login id, which is passed on to
     * hasAccountLogin as is.
     */
    @Override
    public boolean isAccountLogin(String aliId) {
        String loginId = getLoginIdByAliId(aliId);
        return hasAccountLogin(loginId);
    }

    @Override
    public boolean isIfmSellerByCache() {
        return super.isIfmSellerByCache();
    }

    @Override
    public void jumpToChangePasswordPage(Context context) {
        super.jumpToChangePasswordPage(context);
    }

    @Override
    public void jumpToEmailVerifyPage(Context context) {
        super.jumpToEmailVerifyPage(context);
    }

    @Override
    public void jumpToEmailVerifyPage(Context context, boolean verified) {
        super.jumpToEmailVerifyPage(context, verified);
    }

    /**
     * The action is ignored, and a Context that is not an Activity makes this a no-op.
     */
    @Override
    public void jumpToPageMemberLogin(Context context, String action) {
        if (context instanceof Activity) {
            ContainerRouter.getsInstance().router((Activity) context, "enalibaba://signInSupplier");
        }
    }

    @Override
    public void jumpToRegisterPage(Activity activity) {
        super.jumpToRegisterPage(activity);
    }

    /**
     * The request code is handed to startActivityForResult, so the country choice comes back
     * through the calling activity's result callback.
     */
    @Override
    public void jumpToRegisterCountryListForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(AliUserRegisterCountryListActivity.getCallingIntent(activity, false), requestCode);
    }

    /**
     * The context is unused. Only the fore account is logged out, by its long nick, and nothing
     * happens when there is none.
     */
    @Override
    public void logout(Context context) {
        IAccount account = _getCurrentAccount();
        if (account == null) {
            return;
        }

        CoreApiImpl.getInstance().getAccountBehalfImpl().logout(account.getLongNick());
    }

    @Override
    public void navMemberInfoByScene(Context context, String scene) {
    }

    @Override
    public void registerAuthLifecycleListener(AuthLifecycleListener listener) {
        AuthLifeCycleCenter.getInstance().registerAuthLifecycleListener(listener);
    }

    @Override
    public void unregisterAuthLifecycleListener(AuthLifecycleListener listener) {
        AuthLifeCycleCenter.getInstance().unregisterAuthLifecycleListener(listener);
    }

    @Override
    public void registerEmailVerifyListener(EmailVerifyListener listener) {
        AuthLifeCycleCenter.getInstance().registerEmailVerifyListener(listener);
    }

    @Override
    public void registerLoginCancelListener(LoginCancelListener listener) {
        AuthLifeCycleCenter.getInstance().registerLoginCancelListener(listener);
    }

    @Override
    public void registerLoginPageOpenListener(LoginPageOpenListener listener) {
        AuthLifeCycleCenter.getInstance().registerLoginPageOpenListener(listener);
    }

    @Override
    public boolean requestIfmSellerSync() {
        return super.requestIfmSellerSync();
    }

    @Override
    public void setDefaultLoginId(String value) {
        super.setDefaultLoginId(value);
    }

    /**
     * The intent is ignored. The route opens on the activity tracked as topmost, and nothing
     * happens if none is tracked or its reference has been cleared.
     */
    @Override
    public void startMemberSignInPage(Intent intent) {
        Reference current = ActivityTraceHelper.getInstance().getTopActivity();
        Activity activity = current == null ? null : (Activity) current.get();
        if (activity != null) {
            ContainerRouter.getsInstance().router(activity, "enalibaba://signInSupplier");
        }
    }

    @Override
    public void startMemberSignInPage(Bundle bundle) {
        // Same as the Intent overload: the bundle is not forwarded to the route.
        Reference current = ActivityTraceHelper.getInstance().getTopActivity();
        Activity activity = current == null ? null : (Activity) current.get();
        if (activity != null) {
            ContainerRouter.getsInstance().router(activity, "enalibaba://signInSupplier");
        }
    }

    @Override
    public void startMemberSignInPage(Context context) {
        if (context instanceof Activity) {
            ContainerRouter.getsInstance().router((Activity) context, "enalibaba://signInSupplier");
        }
    }

    @Override
    public void startMemberSignInPage(Context context, String action, Bundle bundle, int flag) {
        if (context instanceof Activity) {
            ContainerRouter.getsInstance().router((Activity) context, "enalibaba://signInSupplier");
        }
    }

    /**
     * The request code and request parameters are not forwarded, so the route is opened like a
     * plain navigation from this activity.
     */
    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode) {
        ContainerRouter.getsInstance().router(activity, "enalibaba://signInSupplier");
    }

    @Override
    public void startMemberSignInPage(Context ctx, final MemberRequestParams requestParams) {
        if (ctx instanceof Activity) {
            ContainerRouter.getsInstance().router((Activity) ctx, "enalibaba://signInSupplier");
        }
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode) {
        // fragment.getActivity() is passed as is, so a fragment that is not attached hands a null
        // activity to the router.
        ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://signInSupplier");
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode, final MemberRequestParams requestParams) {
        ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://signInSupplier");
    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode, final MemberRequestParams requestParams) {
        ContainerRouter.getsInstance().router(activity, "enalibaba://signInSupplier");
    }

    @Override
    public void updateUserRecentActionTime() {
        super.updateUserRecentActionTime();
    }

    @Override
    public String getForeAccountLongNick() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
    }

    @Override
    public String getLongNickByUserId(long userId) {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(userId);
    }

    @Override
    public boolean editAccountInfo(String firstName, String lastName, String portraitPath) {
        return super.editAccountInfo(firstName, lastName, portraitPath);
    }

    @Override
    public void clearHavanaSsoToken() {
        super.clearHavanaSsoToken();
    }

    /**
     * Merges the session-level account with its stored ICBU profile into the SDK's AccountInfo
     * shape, returning null if either side is missing. Most fields are copied straight across, and
     * aliId is stringified, so 0 becomes "0".
     */
    private AccountInfo transferAccountInfo(IAccount account, AccountInfoIcbu accountInfoIcbu) {
        if (account == null || accountInfoIcbu == null) {
            return null;
        }

        AccountInfo ret = new AccountInfo();
        ret.accessToken = account.getMtopSid();
        ret.address = accountInfoIcbu.address;
        ret.aliId = String.valueOf(accountInfoIcbu.aliId);
        ret.businessTypes = accountInfoIcbu.businessTypes;
        ret.companyName = accountInfoIcbu.companyName;
        ret.firstName = accountInfoIcbu.firstName;
        ret.lastName = accountInfoIcbu.lastName;
        ret.country = accountInfoIcbu.country;
        ret.department = accountInfoIcbu.department;
        ret.faxArea = accountInfoIcbu.faxArea;
        ret.faxCountry = accountInfoIcbu.faxCountry;
        ret.faxNum = accountInfoIcbu.faxNum;
        ret.gender = accountInfoIcbu.gender;
        ret.jobTitle = accountInfoIcbu.jobTitle;
        ret.loginId = accountInfoIcbu.loginId;
        ret.memberId = accountInfoIcbu.memberId;
        ret.mobileNO = accountInfoIcbu.mobileNO;
        ret.originalPortraitPath = accountInfoIcbu.originalPortraitPath;
        ret.personStatus = accountInfoIcbu.personStatus;
        ret.phoneArea = accountInfoIcbu.phoneArea;
        ret.phoneCountry = accountInfoIcbu.phoneCountry;
        ret.phoneNum = accountInfoIcbu.phoneNum;
        ret.portraitPath = accountInfoIcbu.portraitPath;
        ret.serverLocation = accountInfoIcbu.serverLocation;
        ret.serviceType = accountInfoIcbu.serviceType;
        try {
            // A null or non-numeric vaccountId becomes -1 instead of failing the whole conversion.
            // For example, "42" gives 42 and null gives -1.
            ret.vaccountId = Long.parseLong(accountInfoIcbu.vaccountId);
        } catch (Exception e) {
            ret.vaccountId = -1L;
        }

        ret.zip = accountInfoIcbu.zip;
        ret.joiningYears = accountInfoIcbu.joiningYears;
        ret.countryFullName = accountInfoIcbu.countryFullName;
        ret.email = accountInfoIcbu.email;
        ret.hasTAService = accountInfoIcbu.hasTAService;
        ret.haveQuotePrivilege = accountInfoIcbu.haveQuotePrivilege;
        try {
            // isAdmin is exposed as its string form, so a true flag becomes "true".
            ret.isAdmin = String.valueOf(accountInfoIcbu.isAdmin);
        } catch (Exception e) {
            ret.isAdmin = String.valueOf(false);
        }
        ret.isGoldSupplier = accountInfoIcbu.isGoldSupplier;
        ret.isVMAccount = accountInfoIcbu.isVMAccount;
        ret.hasCertificated = accountInfoIcbu.hasCertificated;
        return ret;
    }

    @Nullable
    private IAccount _getCurrentAccount() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
    }

    @Deprecated
    @Nullable
    private AccountInfoIcbu _getCurrentIcbuAccount() {
        IAccount currentAccount = _getCurrentAccount();
        return getIcbuAccount(currentAccount);
    }

    @Deprecated
    private AccountInfoIcbu getIcbuAccount(IAccount rawAccount) {
        if (rawAccount == null) {
            return null;
        } else {
            Long userId = rawAccount.getUserId();
            return CoreApiImpl.getInstance().getIcbuAccountBehalfImpl().getIcbuAccountInfoFromLocal(userId);
        }
    }
}
