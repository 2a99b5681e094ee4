/*
 * Dialog-styled screen telling the user that an account session has expired, naming the account by
 * the nick passed in through start. onCreate binds the four views before showExpiredView fills
 * them, which the view setup depends on. The positive button launches an add-account workflow
 * preloaded with that nick, and both buttons close the screen.
 */
package com.taobao.daldafen.module.login.mutilaccount;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.login.workflow.biz.AddAccountWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

/**
 * 账号Session过期提示
 */
public class LoginExpiredActivity extends BaseFragmentActivity {
  TextView textTitle;
  TextView textMessage;
  TextView buttonNegative;
  TextView buttonPositive;

  /**
   * Reads the nick from the same extra key that start writes. The nick is shown in the message,
   * handed on to the relogin workflow and sent with the monitor event.
   */
  private void showExpiredView() {
    String nick = getIntent().getStringExtra("key_account_NICK");
    textTitle.setText(R.string.usession_has_expired_title);
    textMessage.setText(getString(R.string.usession_has_expired, nick));
    buttonPositive.setText(R.string.common_relogin);
    buttonPositive.setVisibility(View.VISIBLE);
    buttonPositive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        {
          // The workflow's global bundle carries the nick under the same key as the intent extra,
          // so the add-account flow starts for this account.
          final AddAccountWorkflow workflow = new AddAccountWorkflow();
          workflow.getGlobalBundle().putString("key_account_NICK", nick);
          DefaultWrokflowEngine.getInstance().execute(workflow);
        }
        // The activity closes right after the workflow is handed to the engine; it does not wait
        // for the result.
        finish();
      }
    });

    buttonNegative.setText(R.string.yes_i_know);
    buttonNegative.setVisibility(View.VISIBLE);
    buttonNegative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // A monitor event is sent each time the view is built, i.e. on every onCreate, including
    // recreation.
    IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "LoginExpiredActivity").addMap("loginId", nick));
  }

  public static void start(Context context, String nick) {
    Intent intent = new Intent(context, LoginExpiredActivity.class);
    // Starting an activity from a non-Activity context such as an application or service context
    // needs FLAG_ACTIVITY_NEW_TASK under Android rules.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("key_account_NICK", nick);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
    setContentView(R.layout.jdy_activity_dialog);

    textTitle = (TextView) findViewById(R.id.alert_title);
    textMessage = (TextView) findViewById(R.id.alert_message);
    buttonNegative = (TextView) findViewById(R.id.alert_negativebutton);
    buttonPositive = (TextView) findViewById(R.id.alert_positivebutton);

    showExpiredView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The fade pair is applied again on destroy so the screen also fades out when it closes.
    overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
  }
}
