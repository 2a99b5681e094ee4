/*
 * Adapts the MemberInterface contract to the member SDK. Account queries read the logged-in
 * AccountInfo from the BizMember singleton, and network calls are forwarded to BizMember or
 * BizSourcingSupport. Sign-in navigation builds Intents for ActivityMemberSignIn, while auth
 * lifecycle listeners are kept by the AuthLifeCycleCenter singleton rather than here. SDK calls
 * that throw InvokeException or ServerStatusException are caught and logged, so callers get false
 * or null instead; getHavanaSsoTokenWithThrowable and checkSellerTradeAssurancePrivilege are the
 * ones that let failures propagate. The only state this class holds is an in-memory default login
 * id.
 */
package android.alibaba.member.interfaceimpl;

import android.alibaba.member.AliSourcingMemberRouteImpl;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityRegisterCountryList;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.freecallauth.FreecallAuthUtil;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class MemberInterfaceImpl extends MemberInterface {

    /**
     * Kept only in memory by this instance, written by setDefaultLoginId and read by
     * getDefaultLoginId; it stays null until something sets it.
     */
    private String mDefaultLoginId;

    @Override
    protected void init(Application application) {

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
    public void readPushMessage(final String accountId, final String pushMessageId) {
        PushMessageUtils.readPushMessage(accountId, pushMessageId);
    }

    @Override
    public boolean readPushedMessageTrace(String member_id, String push_trace_id,
                                          String push_message_url) {
        // Returns the SDK's answer; an InvokeException or ServerStatusException is logged and the
        // method falls through to false, so false also covers a failed request.
        try {
            return BizSourcingSupport.getInstance().readPushedMessageTrace(member_id, push_trace_id, push_message_url);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return false;//default value
    }

    @Override
    public void readOneTouchMessage(final String accountId, final String oneTouchId, final String appPackageName) {
        PushMessageUtils.readOneTouchMessage(accountId, oneTouchId, appPackageName);
    }

    @Override
    public boolean hasAccountLogin() {
        // Answers through BizMember.isAccountLogin, which is a separate call from the
        // stored-AccountInfo lookup that hasAccountInfo performs.
        return BizMember.getInstance().isAccountLogin();
    }

    @Override
    public boolean hasAccountInfo() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo != null;
    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode) {
        // Passes null params, so no smart-lock extra is added to the Intent.
        startMemberSignInPageForResult(activity, requestCode, null);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode) {
        startMemberSignInPageForResult(fragment, requestCode, null);
    }

    @Override
    public void startMemberSignInPage(Context context) {
        // The cast pins the call to the MemberRequestParams overload; with null params no
        // smart-lock extra is set.
        startMemberSignInPage(context, (MemberRequestParams) null);
    }

    @Override
    public void startMemberSignInPageForResult(Activity activity, int requestCode, MemberRequestParams memberRequestParams) {
        Intent intent = new Intent(activity, ActivityMemberSignIn.class);
        if (memberRequestParams != null) {
            // The smart-lock flag is copied only when params are given; otherwise the extra is
            // absent from the Intent.
            intent.putExtra("_name_sign_in_need_smartlock_record", memberRequestParams.signInNeedSmartLockRecord);
        }
        // The result is delivered to the calling activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startMemberSignInPage(Context context, String targetScheme, Bundle targetScehemArgs, int flags) {
        // The superclass implementation runs first, and this method then launches the sign-in
        // activity in every case.
        super.startMemberSignInPage(context, targetScheme, targetScehemArgs, flags);
        Intent intent = new Intent(context, ActivityMemberSignIn.class);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!((context instanceof Activity))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The target scheme is put even when it is null, whereas the argument Bundle is added only
        // when present.
        intent.putExtra("_name_sign_in_target_scheme", targetScheme);
        if (targetScehemArgs != null) {
            intent.putExtra("_name_sign_in_target_args", targetScehemArgs);
        }
        context.startActivity(intent);
    }

    @Override
    public void startMemberSignInPageForResult(Fragment fragment, int requestCode, MemberRequestParams memberRequestParams) {
        // Builds the Intent from the fragment's context and starts it through the fragment, so the
        // result reaches the fragment's onActivityResult rather than the host activity's.
        Intent intent = new Intent(fragment.getContext(), ActivityMemberSignIn.class);
        if (memberRequestParams != null) {
            intent.putExtra("_name_sign_in_need_smartlock_record", memberRequestParams.signInNeedSmartLockRecord);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startMemberSignInPage(Context context, MemberRequestParams memberRequestParams) {
        Intent intent = new Intent(context, ActivityMemberSignIn.class);
        if (memberRequestParams != null) {
            intent.putExtra("_name_sign_in_need_smartlock_record", memberRequestParams.signInNeedSmartLockRecord);
        }
        // Same new-task rule as in the scheme-based overload above.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void jumpToRegisterCountryListForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityRegisterCountryList.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void jumpToPageMemberLogin(Context context, String loginExtraJsonString) {
        // Login by JSON extras is handed to the route implementation singleton instead of building
        // an Intent here.
        AliSourcingMemberRouteImpl.getInstance().jumpToPageMemberLogin(context, loginExtraJsonString);
    }

    @Override
    public String getCurrentAccountAccessToken() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        // Returns null rather than throwing when nobody is logged in; the other getCurrentAccount
        // accessors below use the same null check.
        return loginAccountInfo == null ? null : loginAccountInfo.accessToken;
    }

    @Override
    public String getHavanaSsoToken(String debugToken) {
        try {
            // On InvokeException or ServerStatusException the error is logged and null is
            // returned; getHavanaSsoTokenWithThrowable is the variant that exposes the cause.
            return BizMember.getInstance().getHavanaSsoToken(debugToken);
        } catch (InvokeException e) {
            e.printStackTrace();
        } catch (ServerStatusException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getHavanaSsoTokenWithThrowable(String debugToken) throws Exception {
        // Same SDK call as getHavanaSsoToken but without the catch, so failures reach the caller.
        return BizMember.getInstance().getHavanaSsoToken(debugToken);
    }

    @Override
    public long getCurrentAccountVaccountId() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        // 0 stands for no logged-in account, since a primitive long cannot be null.
        return loginAccountInfo == null ? 0 : loginAccountInfo.vaccountId;
    }

    @Override
    public String getCurrentAccountAlid() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo == null ? null : loginAccountInfo.aliId;
    }

    @Override
    public String getCurrentAccountServiceType() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo == null ? null : loginAccountInfo.serviceType;
    }

    @Override
    public String getCurrentAccountLoginId() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo == null ? null : loginAccountInfo.loginId;
    }

    @Override
    public String getCurrentAccountCountry() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo == null ? null : loginAccountInfo.country;
    }

    @Override
    public String getCurrentAccountEmail() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo == null ? null : loginAccountInfo.email;
    }

    @Override
    public String getCurrentAccountMemberId() {
        AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
        return loginAccountInfo == null ? null : loginAccountInfo.memberId;
    }

    @Override
    public AccountInfo getCurrentAccountInfo() {
        // Returns BizMember's object as is, so the result is null when no account is logged in.
        return BizMember.getInstance().getLoginAccountInfo();
    }

    @Override
    public AccountInfo getAccountInfoByLoginId(String loginId) {
        try {
            // Server or invocation failures are logged and turned into null, so null covers both a
            // failed request and any null the SDK itself returns.
            return BizMember.getInstance().getAccountInfoByLoginId(loginId);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean editAccountInfo(String loginId, String referId, String name) {
        try {
            // false is returned both when the SDK reports false and when the call throws.
            return BizMember.getInstance().editAccountInfo(loginId, referId, name);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public PurposeOrderAuthResult checkPurposeOrderAuth(String alibabaId, String orderId, String withType, String subGroupName) {
        try {
            // The catch below takes every Exception, including a ClassCastException from the body
            // cast, and leads to a null result.
            OceanServerResponse response = BizMember.getInstance().checkPurposeOrderAuth(
                    alibabaId, orderId, withType, subGroupName);
            if (response != null) {
                PurposeOrderAuthResult result = new PurposeOrderAuthResult();
                result.errorMsg = response.errorMsg;
                // The body is read as a Boolean and a missing body counts as false. Example: body
                // true gives responseCode 200; body false or absent gives 250. errorMsg is copied
                // either way.
                final Boolean flag = (Boolean) (response.getBody(Boolean.class));
                if (flag != null && flag) {
                    result.responseCode = 200;
                } else {
                    result.responseCode = 250;
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the response is null or any exception was caught.
        return null;
    }

    @Override
    public ContactInfo getAccountInfoByRelation(String loginId) {
        try {
            // Same logging-and-null handling as getAccountInfoByLoginId.
            return BizMember.getInstance().getAccountInfoByRelation(loginId);
        } catch (ServerStatusException e) {
            e.printStackTrace();
        } catch (InvokeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDecryptedAliId(Context context) {
        return BizMember.getInstance().getDecryptedAliId(context);
    }

    @Override
    public boolean isSmartLockEnabled() {
        return GlobalConfig.getInstance().isSmartLockEnabled();
    }

    @Override
    public FreecallAuthUtil newFreecallAuthInstance(final String accountId, final String country) {
        // Builds the class of the same simple name from the android.alibaba.member package, which
        // is assignable to the freecallauth FreecallAuthUtil return type.
        return new android.alibaba.member.FreecallAuthUtil(accountId, country);
    }

    @Override
    public String getDefaultLoginId() {
        return mDefaultLoginId;
    }

    @Override
    public void setDefaultLoginId(String loginId) {
        // Overwrites any earlier value; passing null clears it.
        this.mDefaultLoginId = loginId;
    }

    @Override
    public SellerTaInfo checkSellerTradeAssurancePrivilege() throws Exception {
        // Not wrapped in try/catch, so SDK failures propagate to the caller.
        return BizMember.getInstance().checkSellerTradeAssurancePrivilege();
    }

    @Override
    public void updateUserRecentActionTime() {
        // Passes false, whereas the login callback in MemberSupportInjection records the user
        // action with true.
        BizMember.getInstance().recordUserAction(false);
    }
}
