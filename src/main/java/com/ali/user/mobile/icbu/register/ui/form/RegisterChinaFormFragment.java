/*
 * Registration form for a mainland phone number. On top of the base form it adds a mobile-number
 * field whose "+86" prefix is drawn as a left compound drawable, and it requires exactly 11
 * characters. submitFormatValidation copies the field into mPhoneNumber, and buildRegisterParam
 * puts that value into the request, so validation must run before the param is built. While an
 * error is shown, typing clears it once the length reaches 11.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ali.user.mobile.icbu.ui.widget.TextDrawable;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterChinaFormFragment extends BaseRegisterFormFragment implements
    View.OnClickListener, TextWatcher{

  protected TextInputLayout mPhoneNumberTIL;
  protected EditText mPhoneNumberET;

  /**
   * Raw field text saved by submitFormatValidation. It is null until validation runs and is not
   * trimmed, unlike the value getPhoneNum returns.
   */
  protected String mPhoneNumber;


  /**
   * Arguments are attached only when countryData is non-null; otherwise the fragment is created
   * with no arguments at all.
   */
  public static RegisterChinaFormFragment newInstance(RegisterCountryModel countryData) {
    RegisterChinaFormFragment fragment = new RegisterChinaFormFragment();
    if (countryData != null) {
      Bundle args = new Bundle();
      args.putParcelable("PARAM_COUNTRY_DATA", countryData);
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public OceanRegisterParam buildRegisterParam() {
    OceanRegisterParam registerParam = super.buildRegisterParam();
    // Uses the value saved at validation time, so edits made after submitFormatValidation are not
    // sent.
    registerParam.mobileNum = mPhoneNumber;
    return registerParam;
  }

  @Override
  public void initViews(View view) {
    super.initViews(view);
    mPhoneNumberET = view.findViewById(R.id.aliuser_register_phone_number_et);
    mPhoneNumberET.addTextChangedListener(this);

    // The prefix width is measured with the field's own paint, so "+86" is as wide as it would be
    // as typed text; its height equals the small text size.
    Paint paint = mPhoneNumberET.getPaint();
    mPhoneNumberET.setCompoundDrawablesWithIntrinsicBounds(
        TextDrawable.builder()
            .beginConfig()
            .textColor(ContextCompat.getColor(getContext(),R.color.aliuser_color_333))
            .fontSize((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
            .width((int) paint.measureText("+86"))
            .height((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
            .endConfig()
            .buildRect("+86", -1), null, null, null);

    mPhoneNumberTIL = view.findViewById(R.id.aliuser_register_phone_number);
  }


  @Override
  public int getLayoutContent() {
    return R.layout.aliuser_fragment_register_china_form;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The hash codes of the field's text and s are compared to tell whether the change came from
    // the phone field; any other text goes to the base class. With no error shown nothing happens.
    // Otherwise the error is cleared only at exactly 11 characters, so 10 or 12 keep it.
    if (mPhoneNumberET != null && mPhoneNumberET.getText().hashCode() == s.hashCode()) {
      if (!mPhoneNumberTIL.isErrorEnabled()) {
        return;
      }
      if (s.length() == 11) {
        mPhoneNumberTIL.setErrorEnabled(false);
        mPhoneNumberTIL.setError("");
      }
    } else {
      super.onTextChanged(s, start, before, count);
    }
  }

  @Override
  public boolean submitFormatValidation() {
    mPhoneNumber = mPhoneNumberET.getText().toString();
    boolean isPhoneNumberValid = true;
    // Both failures set the same message but log a different tag. An empty field gives
    // "EmptyPhone", and any other length than 11, such as "12345" with 5, gives "InvalidPhone".
    if (TextUtils.isEmpty(mPhoneNumber)) {
      isPhoneNumberValid = false;
      mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate));
      utFormError("EmptyPhone" , true);
    } else if (mPhoneNumber.length() != 11) {
      isPhoneNumberValid = false;
      mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate));
      utFormError("InvalidPhone" , true);
    }
    // The base check runs first and is always evaluated, so base-field errors show next to a phone
    // error. The result is true only when both pass.
    return super.submitFormatValidation() && isPhoneNumberValid;
  }


  /**
   * The email is stored only together with a non-null countryData; with a null country, no
   * arguments and so no email are kept.
   */
  public static RegisterChinaFormFragment newInstance(RegisterCountryModel countryData, String email) {
    RegisterChinaFormFragment fragment = new RegisterChinaFormFragment();
    if (countryData != null) {
      Bundle args = new Bundle();
      args.putString("PARAM_EMAIL", email);
      args.putParcelable("PARAM_COUNTRY_DATA", countryData);
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public String getPhoneNum() {
    // Reads the live field and trims it, rather than using the value saved in mPhoneNumber.
    return mPhoneNumberET.getText().toString().trim();
  }

  @Override
  public boolean isChinaForm() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
