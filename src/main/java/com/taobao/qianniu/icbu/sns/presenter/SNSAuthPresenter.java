/*
 * Loads which social platforms the account can bind and opens a web authorization page for a
 * chosen platform. requestSNSCheckTask sends an async mtop request, keeps only whitelisted
 * platforms and passes the list to ICheckAuthModel. requestAuthPlatform first asks for
 * confirmation on VPN platforms, then builds an OAuth URL with a fresh state and starts
 * SNSWebviewActivity for a result. The host activity must forward onActivityResult here, where
 * RESULT_FIRST_USER starts a new check. onDestroy clears the activity and the callbacks, and every
 * entry point and callback checks isActivityUnable first.
 */
package com.taobao.qianniu.icbu.sns.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.sns.adapter.SNSWebviewActivity;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthType;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSBindingDataArray;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSBindingStatusData;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责处理授权流程：（被原生交互弹窗、网页授权窗）以弹层约定与webview页面进行对接
 */
public class SNSAuthPresenter {

    /**
     * Receives every check result, as a list that is empty on failure; onDestroy nulls it, so
     * callbacks test for null before using it.
     */
    private ICheckAuthModel mCheckModel;
    private boolean isSNSCheckRequesting = false;
    /**
     * Kept in a field so a repeated request can close the earlier dialog and onDestroy can dismiss
     * one that is still open.
     */
    private CoAlertDialog mDialogVpnConfirm;
    /**
     * Null after onDestroy; isActivityUnable treats null the same as a finishing activity.
     */
    private BaseFragmentActivity mActivity;
    private IAuthResultCallback mAuthResultCallback;

    /**
     * This constructor leaves mAuthResultCallback null.
     */
    public SNSAuthPresenter(BaseFragmentActivity activity, ICheckAuthModel model) {
        this.mCheckModel = model;
        this.mActivity = activity;
    }

    public SNSAuthPresenter(BaseFragmentActivity activity, ICheckAuthModel model, IAuthResultCallback authResultCallback) {
        this.mCheckModel = model;
        this.mAuthResultCallback = authResultCallback;
        this.mActivity = activity;
    }

    /**
     * Results come back later on mCheckModel.onAuthPlatform, not as a return value;
     * onActivityResult also calls this after the auth page returns.
     */
    public void requestSNSCheckTask() {
        requestAsyncSNSCheckTask();
    }

