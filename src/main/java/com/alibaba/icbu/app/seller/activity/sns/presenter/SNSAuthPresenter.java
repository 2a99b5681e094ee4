/*
 * Links a seller's LinkedIn, Pinterest and Facebook accounts for promotion. requestSNSCheckTask
 * fetches binding status in the background and passes the whitelisted platforms to
 * ICheckAuthModel. requestAuthPlatform then runs the chosen platform's login, after a VPN warning
 * dialog where needed. A returned token starts SNSBindAccountTask, which binds the account on the
 * server and repeats the status check on success. The host must forward onActivityResult so the
 * platform presenters see login results, and must call onDestroy, after which isActivityUnable
 * makes every late callback return early.
 */
package com.alibaba.icbu.app.seller.activity.sns.presenter;

import android.alibaba.share.authorization.FacebookAuthPresenter;
import android.alibaba.share.authorization.LinkInAuthPresenter;
import android.alibaba.share.authorization.PinterestAuthPresenter;
import android.alibaba.share.listener.SNSAuthCallback;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.biz.BizSNSPopularize;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthType;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSBindingStatusData;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.List;

public class SNSAuthPresenter {
    /**
     * Host screen; nulled in onDestroy, which makes isActivityUnable true for any callback or task
     * step that runs afterwards.
     */
    private ActivityParentSecondary mActivity;
    private ICheckAuthModel mCheckModel;
    private IAuthResultCallback mAuthResultCallback;
    /**
     * Marks a status check in flight; set in onPreExecute and cleared in onPostExecute only while
     * the activity is usable, otherwise by onDestroy.
     */
    private boolean isSNSCheckRequesting = false;

    private SNSCheckTask mSNSCheckTask;
    /**
     * Built on the first VPN warning and reused for later ones; onDestroy dismisses and drops it.
     */
    private DialogConfirm mDialogVpnConfirm;

    /**
     * Receives the filtered platform list after each status check, including an empty list when
     * the request failed.
     */
    public interface ICheckAuthModel {
        void onAuthPlatform(ArrayList<SNSAuthModel> authModelList);
    }

    /**
     * Notified when login or binding fails, in addition to the toast the presenter shows itself.
     */
    public interface IAuthResultCallback {
        void onAuthFailed();
    }

    /**
     * Calls getInstance on each platform presenter with the activity before any login runs; no
     * failure callback is set, so failures only show toasts.
     */
    public SNSAuthPresenter(ActivityParentSecondary pActivity, ICheckAuthModel pCheckAuthModel){
        mCheckModel = pCheckAuthModel;
        mActivity = pActivity;
        getPinterestAuthPresenter();
        LinkInAuthPresenter.getInstance(mActivity);
        FacebookAuthPresenter.getInstance(mActivity);
    }

    /**
     * Same setup as the two-argument constructor, plus the failure callback used by the login and
     * bind steps.
     */
    public SNSAuthPresenter(ActivityParentSecondary pActivity, ICheckAuthModel pCheckAuthModel, IAuthResultCallback pAuthResultCallback){
        mCheckModel = pCheckAuthModel;
        mAuthResultCallback = pAuthResultCallback;
        mActivity = pActivity;
        getPinterestAuthPresenter();
        LinkInAuthPresenter.getInstance(mActivity);
        FacebookAuthPresenter.getInstance(mActivity);
    }

    /**
     * Only Pinterest has a connect step; it is forwarded to that presenter.
     */
    public void onConnect(Context context) {
        PinterestAuthPresenter pinterestAuthPresenter = getPinterestAuthPresenter();
        pinterestAuthPresenter.onConnect(context);
    }


