/*
 * Lets a user who passed SMS verification choose a password and create the account. The
 * verification token from the TOKEN extra is copied into a new RegisterProxy. A local strength
 * check runs on click, and then one of two register requests is sent depending on the
 * REGISTER_TYPE extra. In the by-authority mode both success codes just close the screen.
 * Otherwise code 0 logs the user in and opens the main page, while RESP_REGISTER_ACCOUNT_SUCCESS
 * sends the user to the login page.
 */
package com.alibaba.icbu.app.alicustomer.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class PasswordSettingActivity extends BaseActivity {

    @Override
    protected int getLayoutContent() {
        return R.layout.ali_set_pwd;
    }

    /**
     * Intent extra key for the token returned by the SMS check. This screen's proxy is new, so
     * without this extra the register request goes out with a null token.
     */
    public static String TOKEN = "_token";

    private RegisterProxy proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(R.string.ali_set_password);

        proxy = new RegisterProxy(this, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(int resultCode) {
                // The proxy reports code 0 only after the new account's profile has been fetched
                // and a token of the expected type was found.
                if (resultCode == 0) {
                    // getIntExtra defaults to -1, so a missing REGISTER_TYPE takes the ordinary
                    // registration branch.
                    if (getIntent() != null && getIntent().getIntExtra(PhoneNumberInputActivity.REGISTER_TYPE, -1) == PhoneNumberInputActivity.REG_BY_AUTH) {
                        finish();
                    } else {
                        // Marks the app as logged in with the token store the proxy just filled,
                        // and sets the plugin manager's new-user setup flag before opening the
                        // main page.
                        AppContext.getApplication().onLogin(OAuthTokenStore.getInstance());
                        AliSellerPlugInManager.getInstance().setNeedSetupPluginsForNewUser(true);
                        FlowUtil.launchMainPluginPage(PasswordSettingActivity.this);
                    }
                } else if (resultCode == RegisterProxy.RESP_REGISTER_ACCOUNT_SUCCESS) {
                    if (getIntent() != null && getIntent().getIntExtra(PhoneNumberInputActivity.REGISTER_TYPE, -1) == PhoneNumberInputActivity.REG_BY_AUTH) {
                        finish();
                    } else {
                        UIHelper.showToastAsCenter(PasswordSettingActivity.this, "Registered successfully.");
                        FlowUtil.launchLogin(PasswordSettingActivity.this, new int[0], true);
                        finish();
                    }
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            final String prevToken = intent.getStringExtra(TOKEN);
            proxy.setToken(prevToken);
        }

        final EditText pwdInput = (EditText) findViewById(R.id.ali_pwd_input);
        final Button done = (Button) findViewById(R.id.ali_register_next);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the done button enabled only while the field has text.
                done.setEnabled(editable.toString().length() > 0);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.hideKeyboard(PasswordSettingActivity.this, pwdInput);
                String pwd = pwdInput.getText().toString();
                // A non-null tip means the password is rejected and no request is sent.
                String tips = checkPwdStrength(pwd);
                if (tips != null) {
                    UIHelper.showToastForLong(PasswordSettingActivity.this, tips);
                } else {
                    if (getIntent() != null && getIntent().getIntExtra(PhoneNumberInputActivity.REGISTER_TYPE, -1) == PhoneNumberInputActivity.REG_BY_AUTH) {
                        proxy.registerByPhoneNumberToAuth(pwd);
                    } else {
                        proxy.registerByPhoneNumber(pwd);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    private void initTitle(int titleResId) {
        setActivityNavTitle(getString(titleResId));
    }

    /**
     * Returns a message explaining why the password is rejected, or null if it passes. Length must
     * be 6 to 16, and within that range a password made of only one kind of character is refused.
     * Example: "123456" sets flag 2 and gets the all-digits tip, while "abc123" sets 1|2 = 3,
     * matches no case and returns null.
     */
    private String checkPwdStrength(String pwd) {
        String tips = null;
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {
            tips = getString(R.string.pwd_size_tip);
        } else {
            // bit 1: letters, bit 2: digits, bit 4: symbols
            int flag = 0;
            if (StringUtil.hasAlphabet(pwd)) {
                flag |= 1;
            }

            if (StringUtil.hasNumber(pwd)) {
                flag |= 2;
            }

            if (StringUtil.hasSymbol(pwd)) {
                flag |= 4;
            }

            // Only the single-bit values are rejected. Any mix of two or three kinds, and flag 0
            // where none of the three helpers matched, fall through with tips still null.
            switch (flag) {
                case 1:
                    tips = getString(R.string.pwd_not_allow_all_alphabet);
                    break;
                case 2:
                    tips = getString(R.string.pwd_not_allow_all_number);
                    break;
                case 4:
                    tips = getString(R.string.pwd_not_allow_all_symbol);
                    break;
            }
        }
        return tips;
    }
}
