/*
 * Binds a secondary Taobao or ICBU account, chosen by the int extra AUTHORITY_ACCOUNT. A missing
 * intent or a value of 0 ends the screen with result 0. The screen sets type-specific icons and
 * hints, fills in a remembered account, and doLogin sends the credentials to a LoginProxy flagged
 * as servant. On status 0, the callback records the account with site 0 or 4 and gathers the
 * message relations of installed plugins for that site. It subscribes them through PlatformProxy
 * and finishes with result -1, either after the subscription reply or at once when nothing is
 * found. A return from registration is flagged in onActivityResult and handled in the next
 * onResume, which runs the same record-and-subscribe steps for the first servant token.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.plugin.PlatformProxy;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

/**
 * The class itself is the click listener only for the show-password toggle.
 */
public class LoginForAuthorityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds TAOBAO or ICBU. A value of 0 means the extra was missing.
     */
    private int authorityType;

    public static final String AUTHORITY_ACCOUNT = "_authority_account";

    public static final String AUTHORITY_LOGIN_ATM = "_authority_login_atm";

    public static final int TAOBAO = 1;

    public static final int ICBU = 2;

    private EditText accountInput;

    private EditText pwdInput;

    private LoginProxy proxy;

    private ImageView mShowPassword;

    /**
     * Request code used to start registration and to recognise its result in onActivityResult.
     */
    public static final int REGISTER_FROM_AUTHORITY = 1;

    /**
     * Set in onActivityResult and read once, then cleared, in the next onResume.
     */
    private boolean mBackFromRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedToolBar(false);
        Intent intent = getIntent();

        // Both early exits return before any view or proxy is set up.
        if (intent == null) {
            exit(0);
            return;
        }

        authorityType = intent.getIntExtra(AUTHORITY_ACCOUNT, 0);
        if (authorityType == 0) {
            exit(0);
            return;
        }

        String type = getAccountTypeName(authorityType);
        // The listener reads the pwdInput field only when touched, and initLogin assigns that
        // field later in this method.
        findViewById(R.id.login_total_zone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UIHelper.hideKeyboard(LoginForAuthorityActivity.this, pwdInput);
                    return true;
                }
                return false;
            }
        });
        // Order matters: initAccountText sets a hint on the account field, and initLogin then
        // replaces it. For ICBU, the auth-specific hint is overwritten by ali_account_icbu_hint.
        initTitle(getString(R.string.ali_bind_account, type));
        initAccountText(type);
        initLogin(type);

        proxy = new LoginProxy(this, new RequestProxy.RequestCallback() {

            @Override
            public void onRequestOver(int status) {
                // Statuses 2000 and 1000 are ignored, so the screen stays open. Only 0 leads on to
                // recording and subscribing.
                if (status == 2000 || status == 1000) {
                    return;
                }
                if (status == 0) {
                    // 添加附属账号后，需要记录下
                    String account = accountInput.getText().toString().trim();
                    String pwd = pwdInput.getText().toString();
                    // TAOBAO maps to site 0 and ICBU to site 4. Any other value stays -1, so
                    // nothing is recorded and the screen exits with -1.
                    int site = -1;
                    if (authorityType == TAOBAO) {
                        site = 0;
                    } else if (authorityType == ICBU) {
                        site = 4;
                    }

                    String siteStr = (site == -1) ? null : String.valueOf(site);

                    // 添加附属账号后，需要重新设置管家信息
                    if (site != -1) {
                        Global.getSettingMgr().appendServantAccount(account, site);
                    }

                    if (siteStr != null) {
                        ArrayList<String> tribesArray = new ArrayList<String>();

                        // Keeps each non-blank message relation from installed plugins whose site
                        // string equals siteStr. For example, site 4 matches plugins reporting
                        // "4".
                        for (PlugInModel model : AliSellerPlugInManager.getInstance().getInstalledPlugin()) {
                            if (siteStr.equals(model.getSite())) {
                                if (!StringUtil.isBlank(model.getMsgRelation())) {
                                    tribesArray.add(model.getMsgRelation());
                                }
                            }
                        }
                        if (tribesArray.size() > 0) {
                            // The screen exits with -1 whatever result code the subscription
                            // returns.
                            PlatformProxy platformProxy = new PlatformProxy(
                                    LoginForAuthorityActivity.this, new RequestProxy.RequestCallback() {
                                        @Override
                                        public void onRequestOver(int resultCode) {
                                            exit(-1);
                                        }
                                    });
                            platformProxy.subscribeMessages(tribesArray, Integer.parseInt(siteStr));
                        } else {
                            exit(-1);
                        }
                    } else {
                        exit(-1);
                    }
                }
            }
        });
        // The servant flag is set before any login can start, because the login listeners only
        // fire after onCreate returns.
        proxy.setIsServant(true);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.ali_login_for_authority;
    }

    @Override
    public void onRefresh() {
    }

    private boolean needLoginAtm() {
        return authorityType == ICBU;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 淘宝单独处理，从注册流程返回时需要处理结果
        boolean backFromRegister = mBackFromRegister;
        mBackFromRegister = false;
        // Only the first servant token is checked. It must be of TAOBAO type, have a refresh token
        // and be valid, otherwise the screen stays open. The site string for plugin matching comes
        // from token.type, while the account is recorded under site 0.
        if (backFromRegister && OAuthTokenStore.getInstance().getAllServantToken().size() > 0) {
            OAuthToken token = OAuthTokenStore.getInstance().getAllServantToken().get(0);
            if (token != null) {
                if (token.type == OAuthToken.TYPE_TAOBAO
                        && token.refreshToken != null
                        && token.isValid()) {
                    String siteStr = String.valueOf(token.type);
                    Global.getSettingMgr().appendServantAccount(token.username, 0);

                    ArrayList<String> tribesArray = new ArrayList<String>();

                    for (PlugInModel model : AliSellerPlugInManager.getInstance().getInstalledPlugin()) {
                        if (siteStr.equals(model.getSite())) {
                            if (!StringUtil.isBlank(model.getMsgRelation())) {
                                tribesArray.add(model.getMsgRelation());
                            }
                        }
                    }
                    if (tribesArray.size() > 0) {
                        PlatformProxy platformProxy = new PlatformProxy(
                                LoginForAuthorityActivity.this,
                                new RequestProxy.RequestCallback() {
                                    @Override
                                    public void onRequestOver(int resultCode) {
                                        exit(-1);
                                    }
                                });
                        platformProxy.subscribeMessages(tribesArray, Integer.parseInt(siteStr));
                    } else {
                        exit(-1);
                    }
                }
            }
        }
    }

    /**
     * Sets the result code and then finishes. The caller sees 0 for a cancel and -1 after a
     * completed bind.
     */
    private void exit(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Sets the icon, the service name, the address tip (hidden for TAOBAO) and the authority text
     * for the current type.
     */
    private void initAccountText(String type) {
        int accountStr = -1;
        if (authorityType == TAOBAO) {
            findViewById(R.id.ali_account_icon).setBackgroundResource(R.drawable.ali_taobao_icon);
            ((TextView)findViewById(R.id.ali_account_name)).setText(R.string.ali_alike_name);
            findViewById(R.id.ali_account_name_tip).setVisibility(View.GONE);
            ((EditText)findViewById(R.id.ali_account_input)).setHint(R.string.ali_account_taobao_hint);
            accountStr = R.string.ali_authority_taobao;
        } else if (authorityType == ICBU) {
            findViewById(R.id.ali_account_icon).setBackgroundResource(R.drawable.ali_icbu_icon);
            ((TextView)findViewById(R.id.ali_account_name)).setText(R.string.ali_icbu_net);
            ((TextView)findViewById(R.id.ali_account_name_tip)).setText(R.string.ali_icbu_net_address);
            ((EditText)findViewById(R.id.ali_account_input)).setHint(R.string.ali_account_icbu_hint_for_auth);
            accountStr = R.string.ali_authority_icbu;
        }

        ((TextView)findViewById(R.id.ali_authority_info)).setText(getString(accountStr));
    }

    /**
     * Clears the account field and sets its hint, then fills in the value from
     * findHistoryAccountBySite (site 0 or 4) when it is not null. It also wires the Done action,
     * the authorise button and the password toggle.
     */
    private void initLogin(String type) {
        accountInput = ((EditText)findViewById(R.id.ali_account_input));
        if (authorityType == TAOBAO) {
            accountInput.setText("");
            accountInput.setHint(R.string.ali_account_taobao_hint);
        } else if (authorityType == ICBU) {
            accountInput.setText("");
            accountInput.setHint(R.string.ali_account_icbu_hint);
        }
        pwdInput = ((EditText)findViewById(R.id.ali_password_input));
        pwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE)
                    doLogin();
                return true;
            }
        });

        String site = null;

        if (authorityType == TAOBAO) {
            site = Global.getSettingMgr().findHistoryAccountBySite(0);
        } else if (authorityType == ICBU) {
            site = Global.getSettingMgr().findHistoryAccountBySite(4);

        }

        if (site != null) {
            accountInput.setText(site);
        }

        ((Button)findViewById(R.id.ali_customer_authority)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        mShowPassword = (ImageView)findViewById(R.id.ali_password_login_auth_signin);
        mShowPassword.setOnClickListener(this);
    }

    /**
     * Starts phone-number registration with REGISTER_FROM_AUTHORITY, so its result comes back
     * through onActivityResult and onResume.
     */
    private void doRegister() {
        TBS.Page.buttonClicked("Register_ACCounts_Authorize");

        UIHelper.hideKeyboard(LoginForAuthorityActivity.this, pwdInput);
        // 淘宝注册
        FlowUtil.launchPhoneNumberInputtingByAuthority(LoginForAuthorityActivity.this, REGISTER_FROM_AUTHORITY);
    }

    /**
     * A blank account or password shows a toast naming the account type and sends no request.
     * Otherwise the proxy call matching authorityType is made. The account is sent untrimmed here,
     * while the success callback trims it.
     */
    private void doLogin() {
        TBS.Page.buttonClicked("Bind_ACCounts_Authorize");

        UIHelper.hideKeyboard(LoginForAuthorityActivity.this, pwdInput);
        // 正常登陆流程
        String account = accountInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        if (StringUtil.isBlank(account) || StringUtil.isBlank(pwd)) {
            String type = "";
            if (authorityType == TAOBAO) {
                type = getString(R.string.ali_alike_name);
            } else if (authorityType == ICBU) {
                type = getString(R.string.ali_icbu_name);
            }
            UIHelper.showToastAsCenter(this,
                getString(R.string.ali_please_input_account_and_password, type));
            return;
        } else {
            if (authorityType == TAOBAO) {
                proxy.loginTaobaoAccount(account, pwd);
            } else if (authorityType == ICBU) {
                proxy.loginIcbuAccount(account, pwd);
            }
        }

    }

    private void initTitle(String title) {
        setActivityNavTitle(title);
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets result 0 for the back key and leaves the rest of its handling to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the localised service name for TAOBAO or ICBU, and an empty string for any other
     * value.
     */
    private String getAccountTypeName(int type) {
        String username = "";
        switch (type) {
            case LoginForAuthorityActivity.TAOBAO:
                username = getString(R.string.ali_alike_name);
                break;

            case LoginForAuthorityActivity.ICBU:
                username = getString(R.string.ali_icbu_name);
                break;

            default:
                username = "";
                break;
        }
        return username;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is set for any result code from registration. An "account" extra that is not
        // empty is also written into the account field.
        if (requestCode == REGISTER_FROM_AUTHORITY) {
            mBackFromRegister = true;
        }
        if (requestCode == REGISTER_FROM_AUTHORITY && data != null) {
            String account = data.getExtras().getString("account");
            if (!StringUtil.isEmpty(account)) {
                accountInput.setText(account);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The visibility state lives in the view's tag, and a null tag counts as hidden, so the
        // first tap reveals the password. The cursor position is saved and restored around the
        // transformation change.
        if (v.getId() == R.id.ali_password_login_auth_signin) {
            int index = pwdInput.getSelectionEnd();
            if (v.getTag() != null && (Boolean)(v.getTag())) {
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPassword.setColorFilter(getResources().getColor(android.alibaba.share.R.color.color_value_6));
                mShowPassword.setImageResource(android.alibaba.share.R.drawable.ic_visibility_off);
                v.setTag(false);
            } else {
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPassword.setColorFilter(getResources().getColor(android.alibaba.share.R.color.color_standard_B2_8));
                mShowPassword.setImageResource(android.alibaba.share.R.drawable.ic_visibility);
                v.setTag(true);
            }
            pwdInput.setSelection(index);
        }
    }
}
