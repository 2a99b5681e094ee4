/*
 * Shows the ATM login screen in one of three modes (token, password, or password plus an auth-code
 * image) and hands the chosen login to AtmManager. The activity registers itself as AtmManager's
 * login callback, so results come back through onLoginResult. onCreate picks the starting mode:
 * token when the saved account's AtmAuthInfo holds a token, otherwise password. Each mode method
 * rebinds loginButton to a new listener, while showLoggingIn and resetLoginButton switch the busy
 * state on and off. The disabled button itself is the busy flag that isLoggingIn reads, and
 * activeInstance keeps one login screen alive at a time.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.callback.AtmLoginCallback;
import com.alibaba.icbu.app.seller.atm.core.AtmAccountManager;
import com.alibaba.icbu.app.seller.atm.core.AtmNotifier;
import com.alibaba.icbu.app.seller.atm.data.AtmAuthInfo;
import com.alibaba.mobileim.channel.constant.WXType;
import com.taobao.statistic.TBS;

public class AtmLoginActivity extends BaseActivity implements AtmLoginCallback {
    static final String logTag = AtmLoginActivity.class.getSimpleName();
    Handler handler = new Handler();
    /**
     * Sent together with the typed password by the auth-code login listener.
     */
    transient String pendingToken;
    boolean loginPending = false;
    EditText pwdInput;
    LoginType loginType;
    ImageView authCodeImage;
    ProgressDialog progressDialog;
    private Button loginButton;
    private View tokenTip;
    private View authCodeTip;
    private View pwdTip;
    /**
     * Read from the intentEntrance extra and left at -1 when the activity starts without extras;
     * the value 10 makes back and cancel also finish TalkingActivity.
     */
    public int entrance = -1;
    /**
     * Holds the visibility of pwdInput captured by showLoggingIn so resetLoginButton can put it
     * back; it stays -1 until showLoggingIn first runs.
     */
    private int savedPwdVisibility = -1;
    private Button cancelButton;

    /**
     * Builds the login button listener for token or password mode. In token mode the password
     * stays null and no input check runs. In password mode an empty field shows a toast and
     * returns before login, so the button never enters the busy state.
     */
    private View.OnClickListener createLoginClickListener(final boolean tokenLogin) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = null;
                if (!tokenLogin) {
                    password = pwdInput.getText().toString();
                    if (password.length() == 0) {
                        Toast.makeText(AtmLoginActivity.this, R.string.atm_pwd_must, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                AtmManager.getInstance().login(password, tokenLogin);
                showLoggingIn();
            }
        };
    }

    /**
     * Uses the login button's enabled state as the busy flag, because showLoggingIn disables it
     * and resetLoginButton enables it.
     */
    final boolean isLoggingIn() {
        return !loginButton.isEnabled();
    }

    /**
     * Undoes showLoggingIn and restores the visibility it saved instead of forcing VISIBLE, so in
     * token mode the password field stays hidden.
     */
    final void resetLoginButton() {
        loginButton.setEnabled(true);
        loginButton.setTextColor(0xFFFFFFFF);
        loginButton.setText(R.string.atm_login);
        pwdInput.setVisibility(savedPwdVisibility);
    }

    /**
     * Update UI to display a "logging in" status.
     */
    final void showLoggingIn() {
        loginButton.setEnabled(false);
        loginButton.setTextColor(0xFF888888);
        loginButton.setText(R.string.atm_logining);
        savedPwdVisibility = pwdInput.getVisibility();
        pwdInput.setVisibility(View.GONE);
    }

    /**
     * Switches to password mode: hides the auth-code and token hints, clears the field, rebinds
     * the button to a password listener and reports a showAtmLoginByPwd click to TBS.
     */
    final void showPasswordLogin() {
        loginType = LoginType.LOGIN_ACCOUNT;
        authCodeImage.setVisibility(View.GONE);
        authCodeTip.setVisibility(View.GONE);
        tokenTip.setVisibility(View.GONE);
        pwdTip.setVisibility(View.VISIBLE);
        pwdInput.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        pwdInput.setText("");
        loginButton.setOnClickListener(createLoginClickListener(false));
        TBS.Page.buttonClicked("showAtmLoginByPwd");
    }

    /**
     * Switches to token mode with the password field hidden. When immediately is true,
     * performClick runs the new listener at once, which starts the token login without a tap.
     */
    private void showTokenLogin(boolean immediately) {
        loginType = LoginType.LOGIN_TOKEN;
        authCodeImage.setVisibility(View.GONE);
        authCodeTip.setVisibility(View.GONE);
        tokenTip.setVisibility(View.VISIBLE);
        pwdTip.setVisibility(View.GONE);
        pwdInput.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(createLoginClickListener(true));
        if (immediately) {
            loginButton.performClick();
        }
    }

    /**
     * Switches to auth-code mode: shows the code image and hint, asks for a fresh code on a
     * background thread, and binds the button to the auth-code listener.
     */
    final void showAuthCodeLogin() {
        loginType = LoginType.LOGIN_ACCOUNT_AND_AUTH_CODE;
        authCodeTip.setVisibility(View.VISIBLE);
        authCodeImage.setVisibility(View.VISIBLE);
        com.alibaba.mobileim.channel.l curLogin = AtmManager.getInstance().getCurrentLogin();
        // With no current login no new code is requested, and the image keeps whatever it showed
        // before.
        if (curLogin != null) {
            startLoginThread(curLogin.k());
        }
        tokenTip.setVisibility(View.GONE);
        pwdTip.setVisibility(View.GONE);
        pwdInput.setVisibility(View.VISIBLE);
        pwdInput.setText("");
        loginButton.setOnClickListener(createAuthCodeClickListener());
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sends pendingToken with the typed text to loginWithAuthCode; an empty field shows the same
     * toast as password mode and stops there.
     */
    private View.OnClickListener createAuthCodeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = pwdInput.getText().toString();
                if (password.length() == 0) {
                    Toast.makeText(AtmLoginActivity.this, R.string.atm_pwd_must, Toast.LENGTH_LONG).show();
                    return;
                }
                AtmManager.getInstance().loginWithAuthCode(pendingToken, password);
                showLoggingIn();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.atm_login);
        createPage("atmlogin");
        Bundle b = getIntent().getExtras();
        // Without extras, entrance stays -1 and the TOKEN_AUTO check further down is false.
        if (b != null) {
            entrance = b.getInt("intentEntrance");
        }

        // Registered before any login can start so results reach onLoginResult; onDestroy removes
        // it only while it still points to this instance.
        AtmManager.getInstance().getCallbacks().setLoginCallback(this);

        tokenTip = findViewById(R.id.token_tip);
        authCodeImage = (ImageView) findViewById(R.id.auth_code_img);
        authCodeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Change auth code.
                com.alibaba.mobileim.channel.l curLogin = AtmManager.getInstance().getCurrentLogin();
                // Tapping the image requests a new auth code the same way showAuthCodeLogin does.
                if (curLogin != null) {
                    AtmLoginActivity.this.startLoginThread(curLogin.k());
                }
            }
        });
        authCodeTip = findViewById(R.id.auth_code_tip);
        pwdTip = findViewById(R.id.pwd_tip);
        pwdInput = (EditText) findViewById(R.id.pwd);
        loginButton = (Button) findViewById(R.id.atm_login);
        cancelButton = (Button) findViewById(R.id.atm_login_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the back-key handling in onKeyDown.
                if (entrance != 10) {
                    AtmNotifier.goBack(AtmLoginActivity.this);
                } else {
                    // Entrance 10: the chat window is closed as well.
                    finish();
                    TalkingActivity parent = TalkingActivity.activeInstance;
                    if (parent != null) {
                        parent.finish();
                    }
                }
            }
        });

        // The account saved for the current user id is the key for the stored auth info, and a
        // token found there selects token mode.
        String userId = AtmManager.getInstance().getAccount().getUserId();
        String savedAccount = AtmAccountManager.getInstance().getSavedAccount(userId);
        AtmAuthInfo authInfo = AtmAccountManager.getInstance().getAuthInfo(savedAccount);

        if (authInfo != null && authInfo.hasToken()) {
            // If login token exists, try token login first.

            boolean autoLogin = (b != null && b.getBoolean("TOKEN_AUTO", false));
            com.alibaba.mobileim.channel.l runningLogin = AtmManager.getInstance().getCurrentLogin();
            // For example, TOKEN_AUTO true with no running login clicks login at once, while the
            // same extra during a login whose d() equals logining only shows token mode, so a
            // second login is not started.
            boolean alreadyLogging = runningLogin != null
                    && runningLogin.d().equals(WXType.WXLoginState.logining);
            showTokenLogin(autoLogin && !alreadyLogging);
        } else {
            // Show password tips.
            showPasswordLogin();
        }

        com.alibaba.mobileim.channel.l curLogin = AtmManager.getInstance().getCurrentLogin();
        // Reopening the screen while a login is running shows the busy state whichever mode was
        // picked above.
        if (curLogin != null && curLogin.d().equals(WXType.WXLoginState.logining)) {
            showLoggingIn();
        }

        // Finishes any earlier login screen so that only the newest stays open.
        if (activeInstance != null) {
            activeInstance.finish();
        }
        activeInstance = this;
    }

    /**
     * Cleared in onDestroy only by the instance it points to, so an older screen being destroyed
     * does not clear a newer one.
     */
    public static AtmLoginActivity activeInstance;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one onOptionsItemSelected handles.
        menu.add(0, 0, 0, R.string.back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activeInstance == this) {
            activeInstance = null;
        }

        // Compared by identity so that a callback registered by a newer login screen stays in
        // place.
        if (this == AtmManager.getInstance().getCallbacks().getLoginCallback()) {
            AtmManager.getInstance().getCallbacks().setLoginCallback((AtmLoginCallback) null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (entrance != 10) {
                AtmNotifier.goBack(this);
            } else {
                // Entrance 10: the chat window is closed as well.
                finish();
                if (TalkingActivity.activeInstance != null) {
                    TalkingActivity.activeInstance.finish();
                }
            }
            // Back is consumed in both branches so the default handling does not run as well.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 0: {
                AtmNotifier.goBack(this);
                break;
            }
        }
        return true;
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onStatusChanged(int newStatus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onLoginResult(String errorCode, String resultMessage) {
        // Posted through handler, which was created on the main thread with the activity, so the
        // view changes run there. errorCode and resultMessage are not read: every result
        // re-enables the button and returns to password mode.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Login fail
                resetLoginButton();
                showPasswordLogin();
            }
        });
    }

    // Requests a new auth code for the given user on a background thread.
    private void startLoginThread(final String userId) {
        // Exceptions from creating or starting the thread are printed and dropped; anything thrown
        // inside refreshAuthCode happens on the new thread and is not caught here.
        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    AtmManager.getInstance().refreshAuthCode(userId);
                }
            };
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
