/*
 * Demo screen that fills two login fields from the stored "atmLoginId" and "atmLoginPwd"
 * preferences and wires each button to its own listener object, each given this activity. Startup
 * work runs as an InitRunnable posted during onCreate and a DelayedTaskRunnable posted one second
 * later; only the latter is removed in onDestroy. postMessage routes text through handler to a
 * ShowMessageRunnable, so it runs on the thread that created the activity.
 */
package com.alibaba.icbu.app.seller.atm.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.AtmManager;
import com.alibaba.icbu.app.seller.util.LogHelper;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

public class AtmActions extends Activity {
  EditText accountIdInput;
  EditText pwdInput;
  PreferenceManager preferences;
  boolean initialized = false;
  private Button contactListButton;

  /**
   * One listener instance serves both the login and login-by-token buttons.
   */
  View.OnClickListener loginListener = new LoginClickListener(this);
  /**
   * Created along with the activity on the main thread, so it is bound to the main looper;
   * postMessage and the delayed task both run through it.
   */
  private Handler handler = new Handler();
  private DelayedTaskRunnable delayedTask;

  private void startupTasks(){
    // The logged thread id is the main thread's, since only onCreate calls this.
    LogHelper.error("test","[Thread]"+Thread.currentThread().getId());
    // Posting defers InitRunnable until onCreate has returned and the main looper reaches it; it
    // is not removed on destroy.
    new Handler().post(new InitRunnable(this));
  }

  /**
   * Can be called from a background thread: the message is shown by ShowMessageRunnable on the
   * handler's thread, not the caller's.
   */
  final void postMessage(final String msg) {
    handler.post(new ShowMessageRunnable(this,msg));
  }

  /**
   * Each id looked up here must exist in atm_actions; otherwise findViewById returns null and
   * setting the listener throws.
   */
  private void bindButtons() {
    accountIdInput = (EditText) findViewById(R.id.accountId);
    pwdInput = (EditText) findViewById(R.id.pwd);

    // Prefilled from stored values, which needs preferences; onCreate sets it before calling
    // bindButtons.
    accountIdInput.setText(preferences.getString("atmLoginId"));
    pwdInput.setText(preferences.getString("atmLoginPwd"));

    Button talkingListBtn = (Button) findViewById(R.id.talkingListBtn);
    talkingListBtn.setOnClickListener(new TalkingListClickListener(this));

    Button customMenuBtn = (Button) findViewById(R.id.customMenuBtn);
    customMenuBtn.setOnClickListener(new CustomMenuClickListener(this));

    Button talkingBarBtn = (Button) findViewById(R.id.talkingBarBtn);
    talkingBarBtn.setOnClickListener(new TalkingBarClickListener(this));

    Button talkingDetailBtn = (Button) findViewById(R.id.talkingDetailBtn);
    talkingDetailBtn.setOnClickListener(new TalkingDetailClickListener(this));

    Button loginBtn = (Button) findViewById(R.id.loginBtn);
    loginBtn.setOnClickListener(loginListener);

    Button loginByTokenBtn = (Button) findViewById(R.id.loginByTokenBtn);
    loginByTokenBtn.setOnClickListener(loginListener);

    Button logoutBtn = (Button) findViewById(R.id.logoutBtn);
    logoutBtn = (Button) findViewById(R.id.logoutBtn);
    logoutBtn.setOnClickListener(new LogoutClickListener(this));

    contactListButton = (Button) findViewById(R.id.contactListBtn);
    contactListButton.setOnClickListener(new ContactListClickListener(this));

    Button saveDataBtn = (Button) findViewById(R.id.saveDataBtn);
    saveDataBtn.setOnClickListener(new SaveDataClickListener(this));

    Button queryDataBtn = (Button) findViewById(R.id.queryDataBtn);
    queryDataBtn.setOnClickListener(new QueryDataClickListener(this));

    Button addContactBtn = (Button) findViewById(R.id.addContactBtn);
    addContactBtn.setOnClickListener(new AddContactClickListener(this));

    Button getServerTimeBtn = (Button) findViewById(R.id.getServerTimeBtn);
    getServerTimeBtn.setOnClickListener(new ServerTimeClickListener(this));

    Button friendProfileBtn = (Button) findViewById(R.id.friendProfileBtn);
    friendProfileBtn.setOnClickListener(new FriendProfileClickListener(this));

    Button notifyBtn = (Button) findViewById(R.id.notifyBtn);
    notifyBtn.setOnClickListener(new NotifyClickListener(this));

    Button tipNotifyBtn = (Button) findViewById(R.id.tipNotifyBtn);
    tipNotifyBtn.setOnClickListener(new TipNotifyClickListener(this));

    Button errTraceBtn = (Button) findViewById(R.id.getErrTraceBtn);
    errTraceBtn.setOnClickListener(new ErrTraceClickListener(this));

    Button goAtm = (Button) findViewById(R.id.goAtm);
    goAtm.setOnClickListener(new GoAtmClickListener(this));

    Button getTokenStore = (Button) findViewById(R.id.getTokenStore);
    getTokenStore.setOnClickListener(new GetTokenStoreClickListener(this));

    Button setTokenStore = (Button) findViewById(R.id.setTokenStore);
    setTokenStore.setOnClickListener(new SetTokenStoreClickListener(this));

    //sync latest contacts
    Button syncLatestContacts = (Button) findViewById(R.id.syncLatestContacts);
    syncLatestContacts.setOnClickListener(new SyncContactsClickListener(this));

    //sync latest contacts messages
    Button syncLatestContactsMsgs = (Button) findViewById(R.id.syncLatestContactsMsg);
    syncLatestContactsMsgs.setOnClickListener(new SyncContactsMsgClickListener(this));

    //sync cloud msgs
    Button syncCloudMsgs = (Button) findViewById(R.id.syncCloudMsg);
    syncCloudMsgs.setOnClickListener(new SyncCloudMsgClickListener(this));

    //enable cloud msg
    Button enableCloudMsg = (Button) findViewById(R.id.enableCloudMsg);
    enableCloudMsg.setOnClickListener(new EnableCloudMsgClickListener(this));

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 去除title bar,这里需要在setContentView之前调用
    setContentView(R.layout.atm_actions);

    preferences = PreferenceManager.getInstance();
    bindButtons();
    startupTasks();

    LogHelper.error("atmActions", "taskId=" + getTaskId());

    delayedTask = new DelayedTaskRunnable(this);
    // Kept in delayedTask so onDestroy can cancel it; it runs one second after creation on the
    // main thread.
    handler.postDelayed(delayedTask, 1000);
  }

  @Override
  protected void onDestroy() {
    // Removing the pending callback keeps the delayed task from running if the activity is
    // destroyed within its first second.
    handler.removeCallbacks(delayedTask);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    LogHelper.info("atmActions", "atmActions,taskId=" + getTaskId());

    if (AtmManager.getInstance().isLoggedIn()) {
    }
  }
}
