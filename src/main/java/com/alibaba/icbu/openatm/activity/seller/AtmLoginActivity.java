/*
 * Runs the login screen in one of three LOGIN_TYPE modes. Each mode is set up by a show method
 * that switches which tips, password field and auth code image are visible, and installs the
 * matching login click listener. At creation the screen picks token login when valid stored
 * account info exists for the current account, and password login otherwise. It shows the
 * logging-in state if the client already reports a login in progress. The screen registers itself
 * as the login manager's callback, and results are posted to handler, so the error and success
 * runnables update the views when handler runs them. The static instance field keeps one screen
 * alive at a time.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.common.ui.Closer;
import com.alibaba.icbu.openatm.helpers.IdUtils;
import com.alibaba.icbu.openatm.helpers.FeatureFlags;
import com.alibaba.icbu.openatm.provider.data.AccountInfo;
import com.alibaba.icbu.openatm.wxsdk.callback.LoginCallback;
import com.alibaba.mobileim.channel.j;
import com.alibaba.mobileim.channel.constant.WXType;

/**
 * User login interface.<br>
 * Supports account/password login, token login and account with auth code login.<br>
 * Token login is clicked automatically when the intent extra TOKEN_AUTO is true.
 */
public class AtmLoginActivity extends AtmBaseActivity implements LoginCallback {
    // The current login screen; an earlier one is finished when a new one is created.
    public static AtmLoginActivity instance = null;

    static final String TAG = AtmLoginActivity.class.getSimpleName();

    /**
     * Created with the activity, so posted runnables run on the looper of the thread that builds
     * it.
     */
    Handler handler = new Handler();
    boolean loginInProgress = false;

    LOGIN_TYPE loginType;
    transient String pendingToken;
    ImageView authCodeImage;
    EditText pwdEdit;
    private View tokenTipView, pwdTipView, authCodeTipView;
    private Button loginButton, cancelButton;
    /**
     * Visibility of pwdEdit, saved by showLoggingIn and put back by restoreLoginButton.
     */
    private int savedVisibility = View.VISIBLE;
    ProgressDialog loginProgressDialog;

    private View.OnClickListener createLoginClickListener(final boolean aIsToken) {
        return new LoginClickListener(this, aIsToken);
    }

    private void showTokenLogin(boolean aAutoClick) {
        loginType = LOGIN_TYPE.LOGIN_TOKEN;
        authCodeImage.setVisibility(View.GONE);
        authCodeTipView.setVisibility(View.GONE);
        tokenTipView.setVisibility(View.VISIBLE);
        pwdTipView.setVisibility(View.GONE);
        pwdEdit.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        // Token mode uses a listener built with aIsToken true; account mode uses false.
        loginButton.setOnClickListener(createLoginClickListener(true));

        // Click login button immediately after token login UI ready.
        if (aAutoClick) {
            // performClick runs the listener installed just above, so the mode must be fully set
            // up first.
            loginButton.performClick();
        }
    }

