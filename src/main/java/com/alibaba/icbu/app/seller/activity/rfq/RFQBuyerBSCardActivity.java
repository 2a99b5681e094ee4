/*
 * Shows a buyer's business card for an RFQ. The data comes from a JSON string in the "content"
 * intent extra. When that extra is absent or empty, a remote request keyed by the "id" extra is
 * sent instead, and its reply arrives on the handler. Both paths read the same JSON keys and fill
 * the same text views, then reveal main_container, which onCreate hides until data is bound.
 * onRefresh makes the same choice again.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RFQBuyerBSCardActivity extends BaseActivity {
    private static final String TAG = "RFQBuyerBSCardActivity";
    private TextView rfq_buyer_info_hint;
    private LinearLayout main_container;
    private LinearLayout buyer_zone;
    private TextView buyer_title;
    private TextView bs_type;
    private TextView bs_country;
    private TextView bs_tel;
    private TextView bs_email;
    private TextView bs_contact_person;
    /**
     * Shown in doGetBuyerProfile and closed by the handler when a buyer-profile reply arrives or
     * when MessageHelper rejects a message.
     */
    private ProgressDialog progressDialog;
    private RemoteApiClient remoteApiClient;

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_buyer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_buyerprofile");
        initTitle();

        rfq_buyer_info_hint = (TextView) findViewById(R.id.rfq_buyer_info_hint);
        buyer_title = (TextView) findViewById(R.id.buyer_title);
        buyer_zone = (LinearLayout) findViewById(R.id.buyer_zone);
        main_container = (LinearLayout) findViewById(R.id.main_container);
        // Kept hidden so an empty card is never shown before data is bound or an error message is
        // set.
        main_container.setVisibility(View.GONE);
        // This must exist before initContent runs, because the server path passes it to the
        // progress dialog helper and uses it to send the request.
        remoteApiClient = new RemoteApiClient(this);
        bs_type = (TextView) findViewById(R.id.bs_type);
        bs_country = (TextView) findViewById(R.id.bs_country);
        bs_contact_person = (TextView) findViewById(R.id.bs_contact_person);
        bs_email = (TextView) findViewById(R.id.bs_email);
        bs_tel = (TextView) findViewById(R.id.bs_tel);
        // Runs last, after every view is found, because both data paths write into those views.
        initContent();
    }

    @Override
    public void onRefresh() {
        // Rereads the intent each time: with content present the same string is parsed again,
        // otherwise a new server request goes out.
        initContent();
    }

    private void initContent() {
        String content = getIntent().getStringExtra("content");
        boolean isPageFromDataStore = false;
        // Both null and "" send the page to the server fetch.
        if (content != null && content.length() > 0) {
            isPageFromDataStore = true;
        }

        if (isPageFromDataStore) {
            try {
                // If the string is not valid JSON, the trace is printed and the container is still
                // shown with whatever views were already set.
                JSONObject resultObj = new JSONObject(content);
                String businessType = resultObj.optString("Business Type");
                String country = resultObj.optString("Country");
                String contactPerson = resultObj.optString("Contact Person");

                String emailConfirmState = resultObj.optString("emailConfirmState");

                String emailtemp = null;
                // The check is case-sensitive. Example: "Unconfirmed" is wrapped in a red font
                // tag, while any other value, including "" when the key is missing, gets green.
                if (emailConfirmState.contains("Unconfirmed")) {
                    emailtemp = "<font color =\"red\">" + emailConfirmState + "</font>";
                } else {
                    emailtemp = "<font color =\"green\">" + emailConfirmState + "</font>";
                }

                String email = resultObj.optString("Email");
                String tel = resultObj.optString("Tel");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 15;
                params.rightMargin = 15;
                params.topMargin = 5;

                new TextView(this).setLayoutParams(params);
                bs_type.setText(StringUtil.isNull(businessType) ? "" : businessType);

                new TextView(this).setLayoutParams(params);
                bs_country.setText(StringUtil.isNull(country) ? "" : country);

                new TextView(this).setLayoutParams(params);
                bs_contact_person
                    .setText(StringUtil.isNull(contactPerson) ? "" : contactPerson);

                new TextView(this).setLayoutParams(params);
                bs_email.setText(StringUtil.isNull(email) ? "" : Html.fromHtml((email + "<br>" + emailtemp)));

                TextView telView = new TextView(this);
                params.bottomMargin = 5;
                telView.setLayoutParams(params);
                bs_tel.setText(StringUtil.isNull(tel) ? "" : tel);

                String companyName = resultObj.optString("companyName");
                // An empty or missing companyName falls back to the fixed "No Company Name" title.
                if (!StringUtil.isNull(companyName) && companyName.length() > 0) {
                    buyer_title.setText(companyName);
                } else {
                    buyer_title.setText("No Company Name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.main_container.setVisibility(View.VISIBLE);

        } else { //fetch data from server.
            // Nothing is shown here. The container stays hidden until the handler processes the
            // reply.
            doGetBuyerProfile();
        }
    }

    private void doGetBuyerProfile() {
        // The dialog is shown before the request is sent, so it is already open when the reply
        // arrives.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // The id is passed as read. If the extra is absent this is null.
        String id = getIntent().getStringExtra("id");
        // The request ID must match the case in handler, or the reply is dropped.
        remoteApiClient.sendGetRFQBuyerProfile(handler, AliHandlerMessageIDs.REQUEST_GET_BUYER_PROFILE, id);
    }

    /**
     * The anonymous Handler holds an implicit reference to the activity, and lint's leak warning
     * is suppressed for it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When MessageHelper rejects the message, only the progress dialog is closed. The hint
            // and the container are left as they were.
            if (MessageHelper.process(msg, RFQBuyerBSCardActivity.this)) {
                // The cast runs before the switch, so every message that passes processing must
                // carry a RemoteApiResponse in obj.
                RemoteApiResponse response = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                case AliHandlerMessageIDs.REQUEST_GET_BUYER_PROFILE:
                    // Status 1 carries the card under data.result. The fields are bound exactly as
                    // in initContent.
                    if (response.status == 1) {
                        RFQBuyerBSCardActivity.this.main_container.setVisibility(View.VISIBLE);
                        JSONObject jo = response.obj.optJSONObject("data");
                        JSONObject resultObj = jo.optJSONObject("result");
                        String businessType = resultObj.optString("Business Type");
                        String country = resultObj.optString("Country");
                        String contactPerson = resultObj.optString("Contact Person");
                        String emailConfirmState = resultObj.optString("emailConfirmState");

                        String emailtemp = null;
                        if (emailConfirmState.contains("Unconfirmed")) {
                            emailtemp = "<font color =\"red\">" + emailConfirmState + "</font>";
                        } else {
                            emailtemp = "<font color =\"green\">" + emailConfirmState + "</font>";
                        }

                        String email = resultObj.optString("Email");
                        String tel = resultObj.optString("Tel");

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = 15;
                        params.rightMargin = 15;
                        params.topMargin = 5;

                        new TextView(RFQBuyerBSCardActivity.this).setLayoutParams(params);
                        bs_type.setText(StringUtil.isNull(businessType) ? "" : businessType);

                        new TextView(RFQBuyerBSCardActivity.this).setLayoutParams(params);
                        bs_country.setText(StringUtil.isNull(country) ? "" : country);

                        new TextView(RFQBuyerBSCardActivity.this).setLayoutParams(params);
                        bs_contact_person
                            .setText(StringUtil.isNull(contactPerson) ? "" : contactPerson);

                        new TextView(RFQBuyerBSCardActivity.this).setLayoutParams(params);
                        bs_email.setText(StringUtil.isNull(email) ? "" : Html.fromHtml((email + "<br>" + emailtemp)));

                        TextView telView = new TextView(RFQBuyerBSCardActivity.this);
                        params.bottomMargin = 5;
                        telView.setLayoutParams(params);
                        bs_tel.setText(StringUtil.isNull(tel) ? "" : tel);

                        String companyName = resultObj.optString("companyName");
                        if (!StringUtil.isNull(companyName) && companyName.length() > 0) {
                            buyer_title.setText(companyName);
                        } else {
                            buyer_title.setText("No Company Name");
                        }

                    } else if (response.status == 50010) { // Can not find Buyer Business Card.
                        RFQBuyerBSCardActivity.this.main_container.setVisibility(View.VISIBLE);
                        RFQBuyerBSCardActivity.this.buyer_title
                            .setText("Can not find Buyer Business Card.");
                        RFQBuyerBSCardActivity.this.buyer_zone.setVisibility(View.GONE);
                    }
                    // Runs for every buyer profile reply, so the hint and dialog go away once a
                    // response arrives.
                    rfq_buyer_info_hint.setVisibility(View.GONE);
                    UIHelper.closeProgress(progressDialog);
                    break;
                default:
                    break;
                }
            } else {
                UIHelper.closeProgress(progressDialog);
            }
        }
    };

    private void initTitle() {
        // The title comes from the buyer_profiles string resource.
        setActivityNavTitle(getResources().getString(R.string.buyer_profiles));
    }
}