    /**
     * Requests the binding status with an empty param. System errors and errors are logged and
     * reach mCheckModel as an empty list.
     */
    private void requestAsyncSNSCheckTask(){
        AccountManager accountMgr = AccountManager.getInstance();
        JSONObject allParamJo = new JSONObject();
        try {
            allParamJo.put("api", "mtop.alibaba.intl.mobile.supplier.checkSnsAccountBindingStatus");
            allParamJo.put("param", "");
            allParamJo.put("ecode", "0");
            allParamJo.put("isHttps", "1");
            allParamJo.put("isSec", "0");
            allParamJo.put("post", "0");
            allParamJo.put("v", "1.0");

            // The anonymous listener reads mActivity and mCheckModel only when it runs, so a
            // response that arrives after onDestroy finds them null and delivers nothing.
            MtopWrapper.asyncRequestMtop(accountMgr.getCurrentAccount(), allParamJo, true,
                    new IRemoteBaseListener() {
                        @Override
                        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                            Log.e("jdoe","onSystemError i:"+i+" response:"+mtopResponse);
                            if(!isActivityUnable() && mCheckModel!=null){
                                mCheckModel.onAuthPlatform(new ArrayList<SNSAuthModel>());
                            }
                        }

                        @Override
                        public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                            // When the activity is gone, the success path returns before building
                            // the list.
                            if(isActivityUnable()){
                                return;
                            }
                            // 仅保留白名单中的平台
                            ArrayList<SNSAuthModel> legalAuthModels = new ArrayList<>();
                            List<SNSBindingStatusData> snsBindingStatusDataList = null;
                            // If the API call failed, the list stays null and mCheckModel receives
                            // an empty list, the same as on the error paths.
                            if(response!=null && response.isApiSuccess()){
                                JSONObject jo = response.getDataJsonObject();
                                // fastjson maps the data object onto SNSBindingDataArray; a null
                                // bindingStatus is handled by the null check below.
                                SNSBindingDataArray b = JSON.parseObject(jo.toString(), SNSBindingDataArray.class);
                                snsBindingStatusDataList = b.bindingStatus;
                            }

                            if(snsBindingStatusDataList !=null){
                                for(SNSBindingStatusData snsBindingStatusData : snsBindingStatusDataList){
                                    // Drops platforms that SNSAuthType does not whitelist; for
                                    // example, three statuses with one platform not on the list
                                    // give two models.
                                    if (SNSAuthType.isWhiteList(snsBindingStatusData.getSnsPlatform())) {
                                        legalAuthModels.add(new SNSAuthModel(snsBindingStatusData));
                                    }
                                }
                            }
                            if(mCheckModel!=null){
                                mCheckModel.onAuthPlatform(legalAuthModels);
                            }
                        }

                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {
                            Log.e("jdoe","onError i:"+i+" response:"+mtopResponse);
                            if(!isActivityUnable() && mCheckModel!=null){
                                mCheckModel.onAuthPlatform(new ArrayList<SNSAuthModel>());
                            }
                        }
                    }, true);

        } catch (JSONException e) {
            // Only the put calls can throw here, so in that case no request is sent and
            // mCheckModel never gets a callback.
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the VPN dialog and clears every reference so pending callbacks stop at
     * isActivityUnable and do not hold the activity.
     */
    public void onDestroy(){
        if (null != mDialogVpnConfirm && mDialogVpnConfirm.isShowing()) {
            mDialogVpnConfirm.dismiss();
        }
        this.mDialogVpnConfirm = null;
        this.mCheckModel = null;
        this.mAuthResultCallback = null;
        this.mActivity = null;
    }

    /**
     * A null model or an unusable activity is ignored silently; VPN platforms launch only after
     * the user confirms.
     */
    public void requestAuthPlatform(final SNSAuthModel model, final boolean needPost) {
        if(model == null){
            return;
        }
        if(isActivityUnable()){
            return;
        }
        if (model.isVpn()) {
            showVpnHelpDialog(model, needPost);
        } else {
            launchModel(model, needPost);
        }
    }

    private void showVpnHelpDialog(final SNSAuthModel model, final boolean needPost){
        if(isActivityUnable()){
            return;
        }
        // Closes any earlier dialog so only one is on screen and the field always refers to the
        // latest one.
        if (null != mDialogVpnConfirm && mDialogVpnConfirm.isShowing()) {
            mDialogVpnConfirm.dismiss();
        }
        mDialogVpnConfirm = new CoAlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.asc_sns_vpntiptitle))
                .setMessage(mActivity.getString(R.string.asc_sns_vpntipmsg))
                .setPositiveButton(mActivity.getString(R.string.continue_str), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue runs the same launch as the non-VPN path, with the model
                        // captured when the dialog was built.
                        launchModel(model, needPost);
                    }
                })
                .setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButtonColor(R.color.color_standard_B2_8)
                .show();
        // Shows the dialog again if the builder's show() did not leave it showing.
        if(!mDialogVpnConfirm.isShowing()){
            mDialogVpnConfirm.show();
        }
    }

    /**
     * Builds the authorization URL for the model's type and opens it in SNSWebviewActivity with
     * request code 1024; a type other than the three handled here launches nothing.
     */
    private void launchModel(SNSAuthModel model, boolean needPost){
        String url = "";
        SNSAuthType authType = model.type;
        // A fresh state per request; the web page takes the redirect only when it carries the same one.
        String state = UUID.randomUUID().toString();


        if (authType == SNSAuthType.LINKED_IN) {
            //[step1: oauth2/authorization]
            url = "https://www.linkedin.com/oauth/v2/authorization?" + "response_type=code&";
            //client_id
            url += "client_id=" + "YOUR_LINKEDIN_CLIENT_ID" + "&";
            //redirect_uri
            url += "redirect_uri=" + Uri.encode("https://www.marketplace.example/linked_in/authorize");
            url += "&state=" + state;
            //scope
            url += "&scope=w_member_social%20r_liteprofile";

            // The state also travels as an extra, so the webview gets the same value that is
            // embedded in the URL.
            Intent intent = new Intent(mActivity, SNSWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("state", state);
            // All three platforms use request code 1024; onActivityResult reacts only to the
            // result code.
            mActivity.startActivityForResult(intent, 1024);
        }
        else if (authType == SNSAuthType.PINTEREST) {
            //[step1: OAuth]
            url = "https://api.pinterest.com/oauth/?";
            //response_type
            url += "response_type=code" + "&";
            // client_id
            url += "client_id=" + "YOUR_PINTEREST_CLIENT_ID";

            url += "&state=" + state;
            //scope
            url += "&";
            url += "scope=";
            // Uri.encode turns the comma into %2C, which gives "read_public%2Cwrite_public".
            url += Uri.encode("read_public,write_public");
            //redirect_uri
            url += "&";
            url += "redirect_uri=";
            url += Uri.encode("https://www.marketplace.example/pinterest/authorize");

            Intent intent = new Intent(mActivity, SNSWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("state", state);
            mActivity.startActivityForResult(intent, 1024);
        }else if(authType == SNSAuthType.FACEBOOK){
            //[step1: oauth/authorization]
            url = "https://www.facebook.com/v2.11/dialog/oauth?";
            //client_id
            url += "client_id=" + "YOUR_FACEBOOK_APP_ID";
            //state
            url += "&state=" + state;
            //auth_type
            url += "&auth_type=reauthenticate";

            //scope
            url += "&scope=publish_actions&response_type=token";
            //redirect_uri
            url += "&redirect_uri=";
            // Unlike the other two platforms, this URL asks for response_type=token instead of a
            // code.
            url += Uri.encode("https://www.marketplace.example/facebook/authorize");
            Intent intent = new Intent(mActivity, SNSWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("state", state);
            mActivity.startActivityForResult(intent, 1024);
        }
    }

    /**
     * Every call shown here passes a non-null list, which is empty when the request fails or when
     * no platform is whitelisted.
     */
    public interface ICheckAuthModel {
        public void onAuthPlatform(ArrayList<SNSAuthModel> list);
    }
    public interface IAuthResultCallback {
        public void onAuthFailed();
    }

    /**
     * The host activity must call this from its own onActivityResult; results that arrive after
     * onDestroy are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(isActivityUnable()){
            return;
        }
        // RESULT_FIRST_USER is neither RESULT_OK nor RESULT_CANCELED. Any request code with this
        // result triggers a recheck.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            //授权页返回后重新检查绑定状态
            requestSNSCheckTask();
        }
    }

    public void onConnect(Context context) {
    }

    /**
     * Returns true after onDestroy or while the activity is finishing.
     */
    private boolean isActivityUnable(){
        if(mActivity == null || mActivity.isFinishing()){
            return true;
        }
        return false;
    }

}
