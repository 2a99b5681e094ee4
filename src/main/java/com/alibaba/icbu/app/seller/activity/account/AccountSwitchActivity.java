/*
 * Shows the user's saved accounts in a vertical list with an "add account" footer, and lets the
 * user switch to, log out of, or remove an account. The presenter loads the list and removes
 * entries, and reports back through the view callbacks, which refill the adapter or show a toast.
 * A tap runs the switch as a job on the network queue. It logs in with the tapped entry's stored
 * tokens and re-saves that entry locally, and on success the callback updates the session and
 * tracking and opens the main screen. A long press logs out of the active entry or asks before
 * removing another one.
 */
package com.alibaba.icbu.app.seller.activity.account;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizMutiAccountLocal;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.user.UserSession;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.account.adapter.AccountSwitchAdapter;
import com.alibaba.icbu.app.seller.activity.account.presenter.AccountSwitchPresenter;
import com.alibaba.icbu.app.seller.business.AccountSwitchAgent;
import com.alibaba.icbu.app.seller.service.CollectOnlineEventService;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.SignInUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * The router opens this screen through the scheme host accountSwitch.
 */
@RouteScheme(scheme_host = "accountSwitch")
public class AccountSwitchActivity extends BaseActivity implements View.OnClickListener, AccountSwitchPresenter.IViewCallback, OnItemClickListener {

