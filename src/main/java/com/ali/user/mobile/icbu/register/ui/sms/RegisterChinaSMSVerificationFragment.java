/*
 * China variant of the SMS step. It adds the phone number and sns type to its arguments, shows the
 * number in a label, and starts a 60-second countdown on the get-code button as soon as its views
 * are built. The base onCreate reads the session and country, and this class's onCreate then reads
 * all four values, including the phone number that getPhoneNumber feeds into buildRegisterParam.
 * The get-code button resends the SMS, and every other click goes to the base handler.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;

public class RegisterChinaSMSVerificationFragment extends BaseRegisterSMSVerificationFragment implements View.OnClickListener {

    protected String mPhoneNumber;

    private TextView mPhoneNumTV;

    /**
     * Arguments are attached only when the country model is non-null, so a null country also drops
     * the session id, phone number and sns type.
     */
    public static RegisterChinaSMSVerificationFragment newInstance(String sessionId, String phoneNum, RegisterCountryModel registerCountryModel, String snsType) {
        RegisterChinaSMSVerificationFragment fragment = new RegisterChinaSMSVerificationFragment();
        if (registerCountryModel != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_SESSION_ID", sessionId);
            bundle.putParcelable("PARAM_COUNTRY_DATA", registerCountryModel);
            bundle.putString("PARAM_PHONE_NUM", phoneNum);
            bundle.putString("PARAM_SNS_TYPE", snsType);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Built with no arguments, so onCreate leaves the phone number and sns type null.
     */
    public static RegisterChinaSMSVerificationFragment newInstance() {
        RegisterChinaSMSVerificationFragment registerChinaSMSVerificationFragment = new RegisterChinaSMSVerificationFragment();
        return registerChinaSMSVerificationFragment;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_register_china_sms_verify;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mPhoneNumTV = (TextView) rootView.findViewById(R.id.aliuser_aliuser_register_sms_phone_num_tv);
        // The number passes through AccountUtil.hideAccount before it is formatted into the label
        // text. An empty number leaves the label as the layout defines it.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumTV.setText(getString(R.string.aliuser_register_china_send_sms_phone_number, AccountUtil.hideAccount(mPhoneNumber)));
        }

        // 60 * 1000 ms keeps the get-code button disabled for 60 seconds, counting down from the
        // moment the views are built.
        countDownTextView(60 * 1000);

    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_register_get_sms_verification_code_btn) {
            OceanRegisterParam param = buildRegisterParam();
            // The resend sends the same param that the next button builds, including whatever code
            // is typed at that moment.
            mPresenter.resendSMS(param);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class reads the country and session id first; reading them again here does no
        // harm, and this step also adds the phone number and sns type.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mSessionId = getArguments().getString("PARAM_SESSION_ID");
            mPhoneNumber = getArguments().getString("PARAM_PHONE_NUM");
            snsType = getArguments().getString("PARAM_SNS_TYPE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
