/*
 * A follow-up screen that offers to text an invitation to the recipients passed in the intent and,
 * unless the intent sets fromMail to true, a button to enter mail. onCreate reads recipients and
 * domain and creates the handler and API client before initViews wires the buttons. The enter
 * button sends a trust-login request, and MyHandler opens the mail plugin when the reply has
 * status 102.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.taobao.statistic.TBS;

public class MailColleagueSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button mail_send_sms_btn;
    private Button mail_enter_btn;

    /**
     * The empty defaults are overwritten in onCreate with the intent extras, which may be null;
     * onClick tests both values with StringUtil.isEmpty before use.
     */
    private String recipients = "";
    private String domain = "";

    @Override
    protected int getLayoutContent() {
        return R.layout.mail_colleague_success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Mailbox_colleague_success");
        recipients = getIntent().getStringExtra("recipients");
        domain = getIntent().getStringExtra("domain");
        // Handler and client are created before initViews wires the buttons, so both exist by the
        // time a click sends a request.
        handler = new MyHandler(MailColleagueSuccessActivity.this);
        remoteApiClient = new RemoteApiClient(this);
        initViews();
    }

    static class MyHandler extends WeakReferenceHandler<MailColleagueSuccessActivity> {

        public MyHandler(MailColleagueSuccessActivity t) {
            super(t);
        }

        @Override
        protected void handleMessage(Message msg, final MailColleagueSuccessActivity activity) {
            UIHelper.closeProgress(activity.progressDialog);
            if (!MessageHelper.process(msg, activity)) {
                return;
            }
            RemoteApiResponse response = null;
            response = (RemoteApiResponse) msg.obj;

            switch (msg.what) {
            case AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN:
                // trust login
                if (response.status == 102) {
                    FlowUtil.launchPluginProxy(activity, "mail", response.obj.optString("autoLoginUrl"), 0);
                }
                break;
            default:
                break;
            }

        }
    }

    private MyHandler handler;

    @Override
    public void onRefresh() {

    }

    private void initViews() {
        mail_send_sms_btn = (Button) findViewById(R.id.mail_send_sms_btn);
        mail_send_sms_btn.setOnClickListener(this);

        mail_enter_btn = (Button) findViewById(R.id.mail_enter_btn);
        mail_enter_btn.setOnClickListener(this);

        // The enter button is hidden when fromMail is true and shown when the extra is false or
        // absent.
        if (getIntent().getBooleanExtra("fromMail", false)) {
            mail_enter_btn.setVisibility(View.GONE);
        } else {
            mail_enter_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mail_send_sms_btn) {
            TBS.Page.buttonClicked("Mailbox_btnsendsms");
            // A null or empty recipients value gives a bare "smsto:" URI with no number. sms_body
            // pre-fills the invitation text with domain, or with an empty string when domain is
            // missing.
            Uri smsToUri = Uri.parse("smsto:" + (StringUtil.isEmpty(recipients) ? "" : recipients));
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", getString(R.string.mail_invite_sms, StringUtil.isEmpty(domain) ? "" : domain));
            startActivity(intent);
        } else if (v.getId() == R.id.mail_enter_btn) {
            // The dialog is shown before sending, so the handler's closeProgress has a dialog to
            // dismiss when the reply arrives.
            progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
            remoteApiClient.sendTrustLogin(handler, AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN, "mail", "", 0);
        }
    }
}
