/*
 * Callbacks that report registration outcomes to the screen: success with the account and
 * password, failure with a code and message, a web-page step, a verification demand, the SMS steps
 * for the mainland and foreign flows, and the end of loading.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import com.ali.user.mobile.icbu.base.BaseView;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;

public interface RegisterFormView extends BaseView {


  void onH5(String interactiveContext);

  void onRegisterSuccess(String loginAccount,String loginPassword);

  void onRegisterFail(int resultCode, String message);


  void onNeedVerification(String type, int resultcode);

  void onRegisterCNSMS(OceanRegisterResult oceanRegisterResult);

  void onRegisterForeignSMS(OceanRegisterParam registerParam,
      OceanRegisterResult oceanRegisterResult);



  void dismissLoading();

}
