/*
 * Shows a switch-account confirmation dialog on top of a dialog-styled activity. The activity is
 * started from the application context with values passed as intent extras. onCreate reads those
 * extras back and builds the dialog, whose message names the account by a shortened id. Both
 * buttons close the activity with a fade.
 */
package com.taobao.daldafen.module.login.mutilaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.CoAlertDialog;

/**
 * 切换账号提示对话框
 */
public class SwitchAccountDialogActivity extends BaseFragmentActivity {

  private static String KEY_ACCOUNT_ID = "key_account_id";
  private static String KEY_FROM = "key_from";
  private static String KEY_FOLDER_ID = "key_folder_id";

  /**
   * finish is called first and the fade transition is then applied to that closing.
   */
  private void finishActivity() {
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  private void showDialog(final String accountId, String serviceCode, int from) {
    new CoAlertDialog.Builder(this)
        .setTitle(AppContext.getInstance().getContext().getResources().getString(R.string.txt_switch_account))
        .setMessage(AppContext.getInstance().getContext().getResources().getString(R.string.tips_switch_account, getShortUserID(accountId)))
        .setPositiveButton(getString(R.string.btn_switch_account), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finishActivity();
          }
        }).setNegativeButton(getString(R.string.btn_donot_switch), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finishActivity();
          }
        })
        .show();
  }

  public static void start(String accountId, String serviceCode, int from) {
    // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is always added below.
    final Intent intent = new Intent(AppContext.getInstance().getContext(), SwitchAccountDialogActivity.class);
    intent.putExtra(KEY_ACCOUNT_ID, accountId);
    intent.putExtra(KEY_FOLDER_ID, serviceCode);
    intent.putExtra(KEY_FROM, from);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContext.getInstance().getContext().startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_switch_account_dialog);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    // A missing "from" extra reads as -1.
    showDialog(getIntent().getStringExtra(KEY_ACCOUNT_ID), getIntent().getStringExtra(KEY_FOLDER_ID), getIntent().getIntExtra(KEY_FROM, -1));
  }

  /*
     长昵称去掉前8位前缀后显示
    */
  public static String getShortUserID(String longNick) {
    // Empty or null input is returned as is. Digit-only ids stay unchanged, e.g. "12345678901".
    // Other ids longer than 8 characters lose their first 8, e.g. "abcdefgh1234" becomes "1234".
    // Non-digit ids of 8 characters or fewer are kept whole.
    String resultNick = longNick;
    if (TextUtils.isEmpty(longNick)) {
      return resultNick;
    }
    //长昵称、Nick
    if (!TextUtils.isDigitsOnly(longNick)) {
      //是长昵称
      if (longNick.length() > 8) {
        resultNick = longNick.substring(8);
      }
    }
    return resultNick;
  }
}
