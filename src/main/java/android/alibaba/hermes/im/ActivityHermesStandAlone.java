/*
 * Entry page for standalone messaging that decides where to send the user once standalone
 * initialization is ready. While a loading dialog shows, it checks readiness at once and otherwise
 * polls every 50 ms on a handler, forwarding anyway once more than 2000 ms have passed since
 * creation. A logged-in member goes to the standalone IM page after the IM context logs in with
 * the account's credentials. Anyone else goes to a member login page without social login,
 * password recovery or registration, and then the page closes itself with an OK result.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.R;
import android.alibaba.hermes.config.HermesStandAloneLoginData;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.StandaloneLoginModel;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

public class ActivityHermesStandAlone extends ActivityParentSecondary {

    /**
     * Upper bound on the wait; the poll forwards on its first run after more than this many ms,
     * e.g. at about 2050 ms with a 50 ms step.
     */
    private static final long MAX_INTERVAL = 2000;
    private static final long INTERVAL = 50;
    private long mStartTimeMillis = 0;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        showDialogLoading();
        mStartTimeMillis = System.currentTimeMillis();
        if (HermesManager.isinitializeStandAloneFinished()){
            handlePageForward(isHermesMemberLogin());
        } else {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The time limit is checked before readiness, so after the cutoff the page
                    // forwards whether or not initialization has finished.
                    if(System.currentTimeMillis() - mStartTimeMillis > MAX_INTERVAL) {
                        //Cant Wait ,Any Way Intent
                        handlePageForward(isHermesMemberLogin());
                    } else {
                        if (HermesManager.isinitializeStandAloneFinished()) {
                            //Intent
                            handlePageForward(isHermesMemberLogin());
                        } else {
                            //Delay 50
                            if(mHandler != null){
                                // mHandler is null once onDestroy has run, which stops the poll
                                // from rescheduling itself.
                                mHandler.postDelayed(this, INTERVAL);
                            }
                        }
                    }
                }
            };
            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, INTERVAL);
        }
    }

    private void handlePageForward(boolean isLogin) {
        if (isLogin) {
            // 跳转到联系人页面
            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
            // The IM login happens only when account info is available; the IM page opens either
            // way.
            if (accountInfo != null) {
                ThalloContext.getInstance().doLogin(accountInfo.loginId, accountInfo.accessToken, null);
            }
            HermesStandAloneLoginData.startHermesStandAloneIM(ActivityHermesStandAlone.this);
        } else {
            StandaloneLoginModel standaloneLoginModel = new HermesStandAloneLoginData();
            Resources resources = ActivityHermesStandAlone.this.getResources();
            standaloneLoginModel.loginPageTitle = resources.getString(R.string.hermes_login_wx_title);
            standaloneLoginModel.loginAccountInputHint = resources.getString(R.string.hermes_login_wx_account_hint);
            standaloneLoginModel.loginPasswordInputHint = resources.getString(R.string.hermes_login_wx_password_hint);
            standaloneLoginModel.loginButtonText = resources.getString(R.string.hermes_login_wx_button);
            standaloneLoginModel.isSupportSnsLogin = false;
            standaloneLoginModel.isShowForgotPasswordEntry = false;
            standaloneLoginModel.isShowRegisterEntry = false;
            MemberInterface.getInstance().startStandaloneMemberLoginPage(ActivityHermesStandAlone.this, standaloneLoginModel);
        }
        // Both branches end here with an OK result and a slide transition, and the entry page
        // finishes so back navigation skips it.
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.anim_window_slide_up_in,
                R.anim.anim_window_slide_down_out);
        finish();
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_login_wx_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_stand_alone_entry;
    }

    private boolean isHermesMemberLogin() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll and clears both fields so that a poll already running cannot
        // post again; the loading dialog is dismissed after the base teardown.
        if (mRunnable != null && mHandler != null) {
            try {
                mHandler.removeCallbacks(mRunnable);
            } catch (Throwable t) {
                // Handler.removeCallbacks()执行有问题
            }
        }
        mRunnable = null;
        mHandler = null;
        super.onDestroy();
        dismissDialogLoading();
    }
}
