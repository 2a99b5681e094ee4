/*
 * Base screen for typing a six-digit SMS code during registration; it holds the fields, views and
 * presenter wiring that the country-specific subclasses extend. onCreate reads the country and
 * session id from the arguments and creates the verification and token-login presenters, and
 * initViews binds the code field and the two buttons. Tapping next checks the code length, builds
 * an OceanRegisterParam whose phone number comes from the overridable getPhoneNumber, and passes
 * it to the presenter, which reports back through the fail and success callbacks. On success the
 * screen opens the login page with the returned token and broadcasts a register-success notice.
 * TimeCountDown keeps the get-code button disabled while it counts down.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.presenter.RegisterSMSVerificationPresenter;
import com.ali.user.mobile.icbu.register.presenter.TokenLoginPresenter;
import com.ali.user.mobile.icbu.register.ui.form.TokenLoginView;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;
import java.util.Map;

public class BaseRegisterSMSVerificationFragment extends BaseFragmentMaterial implements
    TextWatcher, RegisterSMSVerificationView, TokenLoginView, View.OnClickListener {

    protected String mSessionId;
    protected RegisterCountryModel mCountryData;

    protected EditText mSmsVerificationCodeET;
    protected TextInputLayout mSmsVerificationCodeTIL;
    protected Button mGetSmsVerificationCodeBtn;
    protected Button mNextBtn;
    /**
     * Created and started by countDownTextView, and cancelled and cleared in onDestroy.
     */
    protected TimeCountDown mTimeCountDown;
    protected RegisterSMSVerificationPresenter mPresenter;
    protected TokenLoginPresenter mTokenLoginPresenter;

    protected ImageView mCountryFlag;

    /**
     * This class never assigns this field; only subclasses set it, from their arguments. Otherwise
     * it stays null, and null is what goes into the success broadcast.
     */
    protected String snsType;

    /**
     * Arguments are attached only when country data is given. With a null country the fragment has
     * no arguments, so onCreate leaves the session id and the country null.
     */
    public static BaseRegisterSMSVerificationFragment newInstance(String sessionId, RegisterCountryModel countryData) {
        BaseRegisterSMSVerificationFragment fragment = new BaseRegisterSMSVerificationFragment();
        if (countryData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARAM_COUNTRY_DATA", countryData);
            bundle.putString("PARAM_SESSION_ID", sessionId);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static BaseRegisterSMSVerificationFragment newInstance() {
        BaseRegisterSMSVerificationFragment fragment = new BaseRegisterSMSVerificationFragment();
        return fragment;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_register_sms_verify;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mSmsVerificationCodeET = (EditText) rootView.findViewById(R.id.aliuser_register_sms_verification_code_et);
        // The fragment watches its own code field so that onTextChanged can clear the error shown
        // by smsVerificationCodeValidation.
        mSmsVerificationCodeET.addTextChangedListener(this);
        mSmsVerificationCodeTIL = (TextInputLayout) rootView.findViewById(R.id.aliuser_register_sms_verification_code);
        mGetSmsVerificationCodeBtn = (Button) rootView.findViewById(R.id.aliuser_register_get_sms_verification_code_btn);
        mGetSmsVerificationCodeBtn.setOnClickListener(this);
        mNextBtn = (Button) rootView.findViewById(R.id.aliuser_register_next_btn);
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    public ActionBar getActionBar() {
        return getSupportActionBar();
    }

    @Override
    public boolean isActive() {
        return isActivityAvaiable();
    }

    @Override
    public void toast(String message, int duration) {
        super.toast(message, duration);
    }

    @Override
    public void onClick(View v) {
        // This branch applies only where a subclass makes this fragment the country selector's
        // listener, because initViews here binds only the code field and the two buttons.
        if (v.getId() == R.id.aliuser_country_select_layout) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_CountrySelect");
            NavigatorManager.getInstance().navToCountryListPage(getActivity(), true);
        } else if (v.getId() == R.id.aliuser_register_next_btn) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_Next");
            // An invalid code sets the field error, and no request is sent.
            if (smsVerificationCodeValidation()) {
                OceanRegisterParam param = buildRegisterParam();
                mPresenter.verifySMS(param);
            }
        }
    }

    /**
     * The country code and the area code are filled only when country data exists. Otherwise the
     * param carries just the session id, the typed code and the phone number.
     */
    public OceanRegisterParam buildRegisterParam() {
        OceanRegisterParam param = new OceanRegisterParam();
        param.sessionId = mSessionId;
        param.checkCode = mSmsVerificationCodeET.getText().toString();
        if (mCountryData != null) {
            param.countryCode = mCountryData.countryCode;
            param.mobileAreaCode = mCountryData.areaCode;
        }
        param.mobileNum = getPhoneNumber();
        return param;
    }

    /**
     * Returns an empty phone number here; the China subclass overrides it to return its stored
     * number, and buildRegisterParam uses whichever applies.
     */
    public String getPhoneNumber(){
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mSessionId = getArguments().getString("PARAM_SESSION_ID");
        }
        // Both presenters get this fragment as their view, so their results come back through the
        // callbacks below.
        mPresenter = new RegisterSMSVerificationPresenter(this);
        mTokenLoginPresenter = new TokenLoginPresenter(this);
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    @Override
    public void dismissLoading() {
        // Progress is dismissed only while the activity exists and is not finishing.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            dismissProgress();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Acts only when the changed text's hash code matches that of the code field's text. The
        // error is cleared only when it is showing and the input is exactly 6 characters long; at
        // 5 characters, for example, the error stays.
        if (mSmsVerificationCodeET.getText().hashCode() == s.hashCode()) {
            if (!mSmsVerificationCodeTIL.isErrorEnabled()) {
                return;
            }
            if (s.length() == 6) {
                mSmsVerificationCodeTIL.setErrorEnabled(false);
                mSmsVerificationCodeTIL.setError("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void countDownTextView(long millisInFuture) {
        // Ticks every 1000 ms on the get-code button. Each call creates and starts a new timer.
        mTimeCountDown = new TimeCountDown(mGetSmsVerificationCodeBtn, millisInFuture, 1000);
        mTimeCountDown.start();
    }

    public boolean smsVerificationCodeValidation() {
        String smsVerificationCode = mSmsVerificationCodeET.getText().toString();
        // Exactly 6 characters are required, so "12345" and "1234567" both fail and show the
        // invalid-code error.
        if (TextUtils.isEmpty(smsVerificationCode) || smsVerificationCode.length() != 6) {
            mSmsVerificationCodeTIL.setError(getString(R.string.aliuser_signup_error_verification_code_invalidate));
            return false;
        }
        return true;
    }

    @Override
    public void onSMSVerifyFail(String errorMsg) {
        // An empty error message is replaced by the generic system-error string; onSMSSendFail
        // below does the same.
        snackBar(TextUtils.isEmpty(errorMsg) ? getString(R.string.aliuser_system_error) : errorMsg, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onSMSSendFail(String errorMsg) {
        snackBar(TextUtils.isEmpty(errorMsg) ? getString(R.string.aliuser_system_error) : errorMsg, Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onSMSVerifyAndRegisterSuccess(String token) {
        LoginParam param = new LoginParam();
        param.token = token;

        param.scene = "1012";
        param.loginSite = 4;
        // The token travels inside a LoginParam serialized to JSON and is handed to the login
        // page; the register-success broadcast is sent after that navigation call.
        ServiceFactory.getService(NavigatorService.class).navToLoginPage(mAttachedActivity, JSON.toJSONString(param), true, true);
        Map<String, String> success = new HashMap<>();
        success.put("snsType", snsType);
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS, success);
    }


    @Override
    public void onDestroy() {
        // The presenter is released first. Cancelling the timer after super.onDestroy stops any
        // further ticks from updating the button.
        mPresenter.onDestory();
        super.onDestroy();
        if (mTimeCountDown != null) {
            mTimeCountDown.cancel();
            mTimeCountDown = null;
        }
    }

    /**
     * An inner class, so it can use the fragment's isActivityAvaiable check and getString. It
     * drives whatever TextView it is given, here the get-code button.
     */
    public class TimeCountDown extends CountDownTimer {

        TextView mTextView;

        public TimeCountDown(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = textView;
        }

        @Override
        public void onFinish() {
            // When the activity is no longer available, the button is left untouched.
            if (!isActivityAvaiable()) {
                return;
            }
            if (mTextView != null) {
                // When the countdown ends, the button gets its get-code label back and is enabled
                // again.
                mTextView.setText(getString(R.string.aliuser_signup_verification_getCode));
                mTextView.setEnabled(true);
                mTextView.setBackgroundResource(R.drawable.aliuser_button_common_orange);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isActivityAvaiable()) {
                return;
            }
            if (mTextView != null) {
                // The remaining whole seconds are shown using integer division, so 59400 ms left
                // reads "59s" after the re-get label.
                mTextView.setText(getString(R.string.aliuser_signup_verification_reGetCode) + " " + String.valueOf(millisUntilFinished / 1000) + "s");
                mTextView.setEnabled(false);
                mTextView.setBackgroundResource(R.color.aliuser_color_cccccc);
            }
        }
    }
}
