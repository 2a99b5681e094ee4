/*
 * Registration form for non-mainland users that adds no fields of its own. It differs from the
 * base form only by its layout, and its factories pass the country model and an optional email as
 * arguments.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;

public class RegisterForeignFormFragment extends BaseRegisterFormFragment implements View.OnClickListener {
  public static RegisterForeignFormFragment newInstance() {
    return new RegisterForeignFormFragment();
  }

  @Override
  public int getLayoutContent() {
    return R.layout.aliuser_fragment_register_foreign_form;

  }

  /**
   * Arguments are set only for a non-null countryData, so a null country gives the same bare
   * fragment as the no-argument factory.
   */
  public static RegisterForeignFormFragment newInstance(RegisterCountryModel countryData) {
    RegisterForeignFormFragment fragment =
        new RegisterForeignFormFragment();
    if (countryData != null) {
      Bundle args = new Bundle();
      args.putParcelable("PARAM_COUNTRY_DATA", countryData);
      fragment.setArguments(args);
    }
    return fragment;
  }


  /**
   * The email goes into the arguments only alongside a non-null countryData; with a null country
   * it is not kept.
   */
  public static RegisterForeignFormFragment newInstance(RegisterCountryModel countryData,String email) {
    RegisterForeignFormFragment fragment =
        new RegisterForeignFormFragment();
    if (countryData != null) {
      Bundle args = new Bundle();
      args.putString("PARAM_EMAIL", email);
      args.putParcelable("PARAM_COUNTRY_DATA", countryData);
      fragment.setArguments(args);
    }
    return fragment;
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
