/*
 * Connects the member SDK's MemberInterface to this app's account layer by answering its
 * current-account queries from the fore account held by the account behalf in CoreApiImpl. Each
 * query reads the fore account again at call time. The ICBU-specific fields come from the local
 * ICBU record looked up by that account's user id, so they are only available when both exist.
 * Some overrides pass straight to the MemberInterface versions, while others have empty bodies or
 * return null or false, so those SDK features do nothing through this class. Logout is routed to
 * the account behalf using the fore account's long nick.
 */
package com.taobao.daldafen.core.account;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.authlife.EmailVerifyListener;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.authlife.LoginPageOpenListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.LoginInfo;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.BuyerInfoPojo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.CountryInfo;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * alimember-> ImplInterface
 */
public class MemberInterfaceImpl extends MemberInterface {

    static {
        ReportUtil.by(-2019829926);
    }

    @Override
    public boolean hasAccountLogin() {
        // Only the fore account is checked, so true here does not promise that
        // getCurrentAccountInfo or other values backed by the local ICBU record return data.
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() != null;
    }

    @Override
    public String getCurrentAccountAccessToken() {
        // The access token handed to the SDK is the fore account's mtop sid; it is null when no
        // fore account is set.
        IAccount foreAccount =  findForeAccount();
        if (foreAccount == null) {
            return null;
        }
        return foreAccount.getMtopSid();
    }

