/*
 * Loads the locally bound accounts, or removes one of them, off the main thread and reports the
 * outcome to a view callback. Each request shows the activity's loading dialog and runs its job on
 * the network queue through Async. On success or error it then dismisses the dialog and calls the
 * matching IViewCallback method. It skips all of this once the activity is gone or finishing. The
 * activity and callback fields are shared by both requests and cleared by onDestory, after which
 * pending results are dropped.
 */
package com.alibaba.icbu.app.seller.activity.account.presenter;

import android.alibaba.member.sdk.biz.BizMutiAccountLocal;
import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.service.CollectOnlineEventService;

import java.util.ArrayList;
import java.util.Collections;

public class AccountSwitchPresenter {
    /**
     * Both fields become null after onDestory, and the result handlers check them before use.
     */
    IViewCallback mCallback;
    ActivityParentBase mActivity;

    public AccountSwitchPresenter(ActivityParentBase activity, IViewCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * Hands the stored account list, possibly null, to onRequestAccountListInfo, or the thrown
     * exception to onRequestAccountListInfoFailed.
     */
    public void requestAccountListInfo() {
        if (mActivity != null) {
            mActivity.showDialogLoading();
        }

        Async.on(mActivity, new Job<ArrayList<MutiLoginAccountEntity>>() {
            @Override
            public ArrayList<MutiLoginAccountEntity> doJob() throws Exception {
                ArrayList<MutiLoginAccountEntity> accountEntities = BizMutiAccountLocal.getInstance().getBindAccountList();
                if (accountEntities != null) {
                    // Reverses in place, so a stored list [a, b, c] reaches the callback as [c, b,
                    // a].
                    Collections.reverse(accountEntities);
                }
                return accountEntities;
            }
        }).success(new Success<ArrayList<MutiLoginAccountEntity>>() {
            @Override
            public void result(ArrayList<MutiLoginAccountEntity> accountEntities) {
                // Returns before dismissing the dialog when the screen is gone or finishing, so a
                // destroyed screen receives no view calls.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (mActivity != null) {
                    mActivity.dismissDialogLoading();
                }

                if (mCallback != null) {
                    mCallback.onRequestAccountListInfo(accountEntities);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (mActivity != null) {
                    mActivity.dismissDialogLoading();
                }


                if(mCallback != null) {
                    mCallback.onRequestAccountListInfoFailed(e);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Reports success only when the server logout returns true, after which the local record keyed
     * by the account's email is deleted. A null account yields false and so the failure callback
     * with a null exception.
     */
    public void requestRemoveAccount(final PageTrackInfo trackPageInfo, final MutiLoginAccountEntity account) {
        if (mActivity != null) {
            mActivity.showDialogLoading();
        }

        Async.on(mActivity, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                if (account != null) {
                    // Records the delete click from the background job, before the logout call is
                    // made.
                    BusinessTrackInterface.getInstance().onClickEvent(trackPageInfo,
                            "multiple_account_manage_delete",
                            new TrackMap().addMap("resourceOwnerId", account.loginId));

                    boolean isSuccess = CollectOnlineEventService.getInstance().syncBizUserLogout(mActivity,
                            account.accessToken);
                    if (!isSuccess) {
                        return false;
                    } else {
                        // Local deletion follows a successful server logout only, so a failed
                        // logout leaves the account in the stored list.
                        BizMutiAccountLocal.getInstance().deleteAccount(account.email);
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean isSuccess) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (mActivity != null) {
                    mActivity.dismissDialogLoading();
                }

                if (mCallback != null) {
                    // A null Boolean is treated like false.
                    if (isSuccess != null && isSuccess) {
                        mCallback.onRequestRemoveAccountSuccess();
                    } else {
                        if (account != null) {
                            BusinessTrackInterface.getInstance().onClickEvent(trackPageInfo,
                                    "multiple_account_manage_delete_failure",
                                    new TrackMap().addMap("resourceOwnerId", account.loginId));
                        }
                        // Passes null because this failure comes from a false result, not from an
                        // exception.
                        mCallback.onRequestRemoveAccountFailed(null);
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (mActivity != null) {
                    mActivity.dismissDialogLoading();
                }

                if (mCallback != null) {
                    BusinessTrackInterface.getInstance().onClickEvent(trackPageInfo,
                            "multiple_account_manage_delete_failure",
                            new TrackMap().addMap("resourceOwnerId", account.loginId));
                    mCallback.onRequestRemoveAccountFailed(e);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call when the screen is destroyed. Clearing both references makes any pending success or
     * error handler return early.
     */
    public void onDestory() {
        mActivity = null;
        mCallback = null;
    }


    /**
     * Implemented by the view. Each request ends in at most one method of its success and failure
     * pair.
     */
    public interface IViewCallback {
        void onRequestAccountListInfo(ArrayList<MutiLoginAccountEntity> entityList);

        void onRequestAccountListInfoFailed(Exception e);

        void onRequestRemoveAccountSuccess();

        void onRequestRemoveAccountFailed(Exception e);
    }

}