    private RecyclerViewExtended mRecyclerView;
    private AccountSwitchAdapter mAdapter;
    private AccountSwitchPresenter mPresenter;
    /**
     * Each tap's switch job sets this to its own listener, so only the most recent one is held for
     * onDestroy to unregister.
     */
    public AuthLifecycleListener mLoginAuthLifecycleListener;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mRecyclerView = (RecyclerViewExtended) this.findViewById(R.id.recycler_view_activity_account_switch);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new AccountSwitchAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        // No account list has been set yet; the entries arrive later through
        // onRequestAccountListInfo.
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(this);
        // The footer is inflated without a parent and attached below the list; its button is
        // handled in onClick.
        View footerView = LayoutInflater.from(this).inflate(R.layout.view_account_switch_root, null);
        footerView.findViewById(R.id.add_account_tv_account_switch_root).setOnClickListener(this);
        mRecyclerView.addFooterView(footerView);
        // The activity is passed twice, and the presenter's results come back through the
        // IViewCallback methods below.
        mPresenter = new AccountSwitchPresenter(this, this);
        mPresenter.requestAccountListInfo();
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.multiple_account_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_account_switch;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and cached in the inherited field, so every click event on this
        // page reports the same page info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("account_manage");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // The loading dialog is closed only by the success or error callback, and only while the
        // activity is not finishing.
        showDialogLoading();
        Async.on(this, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                // The item is looked up on the worker thread; a null entry makes the job return
                // false, which shows the failure toast.
                MutiLoginAccountEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    AccountInfo oldAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                    // With no current login there are no old tokens to restore if the switch
                    // fails, so the switch is refused.
                    if(oldAccountInfo == null) {
                        return false;
                    }else {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "multiple_account_manage_change", new TrackMap().addMap("resourceOwnerId", entity.loginId));

                        // The current login id and tokens are kept so the temporary account info
                        // can be put back on failure.
                        String oldLoginId = oldAccountInfo.loginId;
                        String oldAccessToken = oldAccountInfo.accessToken;
                        String oldRefreshToken = oldAccountInfo.refreshToken;

                        // If syncing with the tapped entry's token fails, the job stops here,
                        // before any account state has changed.
                        if(!CollectOnlineEventService.getInstance().syncBizUserLogin(AccountSwitchActivity.this, entity.accessToken)) {
                            return false;
                        }
                        // The token is final so the listener below can update its accessToken
                        // while the login is still running.
                        final AccessToken token = new AccessToken();
                        token.accessToken = entity.accessToken;
                        token.resourceOwnerId = entity.loginId;
                        token.accessTokenTimeout = entity.accessTokenTimeOut;
                        token.authorizedTimeLocal = entity.authorizedTimeLocal;
                        token.refreshToken = entity.refreshToken;
                        token.aliId = entity.aliId;
                        // While the login runs, a token refreshed for the same account (same
                        // login id) replaces the one being used. Failed refreshes and other
                        // accounts are ignored.
                        mLoginAuthLifecycleListener = new AuthLifecycleListener() {
                            @Override
                            public void onAccountLogin(String aliId, String loginId, boolean isSuccess) {
                            }

                            @Override
                            public void onAccountLogout(String aliId, String loginId) {
                            }

                            @Override
                            public void onPostAccountLoadFinished(boolean hasAccountLogin) {
                            }

                            @Override
                            public void onRefreshAccessToken(String aliId, String loginId, String accessToken, boolean isSuccess) {
                                if (isSuccess && !TextUtils.isEmpty(accessToken)
                                        && TextUtils.equals(loginId, token.resourceOwnerId)) {
                                    token.accessToken = accessToken;
                                }
                            }
                        };
                        // Registered before the login call, so a token refreshed during the login
                        // is picked up.
                        MemberInterface.getInstance().registerAuthLifecycleListener(mLoginAuthLifecycleListener);

                        // The temporary account info is switched before the login call and
                        // restored if the login fails or throws.
                        BizMember.getInstance().updateAccountInfoTemp(token.resourceOwnerId, token.accessToken, token.refreshToken);
                        AccountInfo accountInfo;
                        try {
                            accountInfo = BizMember.getInstance().memberAccountLoginWithAccessToken(token, true);
                        } catch (Exception e) {
                            // Rethrowing sends the exception to the error callback, which tracks
                            // the failure and shows the toast.
                            BizMember.getInstance().updateAccountInfoTemp(oldLoginId, oldAccessToken, oldRefreshToken);
                            throw e;
                        }
                        // The listener is only needed while the login runs, so it is removed as
                        // soon as the call returns.
                        if(mLoginAuthLifecycleListener != null) {
                            MemberInterface.getInstance().unregisterAuthLifecycleListener(mLoginAuthLifecycleListener);
                        }
                        if(accountInfo != null) {
                            // Background logout work runs before the local account store is
                            // rewritten for the new account.
                            BaseHelper.logoutBackgroundAction(getContext(), true);
                            BizMutiAccountLocal.getInstance().resetActiveStatus();
                            // The stored entry is deleted by email and then saved again from the
                            // login result, instead of being edited in place.
                            BizMutiAccountLocal.getInstance().deleteAccount(accountInfo.email);// 先删除

                            // Every field is copied from the login result rather than the tapped
                            // entry, so the saved entry holds the tokens the login returned.
                            MutiLoginAccountEntity accountEntity = new MutiLoginAccountEntity();
                            accountEntity.isActive = true;// 更新状态
                            accountEntity.loginId = accountInfo.loginId;
                            accountEntity.email = accountInfo.email;
                            accountEntity.vaccountId = accountInfo.vaccountId;
                            accountEntity.memberId = accountInfo.memberId;
                            accountEntity.aliId = accountInfo.aliId;
                            accountEntity.portraitPath = accountInfo.portraitPath;
                            accountEntity.accessToken = accountInfo.accessToken;
                            accountEntity.accessTokenTimeOut = accountInfo.accessTokenTimeOut;
                            accountEntity.authorizedTimeLocal = accountInfo.authorizedTimeLocal;
                            accountEntity.refreshToken = accountInfo.refreshToken;
                            accountEntity.firstName = accountInfo.firstName;
                            accountEntity.lastName = accountInfo.lastName;

                            BizMutiAccountLocal.getInstance().saveNewAccount(accountEntity);// 重新保存

                            return true;
                        }else {
                            // A null login result puts the old login id and tokens back and
                            // reports failure.
                            BizMember.getInstance().updateAccountInfoTemp(oldLoginId, oldAccessToken, oldRefreshToken);
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean result) {
                // When the activity is already finishing, no UI work is done and the dialog is not
                // touched.
                if (!isFinishing()) {
                    dismissDialogLoading();
                    if (!result) {
                        // The entry is read again by position only so the failure event can carry
                        // its login id.
                        MutiLoginAccountEntity entity = mAdapter.getItem(position);
                        if(entity != null) {
                            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "multiple_account_manage_change_failure", new TrackMap().addMap("resourceOwnerId", entity.loginId));
                        }
                        Toast.makeText(AccountSwitchActivity.this, getString(R.string.auth_fail_switch), Toast.LENGTH_SHORT).show();
                    } else {
                        // The account is re-read from BizMember rather than taken from the job.
                        // Without a non-empty aliId nothing more happens: the dialog closes and no
                        // toast is shown.
                        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.aliId)) {
                            UserSession.getInstance().onLogin(AppContext.getInstance().getContext(), accountInfo);

                            if (StringUtil.isNotBlank(accountInfo.aliId)) {
                                // A tracking failure is only printed, so the rest of the login
                                // steps still run.
                                try {
                                    BusinessTrackInterface.getInstance().onUserUpdate(accountInfo.loginId, accountInfo.aliId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AliMotuUtil.setMotuCrashUserNick(accountInfo.loginId);
                            }

                            // 记录用户行为
                            SignInUtil.recordUserAction();
                            CollectOnlineEventService.getInstance().reportUserLoginEvent(getApplicationContext(), null);

                            // 新账号登录后打开通知栏
                            Global.getSettingMgr().saveSettingBoolean("open_noti_widget", true);

                            // The main screen is opened only after the session, tracking and
                            // notification setting are updated.
                            FlowUtil.launchMainActivity(AccountSwitchActivity.this);
                        }
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (!isFinishing()) {
                    // This path covers any exception from the job, including the login exception
                    // rethrown after the temporary account info is restored.
                    MutiLoginAccountEntity entity = mAdapter.getItem(position);
                    if(entity != null) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "multiple_account_manage_change_failure", new TrackMap().addMap("resourceOwnerId", entity.loginId));
                    }
                    dismissDialogLoading();
                    Toast.makeText(AccountSwitchActivity.this, getString(R.string.auth_fail_switch), Toast.LENGTH_SHORT).show();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public boolean onItemLongClick(View v, final int position) {
        // The return value is true only when the pressed entry is the active account.
        boolean isActive = false;
        MutiLoginAccountEntity entity = mAdapter.getItem(position);
        if (entity != null && entity.isActive) {
            isActive = true;
            // Long-pressing the active account starts the logout flow instead of a removal.
            AccountSwitchAgent.readyLogOut(this, getPageInfo());
        } else if (position < mAdapter.getItemCount()) {
            final DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setTextContent(getString(R.string.account_switch_delete_account));
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
            dialogConfirm.setConfirmPositiveColorRes(R.color.color_standard_B2_6);
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int resultCode) {
                    // Only the confirm button acts; cancel or dismiss leaves the account in place.
                    if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                        // With no network a toast is shown and no removal is requested.
                        if (!isNetworkConnected()) {
                            showToastMessage(R.string.info_sub_his_detail_network_unav, Toast.LENGTH_SHORT);
                            return;
                        }
                        if (mPresenter != null) {
                            // The entry is read by position when the user confirms, not when the
                            // dialog was opened.
                            mPresenter.requestRemoveAccount(getPageInfo(), mAdapter.getItem(position));
                        }
                    }
                }
            });
            dialogConfirm.show();
        }
        // Non-active entries return false even when the confirmation dialog was shown.
        return isActive;
    }

    @Override
    public void onRequestAccountListInfo(ArrayList<MutiLoginAccountEntity> list) {
        // Replaces the whole list and redraws it; this runs after the first load and again after
        // each removal.
        mAdapter.setArrayList(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestAccountListInfoFailed(Exception e) {
        // The exception's own message is preferred; a null exception or an empty message falls
        // back to the generic error text.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
        } else {
            showToastMessage(R.string.error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestRemoveAccountSuccess() {
        showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
        if (mPresenter != null) {
            // The list is reloaded after a removal so the removed entry disappears from the
            // screen.
            mPresenter.requestAccountListInfo();
        }
    }

    @Override
    public void onRequestRemoveAccountFailed(Exception e) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
        } else {
            showToastMessage(R.string.error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer's add-account button uses this listener.
        switch (v.getId()) {
            case R.id.add_account_tv_account_switch_root:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "multiple_account_manage_add", null);
                // Opens the login flow that adds another account to the saved list.
                FlowUtil.launchLoginAccountSwitch(AccountSwitchActivity.this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the auth listener from the last switch job, in case it is still registered.
        if(mLoginAuthLifecycleListener != null){
            MemberInterface.getInstance().unregisterAuthLifecycleListener(mLoginAuthLifecycleListener);
        }
        if (mPresenter != null) {
            // The presenter is released and cleared, so the null checks in the dialog and removal
            // callbacks skip it afterwards.
            mPresenter.onDestory();
            mPresenter = null;
        }
    }
}