    @Override
    public long getCurrentAccountVaccountId() {
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (accountInfoIcbu == null) {
            return 0;
        }
        // vaccountId is held as text. A null or non-numeric value gives -1; 0 is returned only when
        // there is no fore account or no local record. Example: "123" yields 123.
        try {
            return Long.parseLong(accountInfoIcbu.vaccountId);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    public String getCurrentAccountAlid() {
        // Null when there is no fore account or no local record; otherwise aliId is turned into
        // text with String.valueOf.
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (accountInfoIcbu == null) {
            return null;
        }
        return String.valueOf(accountInfoIcbu.aliId);
    }

    @Override
    public void registerLoginCancelListener(LoginCancelListener loginCancelListener) {
        // The listener registration and sign-in overloads that call super keep the MemberInterface
        // behaviour unchanged.
        super.registerLoginCancelListener(loginCancelListener);
    }

    @Override
    public void unregisterLoginCancelListener(LoginCancelListener loginCancelListener) {
        super.unregisterLoginCancelListener(loginCancelListener);
    }

    @Override
    public void registerLoginPageOpenListener(LoginPageOpenListener loginPageOpenListener) {
        super.registerLoginPageOpenListener(loginPageOpenListener);
    }

    @Override
    public void unregisterLoginPageOpenListener(LoginPageOpenListener loginPageOpenListener) {
        super.unregisterLoginPageOpenListener(loginPageOpenListener);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int i) {
        super.startMemberSignInPageForResult(fragment, i);
    }

    @Override
    public void startMemberSignInPage(Bundle bundle) {
        super.startMemberSignInPage(bundle);
    }

    @Override
    public void startMemberSignInPage(Intent intent) {
        super.startMemberSignInPage(intent);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int i, MemberRequestParams memberRequestParams) {
        super.startMemberSignInPageForResult(fragment, i, memberRequestParams);
    }

    /**
     * Empty body: opening sign-in from a bare Context does nothing here, unlike the Bundle,
     * Intent, Fragment and four-argument Context overloads, which call super.
     */
    @Override
    public void startMemberSignInPage(Context context) {

    }

    @Override
    public void startMemberSignInPage(Context context, MemberRequestParams memberRequestParams) {

    }

    @Override
    public void startMemberSignInPage(Context context, String s, Bundle bundle, int i) {
        super.startMemberSignInPage(context, s, bundle, i);
    }

    /**
     * The Activity-based sign-in requests also have empty bodies, so nothing is started and no
     * result is delivered for them.
     */
    @Override
    public void startMemberSignInPageForResult(Activity activity, int i) {

    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int i, MemberRequestParams memberRequestParams) {

    }

    @Override
    public String getHavanaSsoTokenWithThrowable(String s) throws Exception {
        return super.getHavanaSsoTokenWithThrowable(s);
    }

    /**
     * Only the throwing variant above reaches super; the sync and non-throwing calls return null,
     * and the async call does nothing, so its callback is never invoked.
     */
    @Override
    public String getHavanaSsoTokenSyncWithThrowable(String s) throws Exception {
        return null;
    }

    @Override
    public String getHavanaSsoToken(String s) {
        return null;
    }

    @Override
    public void getHavanaSsoTokenAsync(TokenCallback tokenCallback) {

    }

    @Override
    public void clearHavanaSsoToken() {
        super.clearHavanaSsoToken();
    }

    @Override
    public String getCurrentAccountServiceType() {
        return super.getCurrentAccountServiceType();
    }

    /**
     * Login id, country, email and member id all follow one pattern: null without a fore account
     * or a local record, otherwise the field as stored.
     */
    @Override
    public String getCurrentAccountLoginId() {
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (accountInfoIcbu == null) {
            return null;
        }
        return accountInfoIcbu.loginId;
    }

    /**
     * Smart lock is reported as off whatever the account state.
     */
    @Override
    public boolean isSmartLockEnabled() {
        return false;
    }

    /**
     * Empty body: no login page is opened from this entry point.
     */
    @Override
    public void jumpToPageMemberLogin(Context context, String s) {

    }

    @Override
    public String getCurrentAccountCountry() {
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (accountInfoIcbu == null) {
            return null;
        }
        return accountInfoIcbu.country;
    }

    @Override
    public PurposeOrderAuthResult checkPurposeOrderAuth(String s, String s1, String s2, String s3) {
        return super.checkPurposeOrderAuth(s, s1, s2, s3);
    }

    /**
     * Auth lifecycle listeners are neither stored nor passed to super, so they get no callbacks
     * through this class.
     */
    @Override
    public void registerAuthLifecycleListener(AuthLifecycleListener authLifecycleListener) {

    }

    @Override
    public void unregisterAuthLifecycleListener(AuthLifecycleListener authLifecycleListener) {

    }

    @Override
    public String getCurrentAccountEmail() {
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (accountInfoIcbu == null) {
            return null;
        }
        return accountInfoIcbu.email;
    }

    @Override
    public String getCurrentAccountMemberId() {
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (accountInfoIcbu == null) {
            return null;
        }
        return accountInfoIcbu.memberId;
    }

    @Override
    public AccountInfo getCurrentAccountInfo() {
        // Both sources must be present; a fore account without a local ICBU record yields null
        // rather than a partly filled object.
        IAccount foreAccount =  findForeAccount();
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (foreAccount == null || accountInfoIcbu == null) {
            return null;
        }

        // The token comes from the fore account and every other field from the local ICBU record.
        // aliId and isAdmin are turned into text with String.valueOf, and vaccountId is parsed to
        // a number, a null or non-numeric vaccountId giving -1.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.accessToken = foreAccount.getMtopSid();
        accountInfo.address = accountInfoIcbu.address;
        accountInfo.aliId = String.valueOf(accountInfoIcbu.aliId);
        accountInfo.businessTypes = accountInfoIcbu.businessTypes;
        accountInfo.companyName = accountInfoIcbu.companyName;
        accountInfo.firstName = accountInfoIcbu.firstName;
        accountInfo.lastName = accountInfoIcbu.lastName;
        accountInfo.country = accountInfoIcbu.country;
        accountInfo.department = accountInfoIcbu.department;
        accountInfo.faxArea = accountInfoIcbu.faxArea;
        accountInfo.faxCountry = accountInfoIcbu.faxCountry;
        accountInfo.faxNum = accountInfoIcbu.faxNum;
        accountInfo.gender = accountInfoIcbu.gender;
        accountInfo.jobTitle = accountInfoIcbu.jobTitle;
        accountInfo.loginId = accountInfoIcbu.loginId;
        accountInfo.memberId = accountInfoIcbu.memberId;
        accountInfo.mobileNO = accountInfoIcbu.mobileNO;
        accountInfo.originalPortraitPath = accountInfoIcbu.originalPortraitPath;
        accountInfo.personStatus = accountInfoIcbu.personStatus;
        accountInfo.phoneArea = accountInfoIcbu.phoneArea;
        accountInfo.phoneCountry = accountInfoIcbu.phoneCountry;
        accountInfo.phoneNum = accountInfoIcbu.phoneNum;
        accountInfo.portraitPath = accountInfoIcbu.portraitPath;
        accountInfo.serverLocation = accountInfoIcbu.serverLocation;
        accountInfo.serviceType = accountInfoIcbu.serviceType;
        try {
            accountInfo.vaccountId = Long.parseLong(accountInfoIcbu.vaccountId);
        } catch (NumberFormatException e) {
            accountInfo.vaccountId = -1L;
        }
        accountInfo.zip = accountInfoIcbu.zip;
        accountInfo.joiningYears = accountInfoIcbu.joiningYears;
        accountInfo.countryFullName = accountInfoIcbu.countryFullName;
        accountInfo.email = accountInfoIcbu.email;
        accountInfo.hasTAService = accountInfoIcbu.hasTAService;
        accountInfo.haveQuotePrivilege = accountInfoIcbu.haveQuotePrivilege;
        accountInfo.isAdmin = String.valueOf(accountInfoIcbu.isAdmin);
        accountInfo.isGoldSupplier = accountInfoIcbu.isGoldSupplier;
        accountInfo.isVMAccount = accountInfoIcbu.isVMAccount;
        return accountInfo;
    }

    @Override
    public LoginInfo getCurrentLoginInfo() {
        IAccount foreAccount =  findForeAccount();
        AccountInfoIcbu accountInfoIcbu = getCurrentIcbuAccountInfo();
        if (foreAccount == null || accountInfoIcbu == null) {
            return null;
        }

        // Only the token, aliId and loginId are set; the other LoginInfo fields keep whatever a
        // new LoginInfo holds.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.accessToken = foreAccount.getMtopSid();
        loginInfo.aliId = String.valueOf(accountInfoIcbu.aliId);
        loginInfo.loginId = accountInfoIcbu.loginId;

        return loginInfo;
    }

    /**
     * The refresh, edit, relation lookup, buyer info and default login id calls below defer to the
     * MemberInterface versions unchanged.
     */
    @Override
    public boolean syncRefreshCurrentLoginInfo() {
        return super.syncRefreshCurrentLoginInfo();
    }

    @Override
    public boolean editAccountInfo(String s, String s1, String s2) {
        return super.editAccountInfo(s, s1, s2);
    }

    @Override
    public ContactInfo getAccountInfoByRelation(String s) {
        return super.getAccountInfoByRelation(s);
    }

    /**
     * Lookup by login id is not served here and always yields null.
     */
    @Override
    public AccountInfo getAccountInfoByLoginId(String s) {
        return null;
    }

    @Override
    public BuyerInfoPojo getBuyerInfo() {
        return super.getBuyerInfo();
    }

    @Override
    public String getDecryptedAliId(Context context) {
        return super.getDecryptedAliId(context);
    }

    @Override
    public void setDefaultLoginId(String s) {
        super.setDefaultLoginId(s);
    }

    @Override
    public String getDefaultLoginId() {
        return super.getDefaultLoginId();
    }

    /**
     * Empty body: nothing is set up from the Application, because the other methods read
     * CoreApiImpl on each call and need no setup.
     */
    @Override
    protected void init(Application application) {

    }

    @Override
    public void logout(Context context) {
        // The context is not used; logout is keyed by the fore account's long nick, and the call
        // does nothing when no fore account is set.
        IAccount foreAccount = findForeAccount();
        if (foreAccount == null) {
            return;
        }
        CoreApiImpl.getInstance().getAccountBehalfImpl().logout(foreAccount.getLongNick());
    }


    /**
     * The trade assurance, country code, email verification, password and registration calls go to
     * super, and any exception from super propagates.
     */
    @Override
    public SellerTaInfo checkSellerTradeAssurancePrivilege() throws Exception {
        return super.checkSellerTradeAssurancePrivilege();
    }

    @Override
    public void updateUserRecentActionTime() {
        super.updateUserRecentActionTime();
    }

    @Override
    public Intent buildStartIntentForCountryCodeSelected(Activity activity) {
        return super.buildStartIntentForCountryCodeSelected(activity);
    }

    @Override
    public CountryInfo getCountryCodeForResult(Intent intent, int i) {
        return super.getCountryCodeForResult(intent, i);
    }

    @Override
    public void jumpToEmailVerifyPage(Context context) {
        super.jumpToEmailVerifyPage(context);
    }

    @Override
    public void jumpToEmailVerifyPage(Context context, boolean b) {
        super.jumpToEmailVerifyPage(context, b);
    }

    @Override
    public void jumpToChangePasswordPage(Context context) {
        super.jumpToChangePasswordPage(context);
    }

    @Override
    public void registerEmailVerifyListener(EmailVerifyListener listener) {
        super.registerEmailVerifyListener(listener);
    }

    @Override
    public void unregisterEmailVerifyListener(EmailVerifyListener listener) {
        super.unregisterEmailVerifyListener(listener);
    }

    @Override
    public void jumpToRegisterPage(Activity activity) {
        super.jumpToRegisterPage(activity);
    }

    @Override
    public boolean requestIfmSellerSync() {
        return super.requestIfmSellerSync();
    }

    @Override
    public boolean isIfmSellerByCache() {
        return super.isIfmSellerByCache();
    }

    /**
     * Push message reads are ignored, and read tracing always reports false.
     */
    @Override
    public void readPushMessage(String s, String s1) {

    }

    @Override
    public boolean readPushedMessageTrace(String s, String s1, String s2) {
        return false;
    }

    /**
     * Single access point to the fore account; it returns whatever the account behalf holds at
     * this moment, possibly null.
     */
    @Nullable
    private IAccount findForeAccount() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
    }

    /**
     * Looks up the locally stored ICBU profile for the fore account's user id; it returns null
     * without a fore account, and otherwise passes on whatever the local lookup gives.
     */
    @Nullable
    private AccountInfoIcbu getCurrentIcbuAccountInfo() {
        IAccount foreAccount = findForeAccount();
        if (foreAccount == null) {
            return null;
        }
        return CoreApiImpl.getInstance().getIcbuAccountBehalfImpl().getIcbuAccountInfoFromLocal(foreAccount.getUserId());
    }


}
