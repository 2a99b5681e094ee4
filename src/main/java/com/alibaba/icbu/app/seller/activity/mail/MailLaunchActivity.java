/*
 * A transparent routing screen that decides where mail entry leads. It looks up the TYPE_TAOBAO
 * token: without one it opens the authorization page and finishes; otherwise it asks the server
 * for the mail account status by the token's phone number. The reply picks one of three paths: a
 * registered account enters the mail plugin, either directly or through a trust-login request; an
 * invited user goes to MailAccountJoinActivity; anyone else goes to MailAccountCreateActivity. A
 * failed reply, an unexpected status or a cancelled progress dialog finishes the activity.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;

import org.json.JSONObject;

public class MailLaunchActivity extends BaseActivity implements DialogInterface.OnCancelListener {
    static class MyHandler extends WeakReferenceHandler<MailLaunchActivity> {

        public MyHandler(MailLaunchActivity t) {
            super(t);
        }

        @Override
        protected void handleMessage(Message msg, final MailLaunchActivity activity) {
            UIHelper.closeProgress(activity.progressDialog);
            // A reply that fails MessageHelper.process also finishes the activity, so the
            // transparent screen does not remain.
            if (!MessageHelper.process(msg, activity)) {
                activity.finish();
                return;
            }
            RemoteApiResponse response = null;
            response = (RemoteApiResponse) msg.obj;

            switch (msg.what) {
            case AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN:
                // trust login
                UIHelper.closeProgress(activity.progressDialog);
                if (response.status == 102) {
                    FlowUtil.launchPluginProxy(activity, "mail", response.obj.optString("autoLoginUrl"), 0);
                }
                // Finishes whatever the status, so a failed trust login closes the screen without
                // further notice.
                activity.finish();
                break;
            case AliHandlerMessageIDs.REQUEST_MAIL_CHECK_STATUS:
                // mail account status by phone
                if (response.status == 905) {
                    String domain = "";
                    String corpName = "";
                    // These defaults are used when the reply lacks values: domain and corpName
                    // stay empty if inviteInfo is missing, and this built-in mainDomain is kept
                    // unless the reply carries a non-empty one.
                    String mainDomain = ".alimails.com";
                    JSONObject inviteInfo = response.obj.optJSONObject("inviteInfo");
                    if (inviteInfo != null) {
                        domain = inviteInfo.optString("domain");
                        corpName = inviteInfo.optString("corpName");
                    }
                    if(!StringUtil.isEmpty(response.obj.optString("mainDomain"))){
                        mainDomain = response.obj.optString("mainDomain");
                    }
                    // optInt gives 0 for a missing field. isRegistered 1 wins even for an invited
                    // user; isRegistered 0 with isInvited 1 goes to join; both 0 goes to create.
                    int isInvited = response.obj.optInt("isInvited");
                    if (response.obj.optInt("isRegistered") == 1) {
                        String autoLoginUrl = response.obj.optString("autoLoginUrl");
                        // With no autoLoginUrl, trust login is sent. This screen stays
                        // until that reply finishes it.
                        if (StringUtil.isEmpty(autoLoginUrl)) {
                            activity.progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity,
                                    activity.remoteApiClient);
                            activity.remoteApiClient.sendTrustLogin(activity.handler,
                                    AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN, "mail", "", 0);
                        } else {
                            FlowUtil.launchPluginProxy(activity, "mail", autoLoginUrl, 0);
                            activity.finish();
                        }
                    } else if (isInvited == 1) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MailAccountJoinActivity.class);
                        intent.putExtra("domain", domain);
                        intent.putExtra("corpName", corpName);
                        intent.putExtra("mainDomain", mainDomain);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("mainDomain", mainDomain);
                        intent.setClass(activity, MailAccountCreateActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                } else {
                    // Any status other than 905 just closes the screen.
                    activity.finish();
                }
                break;
            default:
                break;
            }

        }
    }

    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Transparent);
        handler = new MyHandler(MailLaunchActivity.this);
        remoteApiClient = new RemoteApiClient(this);
        checkMailAccount();
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the whole check, including showing a new progress dialog.
        checkMailAccount();
    }

    private void checkMailAccount() {
        // This activity is the dialog's cancel listener, so cancelling the wait finishes the
        // screen through onCancel.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(MailLaunchActivity.this, remoteApiClient);
        progressDialog.setOnCancelListener(this);
        OAuthToken token = OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO);
        if (token == null) {
            // Without a token there is no phone number to query, so the user is sent to
            // authorization and this screen closes.
            FlowUtil.launchTaobaoAuthorityPage(MailLaunchActivity.this);
            finish();
        } else {
            remoteApiClient.sendCheckMailAccountStatusByPhone(handler,
                    AliHandlerMessageIDs.REQUEST_MAIL_CHECK_STATUS, token.phoneNumber);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