    /**
     * Releases the platform presenters through the application context, then clears all
     * references; after this, pending auth callbacks and bind tasks return early because mActivity
     * is null.
     */
    public void onDestroy(){
        if(mActivity !=null) {
            LinkInAuthPresenter.getInstance(mActivity.getApplicationContext()).onDestroy();
            getPinterestAuthPresenter().onDestroy();
            FacebookAuthPresenter.getInstance(mActivity.getApplicationContext()).onDestroy();
        }
        if(mDialogVpnConfirm != null){
            if(mDialogVpnConfirm.isShowing()){
                mDialogVpnConfirm.dismiss();
            }
            mDialogVpnConfirm = null;
        }
        mCheckModel = null;
        mAuthResultCallback = null;
        mActivity = null;
        // Cancels only a check still running; both branches end with the task reference dropped.
        if(mSNSCheckTask != null && isSNSCheckRequesting){
            mSNSCheckTask.cancel(true);
            isSNSCheckRequesting = false;
            mSNSCheckTask = null;
        } else {
            mSNSCheckTask = null;
        }
    }
    /**
     * Skipped while isSNSCheckRequesting is set, to avoid overlapping status requests from one
     * presenter.
     */
    public void requestSNSCheckTask(){
        if(!isSNSCheckRequesting){
            mSNSCheckTask = new SNSCheckTask();
            mSNSCheckTask.execute(2);
        }
    }
    class SNSCheckTask extends AsyncTask<Void, Void, ArrayList<SNSAuthModel>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSNSCheckRequesting = true;
        }

        @Override
        protected ArrayList<SNSAuthModel> doInBackground(Void... params) {
            ArrayList<SNSAuthModel> snsAuthModelList = new ArrayList<>();
            List<SNSBindingStatusData> snsBindingStatusDataList = null;
            // Any failure is logged and treated as no bindings, so the UI receives an empty list
            // rather than null.
            try {
                snsBindingStatusDataList = BizSNSPopularize.getInstance().checkSNSBindingStatus();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            if(snsBindingStatusDataList == null)
                snsBindingStatusDataList = new ArrayList<>();

            if(snsBindingStatusDataList != null){
                for (SNSBindingStatusData snsBindingStatusData : snsBindingStatusDataList) {
                    // Only platforms accepted by SNSAuthType.isWhiteList become models; for
                    // example three statuses with one not whitelisted yield two models in server
                    // order.
                    if(SNSAuthType.isWhiteList(snsBindingStatusData.getSnsPlatform())){
                        SNSAuthModel snsAuthModel = new SNSAuthModel(snsBindingStatusData);
                        snsAuthModelList.add(snsAuthModel);
                    }
                }
            }
            return snsAuthModelList;
        }

        @Override
        protected void onPostExecute(ArrayList<SNSAuthModel> pResultList) {
            super.onPostExecute(pResultList);
            // When the screen is gone this returns before clearing the flag or notifying;
            // onDestroy has already reset the flag.
            if(isActivityUnable()){
                return;
            }
            isSNSCheckRequesting = false;
            if(mCheckModel != null){
                mCheckModel.onAuthPlatform(pResultList);
            }
        }
    }


    private boolean isActivityUnable(){
        return (mActivity == null || mActivity.isFinishing());
    }

    /**
     * Entry point when the user picks a platform; isRebinding travels unchanged to the bind
     * request. A null model or a dead activity is ignored.
     */
    public void requestAuthPlatform(final SNSAuthModel pModel, final boolean isRebinding){
        if(pModel == null || isActivityUnable()){
            return ;
        }

        // Platforms flagged as VPN first show a warning, and login starts only if the user
        // confirms.
        if(pModel.isVpn()){
            showVpnHelpDialog(pModel, isRebinding);
        } else {
            launchModel(pModel, isRebinding);
        }
    }

    /**
     * Starts the login matching pModel.type; any other type does nothing. On success each branch
     * reads the token back from the platform presenter and starts the bind task; on failure it
     * notifies mAuthResultCallback and shows a generic error toast.
     */
    private void launchModel(final SNSAuthModel pModel, final boolean isRebinding) {
        if(pModel.type == SNSAuthType.LINKED_IN){
            LinkInAuthPresenter linkInAuthPresenter = LinkInAuthPresenter.getInstance(mActivity);
            linkInAuthPresenter.onLoginAuth(mActivity, new SNSAuthCallback() {
                @Override
                public void authSuccess(String pKey, String pSecret, String resultJson) {
                    if(isActivityUnable()){
                        return;
                    }
                    String authToken = LinkInAuthPresenter.getInstance(mActivity).getAuthToken();
                    long accessTokenDeathTimestamp = LinkInAuthPresenter.getInstance(mActivity).getAuthExpiresTime();
                    // LinkedIn binding needs both a token and a positive expiry time, sent as a
                    // decimal string; if either is missing, no bind runs and no failure is
                    // reported.
                    if(!TextUtils.isEmpty(authToken) && accessTokenDeathTimestamp > 0) {
                        requestSNSBindAccountTask(pModel, authToken, String.valueOf(accessTokenDeathTimestamp), isRebinding);
                    }
                }

                @Override
                public void authFail(String resultJson) {
                    if(isActivityUnable()){
                        return;
                    }
                    if(mAuthResultCallback != null){
                        mAuthResultCallback.onAuthFailed();
                    }
                    mActivity.showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);

                }
            }, true);
        } else if(pModel.type == SNSAuthType.PINTEREST){
            getPinterestAuthPresenter().onLoginAuth(mActivity, new SNSAuthCallback() {
                @Override
                public void authSuccess(String pKey, String pSecret, String resultJson) {
                    if(isActivityUnable()){
                        return;
                    }
                    String authToken = getPinterestAuthPresenter().getAccessToken();
                    if(!TextUtils.isEmpty(authToken)) {
                        // Pinterest binds with the token alone and no expiry value.
                        requestSNSBindAccountTask(pModel, authToken, null, isRebinding);
                    }
                }

                @Override
                public void authFail(String resultJson) {
                    if(isActivityUnable()){
                        return;
                    }
                    if(mAuthResultCallback != null){
                        mAuthResultCallback.onAuthFailed();
                    }
                    mActivity.showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);

                }
            });
        } else if(pModel.type == SNSAuthType.FACEBOOK){
            FacebookAuthPresenter facebookAuthPresenter = FacebookAuthPresenter.getInstance(mActivity);
            facebookAuthPresenter.onLoginAuth(mActivity, new SNSAuthCallback() {

                @Override
                public void authSuccess(String pKey, String pSecret, String resultJson) {
                    if(isActivityUnable()){
                        return;
                    }
                    String authToken = FacebookAuthPresenter.getInstance(mActivity).getAuthToken();
                    if(!TextUtils.isEmpty(authToken)) {
                        // Facebook binds through a separate server call that takes the Facebook
                        // user id, so no expiry is passed.
                        requestSNSBindAccountTask(pModel, authToken, null, isRebinding);
                    }
                }

                @Override
                public void authFail(String resultJson) {
                    if(isActivityUnable()){
                        return;
                    }
                    if(mAuthResultCallback != null){
                        mAuthResultCallback.onAuthFailed();
                    }
                    mActivity.showToastMessage(R.string.messenger_businesscard_tips_unknow, Toast.LENGTH_SHORT);


                }
            });
        }
    }

    /**
     * Each call starts a new bind task, with no guard against binds overlapping.
     */
    private void requestSNSBindAccountTask(SNSAuthModel pModel, String pSnsToken, String pAccessTokenDeathTimestamp, boolean isRebinding) {
        new SNSBindAccountTask(pModel, pSnsToken, pAccessTokenDeathTimestamp, isRebinding)
            .execute(2);
    }

    class SNSBindAccountTask extends AsyncTask<Void, Void, Boolean>{
        private String snsToken;
        private String accessTokenDeathTimestamp;
        private SNSAuthModel snsAuthModel;
        private boolean rebinding;
        /**
         * Filled only in the Facebook branch; for other platforms it is still null when passed to
         * the access-token bind call.
         */
        private String userId;

        public SNSBindAccountTask(SNSAuthModel pModel, String pSnsToken, String pAccessTokenDeathTimestamp, boolean isRebinding){
            snsAuthModel = pModel;
            snsToken = pSnsToken;
            accessTokenDeathTimestamp = pAccessTokenDeathTimestamp;
            rebinding = isRebinding;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if(snsAuthModel.getType() == SNSAuthType.FACEBOOK){
                    userId = FacebookAuthPresenter.getInstance(mActivity).getUserId();
                    return BizSNSPopularize.getInstance().bindSNSAccount(snsAuthModel.getSnsMember(),snsAuthModel.getSnsPlatform(), snsToken, rebinding, userId);
                } else {
                    return BizSNSPopularize.getInstance().bindAccountByAccessToken(snsAuthModel.getSnsPlatform(), snsAuthModel.getSnsMember(), snsToken, userId, accessTokenDeathTimestamp);
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Network and server-status exceptions are logged and count as a failed bind.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No loading dialog is shown if the screen is gone; onPostExecute repeats the check
            // before dismissing it.
            if(isActivityUnable()){
                return;
            }
            mActivity.showDialogLoading();
        }

        @Override
        protected void onPostExecute(Boolean pResult) {
            super.onPostExecute(pResult);
            if(isActivityUnable()){
                return;
            }
            mActivity.dismissDialogLoading();

            String trackName = null;
            String event = null;
            // Platform name for tracking; it stays null for any other type.
            if(snsAuthModel.type == SNSAuthType.FACEBOOK){
                trackName = "facebook";
            } else if(snsAuthModel.type == SNSAuthType.LINKED_IN){
                trackName = "linkedin";
            } else if(snsAuthModel.type == SNSAuthType.PINTEREST){
                trackName = "pinterest";
            }
            // Null or false counts as failure. Success repeats the status check so the list shows
            // the new binding, and failure also notifies mAuthResultCallback; both outcomes are
            // tracked under SNSAuthManageList with the platform name.
            if(pResult !=null && pResult == true){
                event = "sns_auth_success";
                requestSNSCheckTask();
                mActivity.showToastMessage(R.string.sns_popularize_share_auth_success, Toast.LENGTH_SHORT);
            } else {
                mActivity.showToastMessage(R.string.sns_popularize_share_auth_error , Toast.LENGTH_SHORT);
                if(mAuthResultCallback != null){
                    mAuthResultCallback.onAuthFailed();
                }
                event = "sns_auth_failed";
            }
            BusinessTrackInterface.getInstance().onClickEvent("SNSAuthManageList",event, new TrackMap("trackName",trackName));
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; every result goes to all three
     * platform presenters whatever the request code, and is dropped after destroy or finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(isActivityUnable()){
            return;
        }
        LinkInAuthPresenter.getInstance(mActivity).onAuthActivityResult(mActivity, requestCode, resultCode, data);
        getPinterestAuthPresenter().onAuthActivityResult(requestCode, resultCode, data);
        FacebookAuthPresenter.getInstance(mActivity).onAuthActivityResult(requestCode, resultCode, data);

    }

    /**
     * Looked up on each use with the current activity and an app id string rather than held in a
     * field.
     */
    private PinterestAuthPresenter getPinterestAuthPresenter(){
        return PinterestAuthPresenter.getInstance(mActivity, "YOUR_PINTEREST_APP_ID");
    }


    /**
     * Reuses one dialog but replaces its click listener on each call, so confirming launches the
     * latest requested model and rebinding flag; any other button does nothing.
     */
    private void showVpnHelpDialog(final SNSAuthModel pModel, final boolean isRebinding) {
        if(isActivityUnable()){
            return ;
        }
        if(mDialogVpnConfirm == null){
            mDialogVpnConfirm = new DialogConfirm(mActivity)
                    .setCustomTitle(mActivity.getString(R.string.sns_popularize_share_vpn_warning))
                    .setTextContent(mActivity.getString(R.string.sns_popularize_overseas_network_notice))
                    .setConfirmLabel(mActivity.getString(R.string.sns_popularize_continue))
                    .setCancelLabel(mActivity.getString(R.string.sns_popularize_cancel))
                    .setConfirmPositiveColorRes(R.color.color_standard_B2_8);
        }
        mDialogVpnConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    launchModel(pModel, isRebinding);
                }
            }
        });
        // Avoids showing the dialog again when it is already visible, for example after a double
        // tap.
        if(!mDialogVpnConfirm.isShowing())
            mDialogVpnConfirm.show();
    }
}
