/*
 * Form screen for registering a mailbox: the user fills company, domain and account fields, and
 * each change to domain or account refreshes a live preview of the full address. Tapping create
 * runs local checks, then sends a register request through the API client while a progress dialog
 * shows. The request carries the phone number of the stored TYPE_TAOBAO token. The reply arrives
 * in MyHandler, which either opens the success screen with the previewed address or shows a
 * field-specific hint or a toast. The create button only accepts clicks while the license box is
 * checked, and touches outside a focused text field hide the keyboard.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import com.alibaba.icbu.app.seller.util.AliSellerInputFilter;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.taobao.statistic.TBS;

public class MailAccountCreateActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mail_company_name_hint;
    private EditText mail_company_name;
    private TextView mail_domain_name_hint;
    private EditText mail_domain_name;
    private TextView mail_account_name_hint;
    private EditText mail_account_name;
    private Button mail_create_btn;
    private CheckBox mail_license;
    private TextView mail_license_text;
    /**
     * Receives the register reply; it is created in onCreate, so it exists before any click can
     * send a request.
     */
    private MyHandler myHandler;
    private RemoteApiClient remoteApiClient;
    /**
     * Suffix shown at the end of the address preview; taken from the launching intent's
     * "mainDomain" extra or a fixed default.
     */
    private String mainDomain;
    private TextView mail_address_full;
    /**
     * Shown when a request starts; the handler closes it on each reply, and createMailAction
     * closes it at once when no token is found.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutContent() {
        return R.layout.mail_create;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Mailbox_CreateMail");
        initTitle();
        initViews();
        myHandler = new MyHandler(MailAccountCreateActivity.this);
        remoteApiClient = new RemoteApiClient(this);
    }

    @Override
    public void onRefresh() {
    }

    private void initTitle() {
        setActivityNavTitle(getResources().getString(R.string.mail_create));
    }

    private void initViews() {
        mainDomain = getIntent().getStringExtra("mainDomain");
        // Both helpers are checked, so an empty or null extra falls back to the default suffix.
        if(StringUtil.isEmpty(mainDomain) ||StringUtil.isNull(mainDomain)){
            mainDomain =".alimails.com";
        }
        mail_company_name = (EditText) findViewById(R.id.mail_company_name);     //公司名称
        // Company name gets only an input filter built with 50; it has no text watcher because it
        // isn't part of the address preview.
        InputFilter[] filters = {new AliSellerInputFilter(50)};
        mail_company_name.setFilters(filters);
        mail_domain_name = (EditText) findViewById(R.id.mail_domain_name);       //自定义域名
        // Domain and account fields share this activity as watcher; afterTextChanged rebuilds the
        // preview on every edit.
        mail_domain_name.addTextChangedListener(this);
        mail_account_name = (EditText) findViewById(R.id.mail_account_name);       //用户名
        mail_account_name.addTextChangedListener(this);
        mail_company_name_hint = (TextView) findViewById(R.id.mail_company_name_hint);  //公司名称的tips
        mail_domain_name_hint = (TextView) findViewById(R.id.mail_domain_name_hint);  //域名的tips
        mail_account_name_hint = (TextView) findViewById(R.id.mail_account_name_hint);  //用户名的tips
        mail_license = (CheckBox) findViewById(R.id.mail_license); //用户协议

        // Checking or unchecking the license box switches the create button between enabled and
        // disabled styling in onCheckedChanged.
        mail_license.setOnCheckedChangeListener(this);
        mail_license_text = (TextView) findViewById(R.id.mail_license_text);  //用户协议
        mail_license_text.setOnClickListener(this);
        mail_create_btn = (Button) findViewById(R.id.mail_create_btn);  //创建邮箱按钮
        mail_create_btn.setOnClickListener(this);
        mail_address_full = (TextView) findViewById(R.id.mail_address_full);  //最后的邮箱地址
        // Fills the preview once at startup, so it shows the placeholder texts before anything is
        // typed.
        checkEmailAddress();
    }

    private void  checkEmailAddress(){

        String mail_domain_name_str ,mail_account_name_str;
        // An empty field is replaced by a placeholder string resource, so the preview has
        // something in each slot.
        mail_domain_name_str = StringUtil.isEmpty(mail_domain_name.getText().toString())?getString(R.string.mail_address_domain):mail_domain_name.getText().toString();
        mail_account_name_str = StringUtil.isEmpty(mail_account_name.getText().toString())?getString(R.string.mail_address_name):mail_account_name.getText().toString();
        // The format resource receives account, domain and suffix in that order; this TextView's
        // text is later passed on as the full address.
        mail_address_full.setText(getString(R.string.mail_address_full, mail_account_name_str, mail_domain_name_str,mainDomain));
    }

    /**
     * 处理注册邮箱的返回结果，按状态码提示对应的错误
     */
    static class MyHandler extends WeakReferenceHandler<MailAccountCreateActivity> {
        /**
         * Passes the activity to WeakReferenceHandler; handleMessage reaches the activity's
         * private fields directly, which a nested class of the same outer class may do.
         */
        public MyHandler(MailAccountCreateActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, MailAccountCreateActivity activity) {
            // The dialog is closed first, before any branching, so it is dismissed for every
            // reply.
            UIHelper.closeProgress(activity.progressDialog);
            // Only when MessageHelper.process returns true is msg.obj read as a RemoteApiResponse
            // and its status inspected.
            boolean processed = MessageHelper.process(msg, activity);
            if (processed) {
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case AliHandlerMessageIDs.REQUEST_MAIL_REGISTER:
                        // Status 904 is handled as success: the success screen receives the
                        // previewed address, and this form finishes so back does not return to it.
                        if (resp.status == 904) {
                            Intent intent = new Intent();
                            intent.setClass(activity, MailAccountCreateSuccessActivity.class);
                            intent.putExtra("mail_address_full", activity.mail_address_full.getText().toString());
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (resp.status == 90407) {
                            //用户帐号重复
                            activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_account_name_hint.setText(R.string.mail_account_name_duplicate);

                        } else if (resp.status == 90405) {
                            //用户帐号格式错误
                            activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_account_name_hint.setText(R.string.mail_account_name_format);

                        } else if (resp.status == 90406) {
                            //由于邮箱用户命含有敏感词汇，无法支持注册！
                            activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_account_name_hint.setText(R.string.mail_account_name_content);

                        } else if (resp.status == 90413) {
                            //用户帐号前缀和后缀不能带有符号
                            activity.mail_account_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_account_name_hint.setText(R.string.mail_account_name_suf_pre_format);

                        } else if (resp.status == 90402 || resp.status == 90403) {
                            //邮箱域名已注册
                            activity.mail_domain_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_domain_name_hint.setText(R.string.mail_domain_name_duplicate);

                        } else if (resp.status == 90410) {
                            //邮箱域名格式错误(格式:domain.com)
                            activity.mail_domain_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_domain_name_hint.setText(R.string.mail_domain_name_format);

                        } else if (resp.status == 90411) {
                            //由于邮箱域名含有敏感词汇，无法支持注册！
                            activity.mail_domain_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_domain_name_hint.setText(R.string.mail_domain_name_content);

                        } else if (resp.status == 90412) {
                            //邮箱域名前缀和后缀不能带有符号
                            activity.mail_domain_name_hint.setVisibility(View.VISIBLE);
                            activity.mail_domain_name_hint.setText(R.string.mail_domain_name_suf_pre_format);

                        } else {
                            // Any other status shows the response's memo text as a centered toast
                            // and leaves the hints unchanged.
                            UIHelper.showToastAsCenter(activity, resp.memo);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Create runs verifyInfo first; the TBS button event and the request go out only when
        // every field passes.
        if (v.getId() == R.id.mail_create_btn) {                //注册邮箱
            if (verifyInfo()) {
                TBS.Page.buttonClicked("Mailbox_BtnCreateMail");
                createMailAction();
            }
        } else if (v.getId() == R.id.mail_license_text) {         //用户必知
            // The agreement link opens the mail plugin's duty page only when the plugin manager
            // and its mail plugin both exist; otherwise the tap does nothing.
            if(AliSellerPlugInManager.getInstance() != null && AliSellerPlugInManager.getInstance().getPlugin("mail")!=null)
                FlowUtil.launchStaticHtmlPage(this, AliSellerPlugInManager.getInstance().getPlugin("mail").getDuty(), getString(R.string.user_must_know), false);
        }
    }

    private void createMailAction() {
        // The dialog is shown before the token lookup, so the no-token branch below must close it
        // again.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // Registration needs the stored token of TYPE_TAOBAO; its phoneNumber is sent with the
        // three field values and a fixed true flag.
        OAuthToken token = OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO);
        if (token != null) {
            remoteApiClient.sendRegisterMail(myHandler, AliHandlerMessageIDs.REQUEST_MAIL_REGISTER, mail_account_name.getText()
                    .toString(), mail_domain_name.getText().toString(), mail_company_name.getText().toString(), true,token.phoneNumber);
        } else {
            // Without a token no request is sent, and the dialog is closed with no message to the
            // user.
            UIHelper.closeProgress(progressDialog);
        }
    }

    /**
     * 输入的内容是否为空 假如用户输入了中文，则提示中文不支持
     */
    private boolean verifyInfo() {
        // All three checks run without stopping at the first failure, so one tap updates every
        // hint at once.
        boolean isOk = true;

        //公司名称不能为空
        if (StringUtil.isEmpty(mail_company_name.getText().toString())) {
            // The company hint keeps its layout text; only its visibility changes here.
            mail_company_name_hint.setVisibility(View.VISIBLE);
            isOk = false;
        } else {
            mail_company_name_hint.setVisibility(View.GONE);
        }

        //域名必填，不能为空，不能含中文，且长度要大于4
        if (StringUtil.isEmpty(mail_domain_name.getText().toString())) {
            // Domain checks run in the order empty, Chinese characters, then length, and only the
            // first failing one sets the hint text.
            mail_domain_name_hint.setVisibility(View.VISIBLE);
            mail_domain_name_hint.setText(R.string.mail_domain_name_hint);
            isOk = false;
        } else if (BaseHelper.checkChinese(mail_domain_name.getText().toString())) {
            mail_domain_name_hint.setVisibility(View.VISIBLE);
            mail_domain_name_hint.setText(R.string.mail_domain_name_content);
            isOk = false;
        } else if (mail_domain_name.getText().toString().length() < 5) {
            // Fewer than 5 characters fails: "abcd" is rejected, "abcde" passes.
            mail_domain_name_hint.setVisibility(View.VISIBLE);
            mail_domain_name_hint.setText(R.string.mail_domain_name_limit);
            isOk = false;
        } else {
            mail_domain_name_hint.setVisibility(View.GONE);
        }

        // 用户名不能为空,不能含中文
        if (StringUtil.isEmpty(mail_account_name.getText().toString())) {
            // Account checks cover emptiness and Chinese characters only; format errors come back
            // from the server as status codes handled in MyHandler.
            mail_account_name_hint.setVisibility(View.VISIBLE);
            mail_account_name_hint.setText(R.string.mail_account_name_hint);
            isOk = false;
        } else if (BaseHelper.checkChinese(mail_account_name.getText().toString())) {
            mail_account_name_hint.setVisibility(View.VISIBLE);
            mail_account_name_hint.setText(R.string.mail_account_name_content);
            isOk = false;
        } else {
            mail_account_name_hint.setVisibility(View.GONE);
        }

        return isOk;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called for both the domain and account fields, so either edit refreshes the full
        // preview.
        checkEmailAddress();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clickability follows the checkbox, and the background and text color are swapped so the
        // disabled state is visible.
        if (isChecked) {
            mail_create_btn.setBackgroundResource(R.drawable.listitem_selector);
            mail_create_btn.setTextColor(getResources().getColor(R.color.white));
            mail_create_btn.setClickable(true);
        } else {
            mail_create_btn.setBackgroundResource(R.drawable.listitem_disable_round_selector);
            mail_create_btn.setTextColor(getResources().getColor(R.color.atm_logout_color));
            // With clickable false, taps on the button do not reach onClick.
            mail_create_btn.setClickable(false);
        }
    }

    /**
     * 监听用户触屏事件。点击非输入框键盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is checked, and the event is passed on to super afterwards, so normal
        // touch handling still happens.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            // getCurrentFocus may be null; isShouldHideInput returns false then, so v is not
            // dereferenced here.
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; focus on any other view, or no focus, leaves
        // the keyboard alone.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the field's position in the window plus its size; e.g. left 20, top
            // 100 and a size of 300 by 50 give x from 20 to 320 and y from 100 to 150.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside; with the
            // bounds above, a tap at (10, 120) returns true and hides the keyboard.
            if
                    (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token skips the call; HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
