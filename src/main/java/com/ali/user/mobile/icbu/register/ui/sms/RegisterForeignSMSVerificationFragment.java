/*
 * Drives the foreign-number SMS step of registration. It reads the country, session id and SNS
 * type from the arguments, and shows the country name, flag and a "+areaCode" prefix inside the
 * phone field. The phone number is checked against the country's pattern, and the SMS is then sent
 * or resent through the presenter. mFirstSend decides between send and resend. It is reset when a
 * country with a different area code is picked and when the fragment is destroyed. A
 * country-picker result replaces the country data and clears both inputs, and the text watcher
 * removes field errors once the input becomes valid.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.icbu.ui.widget.TextDrawable;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

public class RegisterForeignSMSVerificationFragment extends BaseRegisterSMSVerificationFragment
        implements TextWatcher, View.OnClickListener {

    protected EditText mPhoneNumberET;
    protected View mCountryLayout;
    protected TextView mCountryTV;
    protected TextInputLayout mPhoneNumberTIL;

    /**
     * Starts true and is cleared right after the first sendSMS call, so later taps on the get-code
     * button go to resendSMS instead.
     */
    protected boolean mFirstSend = true;

    public static RegisterForeignSMSVerificationFragment newInstance() {
        return new RegisterForeignSMSVerificationFragment();
    }

    /**
     * get RegisterForeignSMSVerificationFragment instance
     * @param countryData country Data
     * @return RegisterForeignSMSVerificationFragment
     */
    public static RegisterForeignSMSVerificationFragment newInstance(String registerSessionId, RegisterCountryModel countryData , String snsType) {

        RegisterForeignSMSVerificationFragment fragment = new RegisterForeignSMSVerificationFragment();

        // Arguments are set only for a non-null country, so a null country also drops the session
        // id and SNS type, and onCreate then leaves those fields unset.
        if (countryData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARAM_COUNTRY_DATA", countryData);
            bundle.putString("PARAM_SESSION_ID", registerSessionId);
            bundle.putString("PARAM_SNS_TYPE", snsType);
            fragment.setArguments(bundle);
        }

        return fragment;
    }
    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_register_sms_verify;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);

        mCountryLayout = contentView.findViewById(R.id.aliuser_country_select_layout);
        mCountryLayout.setOnClickListener(this);
        mCountryTV = contentView.findViewById(R.id.aliuser_country_name_tv);
        mCountryFlag = contentView.findViewById(R.id.aliuser_country_flag_iv);
        mPhoneNumberET = contentView.findViewById(R.id.aliuser_register_phone_number_et);
        // The fragment watches the phone field so onTextChanged can clear its error once the
        // number becomes valid.
        mPhoneNumberET.addTextChangedListener(this);
        mPhoneNumberTIL = contentView.findViewById(R.id.aliuser_register_phone_number);

        // Country data read from the arguments in onCreate can be shown now that the views are
        // bound.
        updateCountryDisplay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // country selection result
        if (requestCode != 1992) {
            return;
        }

        RegisterCountryModel countryData = data.getParcelableExtra("PARAM_COUNTRY_DATA");

        if (countryData == null) {
            return;
        }

        // Send state resets only when a previous country existed and its area code differs, e.g.
        // switching from area code 44 to 33. Picking a country with the same area code stays in
        // resend mode.
        if (mCountryData != null && !TextUtils.equals(mCountryData.areaCode, countryData.areaCode)) {
            mFirstSend = true;
        }

        mCountryData = countryData;
        updateCountryDisplay();
        // Both inputs are cleared because a number and code typed for the old country no longer
        // apply.
        mPhoneNumberET.setText("");
        mSmsVerificationCodeET.setText("");

    }

    @Override
    public void onClick(View view) {
        // Only the get-code button is handled here; every other click, the country selector
        // included, is passed to the base class.
        if (view.getId() == R.id.aliuser_register_get_sms_verification_code_btn) {
            if (!phoneNumValidation()) {
                return;
            }
            if (mFirstSend) {
                UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_SendMsg");
                mPresenter.sendSMS(buildRegisterParam());
                mFirstSend = false;
            } else {
                UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_SendMsgAgain");
                mPresenter.resendSMS(buildRegisterParam());
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCountryData = getArguments().getParcelable("PARAM_COUNTRY_DATA");
            mSessionId =  getArguments().getString("PARAM_SESSION_ID");
            snsType = getArguments().getString("PARAM_SNS_TYPE");
        }
    }

    @Override
    public void onDestroy() {
        mFirstSend = true;
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher may serve several fields, so the callback finds which one changed by
        // matching s against each field's current text by hash code.
        if (mPhoneNumberET.getText().hashCode() == s.hashCode()) {
            // Errors are only ever cleared here, never set; with no error showing there is nothing
            // to do.
            if (!mPhoneNumberTIL.isErrorEnabled()) {
                return;
            }
            if (mCountryData == null) {
                return;
            }
            // The pattern is tested on the area code followed by the input, e.g. area code 44 and
            // input 7700 are matched as 447700. An empty pattern never clears the error.
            if (!TextUtils.isEmpty(mCountryData.checkPattern) &&
                    Pattern.compile(mCountryData.checkPattern)
                            .matcher(mCountryData.areaCode + s)
                            .matches()) {
                mPhoneNumberTIL.setErrorEnabled(false);
                mPhoneNumberTIL.setError("");
            }
        } else if (mSmsVerificationCodeET.getText().hashCode() == s.hashCode()) {
            if (!mSmsVerificationCodeTIL.isErrorEnabled()) {
                return;
            }
            // A six-character code clears the code error; any other length leaves it shown.
            if (s.length() == 6) {
                mSmsVerificationCodeTIL.setErrorEnabled(false);
                mSmsVerificationCodeTIL.setError("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * phone number validation
     *
     * @return true if the phone number is valid for the selected country
     */
    public boolean phoneNumValidation() {
        String phoneNum = mPhoneNumberET.getText().toString();
        // An empty field is always an error, even when no country data is known.
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_foreign_phone_number_invalidate));
            return false;
        }
        // Without country data there is no pattern to check, so any non-empty number passes. An
        // empty checkPattern likewise accepts any non-empty number below.
        if (mCountryData == null) {
            return true;
        }
        if (!TextUtils.isEmpty(mCountryData.checkPattern)
                && !Pattern.compile(mCountryData.checkPattern)
                .matcher(mCountryData.areaCode + phoneNum)
                .matches()) {
            mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_foreign_phone_number_invalidate));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getPhoneNumber() {
        // Surrounding whitespace is trimmed before the number is returned.
        return mPhoneNumberET.getText().toString().trim();
    }

    public void updateCountryDisplay() {
        if (mCountryData == null) {
            return;
        }
        // Before initViews binds the views there is nothing to update; the data stays in
        // mCountryData and is shown when initViews calls this method.
        if (mCountryLayout == null) {
            return;
        }
        mCountryTV.setText(mCountryData.countryName);
        String flagUrl = CountryUtils.getCountryFlagUrl(mCountryData.countryFlagBaseUrl , mCountryData.countryCode);
        DataProviderFactory.getDataProvider().getImageLoader().show(getContext(), mCountryFlag, flagUrl);

        if (mCountryData != null && !TextUtils.isEmpty(mCountryData.areaCode)) {
            Paint paint = mPhoneNumberET.getPaint();
            // The area code is drawn as a "+code" text drawable at the start of the field. Its
            // width is measured with the field's own paint, so "+44" takes exactly the space that
            // text needs in the input font.
            mPhoneNumberET.setCompoundDrawablesWithIntrinsicBounds(
                    TextDrawable.builder()
                            .beginConfig()
                            .textColor(ContextCompat.getColor(getContext(), R.color.aliuser_color_333))
                            .fontSize((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
                            .width((int) paint.measureText("+" + mCountryData.areaCode))
                            .height((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
                            .endConfig()
                            .buildRect("+" + mCountryData.areaCode, -1), null, null, null);

        }
    }
}
