/*
 * Login screen that signs a user in through a two-step exchange driven by the message handler. A
 * button click checks the fields and requests an RSA public key as message 0. The key and random
 * value in that reply encrypt the password, which is sent with the login ID as message 1. The
 * login reply becomes an OAuthToken stored in OAuthTokenStore. If the application accepts it, an
 * optional ATM login follows, a local broadcast announces the login, MainActivity starts, a
 * shortcut may be created and this screen finishes. A static field tracks the latest instance.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.support.analytics.AliMotuUtil;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.AppContext;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.RSAHelper;
import com.alibaba.icbu.app.seller.util.ShortcutHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

/**
 * 登录页面
 *
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";

	private static final String USER_PASSCODE = "passcode_";

	/**
	 * Latest created instance. A new instance finishes the previous one in onCreate, and onDestroy
	 * clears this field only when it still points to the instance being destroyed.
	 */
	public static LoginActivity thisInstance;

	private Button loginBtn;
	private CheckBox loginWithATMCheckBox;
	private EditText loginIdEditText;
	private EditText passwordEditText;

	private RemoteApiClient remoteApiClient;
	private OAuthTokenStore tokenStore;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate, which already sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		// UT
		this.createPage("login");

		TelephoneInfoHelper.getTelephoneHelper(this);

		initControl();
		initData();
		// 防止重复多开activity
		if (thisInstance != null) {
			// The older screen is finished before this one is assigned. Its later onDestroy then
			// leaves thisInstance alone, because the field no longer matches it.
			thisInstance.finish();
		}
		thisInstance = LoginActivity.this;
	}

	private void initControl() {
		loginIdEditText = (EditText) findViewById(R.id.loginIdEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);

		loginWithATMCheckBox = (CheckBox) findViewById(R.id.loginWithATMCheckBox);

		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(loginBtnClick(loginBtn));
	}

	private void initData() {

		// In development builds the fields are prefilled with test credentials.
		if (AppConfig.isDev()) {
			loginIdEditText.setText("demo_user01");
			passwordEditText.setText("YOUR_PASSWORD");
		}

		tokenStore = OAuthTokenStore.getInstance();
		remoteApiClient = new RemoteApiClient(LoginActivity.this);

		OAuthToken token = tokenStore.getMasterToken();
		// A stored master token pre-fills the last used login ID; the password field is left as it
		// is.
		if (token != null && token.username != null) {
			loginIdEditText.setText(token.username);
		}
	}

	/**
	 * 登陆按钮的点击事件
	 */
	private View.OnClickListener loginBtnClick(Button loginBtn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginIdEditText.clearFocus();
				passwordEditText.clearFocus();
				// The login ID is checked with isBlank, so whitespace alone fails, while the
				// password only has to be non-empty. Either failure shows the same toast.
				String password = passwordEditText.getText().toString();

				// 用户名
				if (StringUtil.isBlank(loginIdEditText.getText().toString())) {
					UIHelper.showToastAsCenter(LoginActivity.this, getString(R.string.error_input_login));
					return;
				}
				// 密码
				if (password == null || password.equals("")) {
					UIHelper.showToastAsCenter(LoginActivity.this, getString(R.string.error_input_login));
					return;
				}
				// ut 登录
				TBS.Page.buttonClicked("loginWithPassword");
				doLogin();
			}
		};
	}

	private void doLogin() {
		// The dialog stays open across both requests. The handler closes it on a failed message or
		// after the login reply.
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		// 0: 获取RSA公钥
		remoteApiClient.sendGetRSAKey(mHandler, 0);
	}

	private void doLoginWithToken() {
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		String password = passwordEditText.getText().toString();
		remoteApiClient.sendLogin(mHandler, 1, loginIdEditText.getText().toString(), password,
				true);
	}

	/**
	 * 创建快捷方式
	 */
	private void checkIfNeedToCreateShortcut() {
		// 必须在登录成功后才调用
		boolean hasCreatedShortcut = LocalAccessor.getInstance().getSavedBoolean(
				"HAS_CREATED_SHORTCUT");
		boolean autoCreateShortcut = Global.getSettingMgr().getSettingBoolean("autoCreateShortcut");
		// The shortcut is made at most once: the saved flag must be unset and autoCreateShortcut
		// must be on, and the flag is saved before the shortcuts are created.
		if (!hasCreatedShortcut && autoCreateShortcut) {
			LocalAccessor.getInstance().saveBoolean("HAS_CREATED_SHORTCUT", true);
			// 创建单个应用快捷方式
			ShortcutHelper.createMainAppShortcut();

			// 创建ATM快捷方式
			ShortcutHelper.createATMShortcut();
		}
	}

	// 打开主页面
	private void checkNeedSetPasscode() {
		// Reads the member sequence from Global, then starts MainActivity.
		Global.getMemberSeq();
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
	}

	private void doLoginByRasKey(String rasKey, String randomKey) {
		// The password is joined with the server's random value before RSA encryption. Example:
		// password p and random value t are sent as RSA(p + t), so the ciphertext changes whenever
		// t changes.
		String passwordRsa = RSAHelper.encrypt(passwordEditText.getText().toString() + randomKey, rasKey);
		// 1: 登录
		remoteApiClient.sendLogin(mHandler, 1, loginIdEditText.getText().toString(),
				passwordRsa, false);
	}

	/**
	 * 处理各种消息的Handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Logger.i(TAG, msg.toString());

			// Any message that MessageHelper.process does not accept stops the flow here and
			// closes the dialog.
			if (!MessageHelper.process(msg, LoginActivity.this)) {
				UIHelper.closeProgress(progressDialog);
				return;
			}

			RemoteApiResponse response = (RemoteApiResponse) msg.obj;
			switch (msg.what) {
			case 0: {
				// The public key and the random value are read from the rsaPK and rsaTS fields of
				// the first reply.
				String rsaKey = response.obj.optString("rsaPK");
				String randomKey = response.obj.optString("rsaTS");
				doLoginByRasKey(rsaKey, randomKey);
				break;
			}
			case 1: {
				// Token fields are copied from the response. The username is the trimmed login ID,
				// and the expiry comes from accessTokenTimeout.
				OAuthToken token = new OAuthToken();
				token.username = loginIdEditText.getText().toString().trim();
				token.memberSeq = response.obj.optString("memberSeq");
				token.aliId = response.obj.optString("aliId");
				token.resourceOwnerId = response.obj.optString("resourceOwnerId");
				token.accessToken = response.obj.optString("accessToken");
				token.refreshToken = response.obj.optString("refreshToken");
				token.setExpiresOn(response.obj.optLong("accessTokenTimeout"));
				// The token is stored before onLogin runs, and onLogin receives the store that
				// holds it.
				tokenStore.setToken(token);
				// Analytics and crash reports are tagged with the account only when an aliId came
				// back.
				if (StringUtil.isNotBlank(token.aliId)) {
					TBS.updateUserAccount(token.resourceOwnerId, token.aliId);
					// 设置userNick，用来区分异常来自谁的
					AliMotuUtil.setMotuCrashUserNick(token.resourceOwnerId);
				}

				if (AppContext.getApplication().onLogin(tokenStore)) {
					// 同步登录ATM
					if (loginWithATMCheckBox.isChecked()) {
						String atmLoginId = loginIdEditText.getText().toString().trim();
						String password = passwordEditText.getText().toString();
						Logger.i(TAG, "同步登录ATM Login ID:" + atmLoginId);

						ThalloContext.getInstance().doLogin(atmLoginId, "accesstoken", null);

						// UT
						TBS.Page.buttonClicked("loginWithATM");
					}

					// 通知系统账户登录成功
					Intent loginIntent = new Intent("1");
					// A local broadcast with action "1" lets other components in the app learn of
					// the login.
					LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(loginIntent);

					// 进入主页面
					checkNeedSetPasscode();

					// 检查单个应用快捷方式
					checkIfNeedToCreateShortcut();

					// The dialog is closed after MainActivity is started and before this screen
					// finishes.
					UIHelper.closeProgress(progressDialog);

					finish();
				} else {
					// If the application rejects the stored token, the user stays on this screen
					// and sees a toast.
					UIHelper.closeProgress(progressDialog);
					UIHelper.showToastAsCenterForLong(LoginActivity.this, getString(R.string.token_is_null));
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back exits the whole app instead of returning to an earlier screen; other keys are
			// not consumed.
			BaseHelper.exitApp(this);
			consumed = true;
			break;
		}
		return consumed;
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * True while thisInstance holds a login screen that was created and not yet destroyed.
	 */
	public static boolean isAlive() {
		return (LoginActivity.thisInstance != null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thisInstance == this) {
			thisInstance = null;
		}
	}
}
