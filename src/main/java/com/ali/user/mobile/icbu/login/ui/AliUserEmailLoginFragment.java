/*
 * Runs an email verification-code login screen. onCreate reads a JSON LoginParam from the fragment
 * arguments and builds an EmailLoginPresenter from it. initViews wires the buttons and asks for a
 * code right away. The presenter reports back through onSendSMSSuccess or onSMSSendFail, which
 * start the resend countdown or show a toast, and through onSuccess or onError once a login
 * attempt ends. The presenter and the TimeCountDown are the state shared across these callbacks.
 * If the arguments are missing or hold no parseable param, the presenter stays null and the
 * activity is finished.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.BaseLoginPresenter;
import com.ali.user.mobile.icbu.login.presenter.EmailLoginPresenter;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AliUserEmailLoginFragment extends BaseFragmentMaterial implements EmailLoginView, View.OnClickListener{
    public static final String PAGE_EMAIL_LOGIN = "Page_Email_Login";
    /**
     * Length of the resend countdown in milliseconds, so the get-code button stays disabled for 60
     * seconds after each successful send.
     */
    public static final int MILLIS_IN_FUTURE = 60000;
    /**
     * Tick period of the countdown, so the label changes once per second.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000;
    private TextView mTextHintView;
    private TextView mVerifyCodeGetView;
    private TextView mLoginSubmitView;
    private EditText mVerifyCodeEditText;
    private View mLoginProgress;
    /**
     * Created anew on each successful code send and cancelled in onDestroy.
     */
    private TimeCountDown mTimeCountDown;

    /**
     * Stays null when initParam returns early, which is why the click handlers check it before
     * use.
     */
    private EmailLoginPresenter mEmailLoginPresenter;

    /**
     * Set from the login param or by setSnsToken, and reported to the presenter through
     * isBindMode.
     */
    private boolean isInBindMode;
    private boolean isFromSNS;

    /**
     * Optional text from the "dialogContent" argument; when empty, the layout's default hint is
     * kept.
     */
    private String hintText;
    private String mEmailAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
    }

    public String getPageName() {
        return PAGE_EMAIL_LOGIN;
    }

    /**
     * Must run before initViews, because initViews reads mEmailAccount and hintText and sends a
     * code through the presenter built here.
     */
    private void initParam() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        LoginParam loginParam = null;
        Object param = bundle.get("PARAM_LOGIN_PARAM");
        String paramJsonStr =(String) param;
        Log.e("mtopreq","json received");
        if (!TextUtils.isEmpty(paramJsonStr)) {
            loginParam = JSON.parseObject(paramJsonStr, LoginParam.class);
        }
        hintText = bundle.getString("dialogContent");
        // A missing or empty param string leaves loginParam null, and the screen cannot work
        // without it, so the hosting activity is closed.
        if (loginParam == null) {
            finishActivity();
            return;
        }
        mEmailAccount = bundle.getString("PARAM_EMAIL");
        mEmailLoginPresenter = getPresenter(loginParam);

        isFromSNS = false;
        // Copies the bind flag from the param and forwards the SNS token only in bind mode; the
        // presenter already exists at this point, so setSnsToken can hand it the token.
        if((isInBindMode = loginParam.isInBindMode)) {
            setSnsToken(loginParam.snsToken,loginParam.snsType);
        }

        if (loginParam.isFromSNS) {
            isFromSNS = true;
        }
    }

    public EmailLoginPresenter getPresenter(LoginParam loginParam) {
        return new EmailLoginPresenter(this, loginParam);
    }

    /**
     * Always switches to bind mode, even when called from outside before the presenter exists; the
     * token is only forwarded once a presenter is present.
     */
    public void setSnsToken(String snsToken, String snsType) {
        isInBindMode = true;
        if(mEmailLoginPresenter != null){
            mEmailLoginPresenter.setSnsToken(snsToken, snsType);
        }
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mAttachedActivity.setContainerBackground(R.color.aliuser_bg_color);
        View actionBar = root.findViewById(R.id.aliuser_back);
        actionBar.setOnClickListener(this);
        TextView emailView = (TextView) root.findViewById(R.id.aliuser_email);
        emailView.setText(mEmailAccount);
        mTextHintView = (TextView) root.findViewById(R.id.aliuser_email_hint);
        if (!TextUtils.isEmpty(hintText)) {
            mTextHintView.setText(hintText);
        }
        View emailEdit = root.findViewById(R.id.aliuser_email_edit);
        emailEdit.setOnClickListener(this);
        mVerifyCodeEditText = root.findViewById(R.id.aliuser_verify_code_input);
        mVerifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached before mLoginSubmitView is looked up, so a text change
                // in that gap would otherwise hit a null view.
                if (mLoginSubmitView == null) {
                    return;
                }
                // The submit button is enabled only while the code field holds at least one
                // character.
                mLoginSubmitView.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mVerifyCodeGetView = root.findViewById(R.id.aliuser_verify_code_get);
        mVerifyCodeGetView.setOnClickListener(this);
        mLoginSubmitView = root.findViewById(R.id.aliuser_login_submit);
        mLoginSubmitView.setOnClickListener(this);
        mLoginProgress = root.findViewById(R.id.aliuser_login_progress);
        View needMore = root.findViewById(R.id.aliuser_need_more);
        needMore.setOnClickListener(this);

        // Opening the screen sends a verification code at once, with no tap needed.
        handleCodeGetAction();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_email_login;
    }

    public void handleBackAction() {
        if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            // When this is the only fragment left, going back closes the whole activity; otherwise
            // only this fragment is removed, and only if it is currently visible.
            if (getFragmentManager().getFragments() != null && getFragmentManager().getFragments().size() <= 1) {
                finishActivity();
            } else {
                Fragment fragment = getFragmentManager().findFragmentByTag("aliuser_email_login");
                if (fragment != null && fragment.isVisible()) {
                    //remove fragment
                    getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
        UserTrackAdapter.sendControlUT(PAGE_EMAIL_LOGIN, "Back");
    }

    private void handleEmailEditAction() {

    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void handleCodeGetAction() {
        if (mEmailLoginPresenter != null) {
            // Writes the source page, source type and a fresh trace id into the shared LoginParam
            // before the request. handleLoginAction later reads this same traceId, so the login
            // event carries the id of the most recent code request.
            mEmailLoginPresenter.getLoginParam().loginSourcePage = getPageName();
            mEmailLoginPresenter.getLoginParam().loginSourceType = "smsLogin";
            mEmailLoginPresenter.getLoginParam().traceId = ApiReferer.generateTraceId("smsLogin", getPageName());
            Map<String, String> args = new HashMap<>();
            args.put("sdkTraceId", mEmailLoginPresenter.getLoginParam().traceId + "");
            UserTrackAdapter.sendControlUT(getPageName(), "sendAction", "", "emailLogin", args);
            mEmailLoginPresenter.getVerifyCode();
        }
        // This event is sent even when the presenter is null.
        UserTrackAdapter.sendControlUT(PAGE_EMAIL_LOGIN, "GetVerifyCode");
    }

    /**
     * Inner class, so it can call the fragment's isActive, getContext and getString. It turns the
     * get-code TextView into a disabled seconds label until the timer ends.
     */
    public class TimeCountDown extends CountDownTimer {
        TextView mTextView;

        public TimeCountDown(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can still arrive after the fragment is detached; they are ignored then, so the
            // views are not touched.
            if (!isActive()) {
                return;
            }
            if (mTextView != null) {
                mTextView.setEnabled(false);
                // Integer division drops the remainder, so 45300 ms left shows as "45s".
                mTextView.setText(MessageFormat.format("{0}{1}", String.valueOf(millisUntilFinished / 1000), "s"));
                if (getContext() != null) {
                    mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.aliuser_color_999999));
                }
            }
        }

        @Override
        public void onFinish() {
            if (!isActive()) {
                return;
            }
            if (mTextView != null) {
                // Once the countdown ends, the button reads as a resend action in the highlight
                // colour and can be clicked again.
                mTextView.setText(getString(R.string.aliuser_get_code_resend));
                if (getContext() != null) {
                    mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.aliuser_color_blue_highlight));
                }
                mTextView.setEnabled(true);
            }
        }
    }

    public void handleLoginAction() {
        String verifyCode = mVerifyCodeEditText.getText().toString();
        // The emptiness check runs on the raw text, before trimming.
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        verifyCode = verifyCode.trim();
        if (mEmailLoginPresenter != null) {
            // The trimmed code is stored in the login param first, so the request sent by login()
            // carries it.
            mEmailLoginPresenter.buildLoginParam(verifyCode);
            mEmailLoginPresenter.login();
            Map<String, String> args = new HashMap<>();
            args.put("sdkTraceId", mEmailLoginPresenter.getLoginParam().traceId + "");
            UserTrackAdapter.sendControlUT(getPageName(), "loginAction", "", "emailLogin", args);
            // Stores the commit time in a static field on LoginContext, so other code can measure
            // how long the login takes.
            LoginContext.sSingleLoginStartTime = System.currentTimeMillis();

            Properties p = new Properties();
            p.setProperty("sdkTraceId", mEmailLoginPresenter.getLoginParam().traceId + "");
            p.setProperty("monitor", "T");
            p.setProperty("site", DataProviderFactory.getDataProvider().getSite() + "");
            UserTrackAdapter.sendUT("Page_Account_Extend", "single_login_commit", "", "emailLogin", p);
        }
        UserTrackAdapter.sendControlUT(PAGE_EMAIL_LOGIN, "Login");
    }

    /**
     * Default hook that accepts every login at once; subclasses can override it to inspect the
     * temporary session and call onFail instead.
     */
    public void beforeLoginSuccess(TemporarySession session, AliUserLoginFragment.LoginResultCallback loginResultCallback) {
        loginResultCallback.onSuccess();
    }

    public void handleNeedMoeAction() {
        NavigatorManager.getInstance().navToWebViewPage(getActivity(), "https://help.example/intl/index.htm?from=SOURCE_ID", null, null);
        UserTrackAdapter.sendControlUT(PAGE_EMAIL_LOGIN, "NeedMoreHelp");
    }

    @Override
    public void alert(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
        super.alert(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    @Override
    public void dismissAlertDialog() {
        super.dismissAlertDialog();
    }

    @Override
    public void toast(String message, int type) {
        super.toast(message, type);
    }

    /**
     * Locks the submit button and swaps its label for the progress view while a request is in
     * flight. It needs initViews to have run, since the views are used without null checks.
     */
    @Override
    public void showLoading() {
        mLoginSubmitView.setClickable(false);
        if (getContext() != null) {
            mLoginSubmitView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.aliuser_bg_button_corner_primary_22));
        }
        mLoginSubmitView.setText("");
        mLoginProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading: the button becomes clickable again with its submit label and normal
     * background.
     */
    @Override
    public void dismissLoading() {
        mLoginSubmitView.setClickable(true);
        mLoginSubmitView.setText(R.string.aliuser_submit);
        if (getContext() != null) {
            mLoginSubmitView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.aliuser_button_common_primary_22));
        }
        mLoginProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // Gates the countdown callbacks, so the views are updated only while the activity is
        // usable and the fragment is attached.
        return isActivityAvaiable() && isAdded();
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    @Override
    public void onSuccess(String loginType, RpcResponse unifyLoginRes) {
        // Builds a temporary session from the response and passes it through the
        // beforeLoginSuccess hook. The presenter finishes the login only if the hook reports
        // success; on failure, loading is just hidden.
        beforeLoginSuccess(BaseLoginPresenter.createTemporarySession(unifyLoginRes), new AliUserLoginFragment.LoginResultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                mEmailLoginPresenter.onLoginSuccess(loginType, unifyLoginRes);
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });
    }

    @Override
    public void onError(RpcResponse rpcResponse) {
        // Failure handling is left to the presenter, which talks back to this view through the
        // EmailLoginView methods.
        mEmailLoginPresenter.onLoginFail(rpcResponse);
    }

    @Override
    public boolean isBindMode() {
        return isInBindMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the page name each time the screen returns to the foreground, so analytics
        // events are tied to this page.
        updatePageName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks after destruction, and clearing the field drops the reference to
        // the timer.
        if (mTimeCountDown != null) {
            mTimeCountDown.cancel();
            mTimeCountDown = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aliuser_back) {
            handleBackAction();
        } else if (id == R.id.aliuser_email_edit) {
            handleEmailEditAction();
        } else if (id == R.id.aliuser_verify_code_get) {
            handleCodeGetAction();
        } else if (id == R.id.aliuser_login_submit) {
            handleLoginAction();
        } else if (id == R.id.aliuser_need_more) {
            handleNeedMoeAction();
        }
    }

    @Override
    public void onSMSSendFail(RpcResponse rpcResponse) {
        // Shows the server message for a long time and records a failed send.
        super.toast(rpcResponse.message, Toast.LENGTH_LONG);
        traceSendCodeResult(false);
    }

    @Override
    public void onSendSMSSuccess(long countDown, boolean needWaitInterval) {
        // The countDown and needWaitInterval arguments are ignored; every successful send starts
        // the fixed 60000 ms timer with 1000 ms ticks.
        mTimeCountDown = new TimeCountDown(mVerifyCodeGetView, MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        mTimeCountDown.start();
        traceSendCodeResult(true);
    }

    private void traceSendCodeResult(boolean isSuccess) {
        Properties uParams = new Properties();
        // Tracked as "T" or "F"; the app language is added only when the data provider reports a
        // locale.
        uParams.setProperty("is_success", isSuccess ? "T" : "F");
        Locale curLocale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (curLocale != null) {
            uParams.setProperty("app_language", curLocale.toString());
        }
        UserTrackAdapter.sendUT(PAGE_EMAIL_LOGIN, "GetCodeResult", uParams);
    }

    public void updatePageName() {
        Locale curLocale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        // Stays null when no locale is available, so the page name is then updated without extra
        // fields.
        Map<String, String> exts = null;
        if (curLocale != null) {
            exts = new HashMap<>();
            exts.put("app_language", curLocale.toString());
        }
        UserTrackAdapter.updatePageName(getActivity(), PAGE_EMAIL_LOGIN, exts);
    }

}
