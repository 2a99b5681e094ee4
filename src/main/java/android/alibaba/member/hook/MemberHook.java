package android.alibaba.member.hook;

import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;

/**
 * The application's part in the member module (see MemberManager.initMemberModule): its options,
 * its account set-up at start, and what it does on log-in and log-out. The sign-in code steps and
 * the account source default to BizMember.
 */
public abstract class MemberHook {

    public abstract MemberModuleOptions buildMemberModuleOptions();

    /**
     * Sets up the account caches and the logged-in account; runs off the main thread at start.
     */
    public abstract void initAppMemberEnv();

    public abstract void onLogoutCallback();

    public abstract void onLoginCallback(String accountId, String loginId);

    public abstract boolean isAutoSignInAvailableForCurrentUser();

    public abstract boolean isMemberProfilePageAvailableForCurrentUser();

    public AccountInfo getExtLoginAccountInfo() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    public AutoSignInResult onNotifyAutoSignInCode(String autoSignInCode) throws Exception {
        return BizMember.getInstance().notifyAutoSignInCode(autoSignInCode);
    }

    public AutoSignInResult onConfirmAutoSignInCode(String autoSignInCode) throws Exception {
        return BizMember.getInstance().confirmAutoSignInCode(autoSignInCode);
    }

    public AutoSignInResult onCancelAutoSignInCode(String autoSignInCode) throws Exception {
        return BizMember.getInstance().cancelAutoSignInCode(autoSignInCode);
    }

    /**
     * Called after a forced log-out (the token could not be refreshed); nothing more by default.
     */
    public void forceLogout() {
    }
}
