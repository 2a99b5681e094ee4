/*
 * Presents an invitation to join a company mail domain and lets the user either register an
 * account name under it or decline. initViews reads corpName, domain and mainDomain from the
 * launching intent and shows a live preview of the full address as the name is typed. Join checks
 * the name locally, then sends a register request with the phone number from the TYPE_TAOBAO
 * token. Decline either sends a reject request or goes straight to MailAccountCreateActivity.
 * Replies arrive on MyHandler, keyed by request ID, which opens the mail plugin, shows a hint or
 * toast, or moves on. The inherited progressDialog is shown before each request and closed when
 * the reply arrives.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.taobao.statistic.TBS;

public class MailAccountJoinActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the typed local part. Each edit re-renders mail_address_full, and the text is sent as
     * the account name in the register request.
     */
    private EditText mail_account_name;
    private TextView mail_address_full;
    private TextView mail_account_name_hint;
    private TextView mail_company_name;
    private CheckBox mail_license;
    private TextView mail_license_text;
    private Button mail_join_btn;
    private Button mail_not_join_btn;

    /**
     * These three values come from intent extras in initViews and are null if an extra is absent.
     * corpName fills the invitation line, domain and mainDomain fill the address preview, and
     * mainDomain is passed on to MailAccountCreateActivity.
     */
    private String corpName;
    private String domain;
    private String mainDomain;

    /**
     * Replies are keyed by msg.what, which is the request ID passed with each request.
     */
    static class MyHandler extends WeakReferenceHandler<MailAccountJoinActivity> {

        public MyHandler(MailAccountJoinActivity t) {
            super(t);
        }

        @Override
        protected void handleMessage(Message msg, final MailAccountJoinActivity activity) {
            // The dialog is closed first so it does not stay on screen when MessageHelper.process
            // returns false and the method returns early.
            UIHelper.closeProgress(activity.progressDialog);
            if (!MessageHelper.process(msg, activity)) {
                return;
            }
            // A message that passes MessageHelper.process is read as carrying a RemoteApiResponse
            // in obj.
            RemoteApiResponse response = (RemoteApiResponse) msg.obj;

            switch (msg.what) {
            case AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN:
                // trust login
                if (response.status == 102) {
                    FlowUtil.launchPluginProxy(activity, "mail", response.obj.optString("autoLoginUrl"), 0);
                    activity.finish();
                }
                break;
            case AliHandlerMessageIDs.REQUEST_MAIL_REGISTER:
                // register mail account
                if (response.status == 904) {
                    String autoLoginUrl = response.obj.optString("autoLoginUrl");
                    // With no autoLoginUrl, a separate trust-login request is sent. The
                    // screen stays open until that reply.
                    if (StringUtil.isEmpty(autoLoginUrl)) {
                        activity.progressDialog = UIHelper.showSimpleProDialog4ApiHelper(activity,
                                activity.remoteApiClient);
                        activity.remoteApiClient.sendTrustLogin(activity.myHandler,
                                AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN, "mail", "", 0);
                        // Returning here skips the closeProgress below, which would otherwise
                        // dismiss the dialog just shown for the trust-login request.
                        return;
                    } else {
                        FlowUtil.launchPluginProxy(activity, "mail", autoLoginUrl, 0);
                        activity.finish();
                    }
                } else if (response.status == 90407) {
                    activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                    activity.mail_account_name_hint.setText(R.string.mail_account_name_duplicate);
                } else if (response.status == 90405) {
                    activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                    activity.mail_account_name_hint.setText(R.string.mail_account_name_format);
                } else if (response.status == 90406) {
                    activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                    activity.mail_account_name_hint.setText(R.string.mail_account_name_content);
                } else if (response.status == 90413) {
                    activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                    activity.mail_account_name_hint.setText(R.string.mail_account_name_suf_pre_format);
                } else {
                    UIHelper.showToastAsCenter(activity, response.memo);
                }
                // Closes the dialog on every path that reaches this line; the top of handleMessage
                // has already closed it once.
                UIHelper.closeProgress(activity.progressDialog);
                break;
            case AliHandlerMessageIDs.REQUEST_MAIL_REJECT:
                // reject invitation
                if (response.status == 908) {
                    Intent intent = new Intent();
                    intent.putExtra("mainDomain", activity.mainDomain);
                    intent.setClass(activity, MailAccountCreateActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    UIHelper.showToastAsCenter(activity, response.memo);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Created in initViews and passed with every request, so that replies come back to this
     * activity's MyHandler.
     */
    private MyHandler myHandler;

    @Override
    protected int getLayoutContent() {
        return R.layout.mail_join;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Mailbox_join");
        initViews();
    }

    @Override
    public void onRefresh() {

    }

    private void initViews() {
        corpName = getIntent().getStringExtra("corpName");
        domain = getIntent().getStringExtra("domain");
        mainDomain = getIntent().getStringExtra("mainDomain");

        setActivityNavTitle(getResources().getString(R.string.mail_join));

        mail_company_name = (TextView) findViewById(R.id.mail_company_name);
        mail_company_name.setText(getString(R.string.mail_invite_info, corpName));
        mail_account_name = (EditText) findViewById(R.id.mail_account_name);
        mail_account_name.addTextChangedListener(this);
        mail_address_full = (TextView) findViewById(R.id.mail_address_full);

        mail_account_name_hint = (TextView) findViewById(R.id.mail_account_name_hint);

        mail_license = (CheckBox) findViewById(R.id.mail_license);
        mail_license.setOnCheckedChangeListener(this);
        mail_license_text = (TextView) findViewById(R.id.mail_license_text);
        mail_license_text.setOnClickListener(this);
        mail_join_btn = (Button) findViewById(R.id.mail_join_btn);
        mail_join_btn.setOnClickListener(this);
        mail_not_join_btn = (Button) findViewById(R.id.mail_not_join_btn);
        mail_not_join_btn.setOnClickListener(this);

        myHandler = new MyHandler(MailAccountJoinActivity.this);

        // The client has to exist before any button is pressed, because both the join path and the
        // decline path send requests through it.
        remoteApiClient = new RemoteApiClient(this);

        // Renders the preview once at start, because afterTextChanged fires only on later edits.
        checkEmailAddress();
    }

    private void checkEmailAddress() {
        // An empty field falls back to a placeholder name string. For typed text "sales", the
        // values "sales", domain and mainDomain are passed in that order to the mail_address_full
        // format.
        String name = StringUtil.isEmpty(mail_account_name.getText().toString()) ? getString(R.string.mail_address_name)
                : mail_account_name.getText().toString();
        mail_address_full.setText(getString(R.string.mail_address_full, name, domain, mainDomain));
    }

    private void createMailAction() {
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(MailAccountJoinActivity.this, remoteApiClient);
        // The register request needs the phone number from the TYPE_TAOBAO token. With no such
        // token, the dialog is closed and nothing is sent, and the user sees no message.
        OAuthToken oAuthToken = OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO);
        if (oAuthToken != null) {
            remoteApiClient.sendRegisterMail(myHandler, AliHandlerMessageIDs.REQUEST_MAIL_REGISTER, mail_account_name.getText()
                    .toString(), domain, corpName, false, oAuthToken.phoneNumber);
        } else {
            UIHelper.closeProgress(progressDialog);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mail_license_text:
            // Shows the page returned by the mail plugin's getDuty(), with the user_must_know
            // string as its title.
            FlowUtil.launchStaticHtmlPage(this, AliSellerPlugInManager.getInstance().getPlugin("mail").getDuty(),
                    getString(R.string.user_must_know), false);
            break;
        case R.id.mail_join_btn:
            // An invalid name stops here, before the click is logged or a request is sent;
            // checkInfo has already shown the hint.
            if (checkInfo()) {
                TBS.Page.buttonClicked("Mailbox_btnjoin");
                createMailAction();
            }
            break;
        case R.id.mail_not_join_btn:
            TBS.Page.buttonClicked("Mailbox_refusejoin");
            OAuthToken oAuthToken = OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO);
            // The reject request needs the token's phone number. When the token or its number is
            // missing, no request is sent and the user goes straight to MailAccountCreateActivity
            // with mainDomain.
            if (oAuthToken == null || StringUtil.isEmpty(oAuthToken.phoneNumber)) {
                Intent intent = new Intent();
                intent.putExtra("mainDomain", mainDomain);
                intent.setClass(MailAccountJoinActivity.this, MailAccountCreateActivity.class);
                finish();
                startActivity(intent);
            } else {
                remoteApiClient.sendRejectMailInvitation(myHandler, AliHandlerMessageIDs.REQUEST_MAIL_REJECT,
                        oAuthToken.phoneNumber);
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(MailAccountJoinActivity.this, remoteApiClient);
            }
            break;
        }
    }

    /**
     * Returns false and shows a hint when the name is empty or when BaseHelper.checkChinese flags
     * it. On success it hides the hint, clearing any message left by an earlier attempt or a
     * server reply.
     */
    private boolean checkInfo() {
        if (StringUtil.isEmpty(mail_account_name.getText().toString())) {
            mail_account_name_hint.setVisibility(View.VISIBLE);
            mail_account_name_hint.setText(R.string.mail_account_name_hint);
            return false;
        }

        if (BaseHelper.checkChinese(mail_account_name.getText().toString())) {
            mail_account_name_hint.setVisibility(View.VISIBLE);
            mail_account_name_hint.setText(R.string.mail_account_name_content);
            return false;
        }
        mail_account_name_hint.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-renders the address preview on every edit; the other two watcher callbacks do
        // nothing.
        checkEmailAddress();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the license box styles the join button as active and makes it clickable.
        // Unchecking greys it out and makes it unclickable.
        if (isChecked) {
            mail_join_btn.setBackgroundResource(R.drawable.listitem_selector);
            mail_join_btn.setTextColor(getResources().getColor(R.color.white));
            mail_join_btn.setClickable(true);
        } else {
            mail_join_btn.setBackgroundResource(R.drawable.listitem_disable_round_selector);
            mail_join_btn.setTextColor(getResources().getColor(R.color.atm_logout_color));
            mail_join_btn.setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only when a finger lifts: if focus is in an EditText and the touch falls outside
        // it, the soft keyboard is hidden. The event is always passed on to the normal dispatch
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // True when the touch lies outside the focused EditText
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The bounds use window coordinates, matching the event's coordinates at activity
            // level. Example: an EditText at (40, 200) sized 300x60 spans x 40–340 and y 200–260,
            // so a touch at (100, 300) is outside and the method returns true. The comparisons are
            // strict, so a touch exactly on an edge also counts as outside.
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token is skipped. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown
        // forcibly.
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