    final void startLogin(String aAccount) {
        try {
            Thread thread = new LoginThread(this, aAccount);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener createAuthCodeClickListener() {
        return new AuthCodeClickListener(this);
    }

    /**
     * Hides the password field and records its previous visibility. In account mode VISIBLE is
     * saved and restored later; in token mode GONE is saved, so the field stays hidden after the
     * restore.
     */
    final void showLoggingIn() {
        loginButton.setEnabled(false);
        loginButton.setTextColor(Color.GRAY);
        loginButton.setText(StringIds.atm_logining);
        savedVisibility = pwdEdit.getVisibility();
        pwdEdit.setVisibility(View.GONE);
    }

    /**
     * The state comes from the login button alone, so showLoggingIn and restoreLoginButton must
     * stay paired.
     */
    final boolean isLoggingIn() {
        return !loginButton.isEnabled();
    }

    final void restoreLoginButton() {
        loginButton.setEnabled(true);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setText(StringIds.atm_login);
        pwdEdit.setVisibility(savedVisibility);
    }

    final void showAccountLogin() {
        loginType = LOGIN_TYPE.LOGIN_ACCOUNT;
        authCodeImage.setVisibility(View.GONE);
        authCodeTipView.setVisibility(View.GONE);
        tokenTipView.setVisibility(View.GONE);
        pwdTipView.setVisibility(View.VISIBLE);
        pwdEdit.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        pwdEdit.setText("");
        loginButton.setOnClickListener(createLoginClickListener(false));
    }

    final void showAuthCodeLogin() {
        loginType = LOGIN_TYPE.LOGIN_ACCOUNT_AND_AUTH_CODE;
        authCodeTipView.setVisibility(View.VISIBLE);
        authCodeImage.setVisibility(View.VISIBLE);

        j wxClient = AccountManager.getWxClient();

        // A login thread is started with the client's i() value as soon as this mode is shown,
        // before the views below are switched.
        if (wxClient != null) {
            startLogin(wxClient.i());
        }
        tokenTipView.setVisibility(View.GONE);
        pwdTipView.setVisibility(View.GONE);
        pwdEdit.setVisibility(View.VISIBLE);
        pwdEdit.setText("");
        loginButton.setOnClickListener(createAuthCodeClickListener());

        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginError(int retCode) {
        // Only posts a LoginErrorRunnable carrying retCode; all view changes happen when handler
        // runs it.
        handler.post(new LoginErrorRunnable(this, retCode));
    }

    @Override
    public void onLoginSuccess(String userId, String sid) {
        handler.post(new LoginSuccessRunnable(this));
    }

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.login;
    }

    @Override
    public void onBackPressed() {
        Closer.close(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.atm_login);
        onAction("atmlogin");

        Bundle b = getIntent().getExtras();
        // Registered before the views are looked up; onDestroy removes it only while it still
        // points to this activity.
        AtmContext.getInstance().getLoginManager().setCallback(this);
        tokenTipView = findViewById(IdRes.token_tip);
        authCodeImage = (ImageView)findViewById(IdRes.auth_code_img);
        authCodeImage.setOnClickListener(new AuthCodeRefreshListener(this));

        authCodeTipView = findViewById(IdRes.auth_code_tip);
        pwdTipView = findViewById(IdRes.pwd_tip);
        pwdEdit = (EditText)findViewById(IdRes.pwd);

        loginButton = (Button)findViewById(IdRes.atm_login);
        cancelButton = (Button)findViewById(IdRes.atm_login_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Decide login type: token login or account login.
        String account = AccountManager.getCurrentAccount().getAccountId();
        AccountInfo accountInfo = IdUtils.getAccountStore().getAccountInfo(
                FeatureFlags.getAccountKey(account));
        j wxClient = AccountManager.getWxClient();
        // A running login is assumed only when the client exists and its d() state equals
        // logining.
        boolean loggingIn = wxClient != null
                && wxClient.d().equals(WXType.WXLoginState.logining);
        // Missing or invalid stored account info falls back to password login. Token login is
        // auto-clicked only when the TOKEN_AUTO extra is true and no login is running, and absent
        // extras mean no click.
        if (accountInfo == null || !accountInfo.isValid()) {
            showAccountLogin();
        } else {
            showTokenLogin(!loggingIn && b != null && b.getBoolean("TOKEN_AUTO", false));
        }

        // Applied after the mode is chosen, so the button and password field set up by the show
        // method are then disabled or hidden.
        if (loggingIn)
            showLoggingIn();

        // The previous screen is finished only after this one has registered itself as callback.
        // When that screen's onDestroy runs, instance and the callback both point here, so neither
        // is cleared.
        if (instance != null) {
            instance.finish();
        }
        instance = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, StringIds.back);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * null this instance on destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (instance == this)
            instance = null;

        if (this == AtmContext.getInstance().getLoginManager().getCallback()) {
            AtmContext.getInstance().getLoginManager().setCallback((LoginCallback) null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Id 0 is the back entry added in onCreateOptionsMenu; every item is reported as handled.
        case 0:
            Closer.close(this);
            finish();
            break;
        }
        return true;
    }
}
