/*
 * Runs the sign-in screen: it reads the account and password fields, sends them to a
 * LoginPresenter, and handles the success and failure callbacks that come back. Up to three
 * recently used account names are kept in cached preferences as a linked list, newest first. They
 * appear in a list under the account field that an arrow button opens and closes, and a long press
 * on a name can delete it. Failure handling maps numeric server codes to string resources. For two
 * verification-code errors, the message is split on '|' into two parts, which open a captcha
 * dialog that resubmits through the presenter. An intent flag marks an account-switch entry, which
 * shows a status bar, changes back-key handling and skips prefilling the last account; intent
 * extras and the registration result can also fill in the fields.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.alibaba.member.sdk.biz.BizMember;
import com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.SignInUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.UpdateHelper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The activity is its own click, focus and long-click listener, so onClick, onFocusChange and
 * onItemLongClick receive the events from the views wired up in onCreate.
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener,
    View.OnFocusChangeListener, AdapterView.OnItemLongClickListener {

    /**
     * Boolean intent extra. bindAccountInfo reads it to show the status layout and to pick the
     * back-key behaviour, and initICBUAccountFromLocal reads it to skip prefilling the last
     * account.
     */
    public static final String B_INTENT_FROM_ACCOUNT_SWITCH = "b_intent_from_account_switch";

    public static final String TAG = "LoginMainActivity";

    /**
     * Cache key for the single most recent account name. It is written after a successful login
     * and reset to "" when that same name is deleted from history.
     */
    public static final String SP_KEY_ICBU_RECENT_HISTORY_ACCOUNT = "icbuAccount";

    /**
     * Cache key for the linked list of past account names, newest first, which
     * cacheHistoryLoginAccountToLocal trims to at most three entries.
     */
    public static final String SP_KEY_ICBU_HISTORY_ACCOUNT = "icbuHistoryAccount";

    private EditText account;
    private ImageView mButtonEditAccountClear;
    private ImageView mAccountMore;
    private EditText password;
    private ImageView mButtonEditPasswordClear;
    private ImageView mShowPassword;
    private TextView mTextViewRegister;

    /**
     * Working copy of the history list. It is reloaded from the cache before each edit and written
     * back afterwards, so it is not kept in step between those points.
     */
    private LinkedList<String> mAccountList;

    private AdapterSellerAccountPopup adapter;
    private ListView mAccountListView;
    private View mLineUnderList;
    private Button loginBtn;


    /**
     * True while the history list is hidden. The arrow button, an item pick and password focus
     * change it, and each of them also swaps the arrow icon so the two stay matched.
     */
    private boolean mIsHidden = true;
    /**
     * Measured height of the history list, taken once on the first pre-draw pass and handed to the
     * show/hide methods.
     */
    private int height;
    private boolean isMeasured;
    private TextWatcher mTextWatcherAccount = null;
    private TextWatcher mTextWatcherPassword = null;

    private LoginPresenter mLoginPresenter;
    private LinearLayout mLoginStatusLayoutLL;
    private boolean mIsFromAccountSwitch = false;
    private boolean isCallLocationService;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page-tracking calls createPage, onPageReady and onRenderStart run before the layout
        // is set, and onRenderFinished and onPageLoadFinished run after all views are wired, so
        // they bracket the whole setup.
        super.onCreate(savedInstanceState);
        createPage("Login");

        onPageReady();

        setNeedToolBar(false);

        onRenderStart();

        // Zero enter and exit animations make the screen appear without a transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.ali_login_main);

        // A touch anywhere on the root zone hides the keyboard. Returning true only for
        // ACTION_DOWN claims the gesture for this listener, while all other actions pass through
        // unconsumed.
        findViewById(R.id.login_total_zone).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	boolean consumed = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UIHelper.hideKeyboard(LoginMainActivity.this, password);
                    consumed = true;
                }
                
                return consumed;
            }
        });

        account = (EditText) findViewById(R.id.ali_account_input);
        mButtonEditAccountClear = (ImageView) findViewById(R.id.id_edit_account_clear_frag_member_login);
        mButtonEditAccountClear.setOnClickListener(this);
        mAccountListView = (ListView) findViewById(R.id.id_activity_parent_login_list);
        mLineUnderList = findViewById(R.id.id_line_under_list_ali_login_main);
        mAccountMore = (ImageView) findViewById(R.id.id_edit_account_more_member_login);
        mAccountMore.setOnClickListener(this);

        password = (EditText) findViewById(R.id.ali_password_input);
        mButtonEditPasswordClear = (ImageView) findViewById(R.id.id_edit_pswd_clear_frag_member_signin);
        mButtonEditPasswordClear.setOnClickListener(this);

        // The watcher fields stay null until this runs, so it must come before they are attached
        // to the account and password fields just below.
        initTextWatcher();

        mTextViewRegister = (TextView) findViewById(R.id.ali_account_register);
        account.addTextChangedListener(mTextWatcherAccount);
        password.addTextChangedListener(mTextWatcherPassword);

        // Only the password field gets the focus listener, so onFocusChange runs on password focus
        // changes and then inspects both fields.
        password.setOnFocusChangeListener(this);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the keyboard starts a login. Returning true for every action id
        // consumes all editor actions from this field, not only Done.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin();
                }
                return true;
            }
        });

        mShowPassword = (ImageView) findViewById(R.id.ali_password_login_main_signin);
        mShowPassword.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.ali_customer_login);
        loginBtn.setOnClickListener(this);

        mLoginPresenter = new LoginPresenter(this);

        mTextViewRegister.setOnClickListener(this);

        // The forgot-password view is looked up before use, so a layout without it skips the
        // underline styling and the click wiring.
        if (findViewById(R.id.ali_account_forget_pwd) != null) {
            TextView mForgotPassword =
                    (TextView) findViewById(R.id.ali_account_forget_pwd);
            mForgotPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mForgotPassword.getPaint().setAntiAlias(true);
            findViewById(R.id.ali_account_forget_pwd).setOnClickListener(this);
        }
        // Reads the list height on the first pre-draw callback only, guarded by isMeasured.
        // Returning true lets that frame draw normally.
        mAccountListView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (!isMeasured) {
                            height = mAccountListView.getMeasuredHeight();
                            isMeasured = true;
                        }
                        return true;
                    }
                });

        mLoginStatusLayoutLL = (LinearLayout)findViewById(R.id.status_layout_login_main);

        findViewById(R.id.back_login_main).setOnClickListener(this);

        //解析email account password
        initHistoryLoginAccountInfo();
        // Runs after initHistoryLoginAccountInfo, so credentials passed in the intent overwrite
        // the account that was prefilled from history.
        bindAccountInfo();

        onRenderFinished();

        onPageLoadFinished();
        // The update check runs last, after the page has been marked as loaded.
        checkUpdate();
    }

    /**
     * Handles the case where account info could not be loaded. It closes the loading dialog,
     * records a sign-in failure with the server-data error text, and shows that text as a long
     * centred toast.
     */
    public void loginGetAccountInfoFailed() {
        dismissDialogLoading();
        AliMonitorConfig.signInFailure(getResources().getString(R.string.server_error_data), null);
        UIHelper.showToastAsCenterForLong(this, R.string.server_error_data);
    }

    /**
     * Handles a successful login. The push channel is bound only when the stored account info has
     * a non-empty aliId. History is then updated from the account field's text at this moment, the
     * notification-widget setting is turned on, and the main screen is launched.
     */
    public void loginGetAccountInfoSuccess() {
        AccountInfo mLoginInfo = BizMember.getInstance().getLoginAccountInfo();
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.aliId)) {
            AccsInterface.getInstance().bindUser(getApplication(),mLoginInfo.aliId);
        }
        cacheHistoryLoginAccountToLocal(account.getText().toString());
        SignInUtil.recordUserAction();

        Global.getSettingMgr().saveSettingBoolean("open_noti_widget", true);
        dismissDialogLoading();
        exitAndLaunchMain();
    }

    /**
     * serverInfo is JSON parsed into AccessToken, and its error_code string is parsed to an int. A
     * non-numeric code or any parse failure throws, and the catch block then shows the raw
     * serverInfo as the toast. A token that parses but has no error code shows nothing.
     */
    public void loginGetAccessTokenFailed(String serverInfo) {
        try {
            AccessToken accessToken = JsonMapper.json2pojo(serverInfo, AccessToken.class);
            if(accessToken != null && !TextUtils.isEmpty(accessToken.getError_code())){
                int error_code = Integer.valueOf(accessToken.getError_code());
                int resId =  getLoginErrorResId(error_code);
                AliMonitorConfig.signInFailure(serverInfo, accessToken.getError_code());
                // The mapped message is shown directly unless the mapping yields
                // auth_null_member_seq. In that case the raw server text is preferred, with the
                // resource as a fallback when that text is empty.
                if (resId != R.string.auth_null_member_seq) {
                    showToastMessage(resId, 1);
                }else {
                    if( !TextUtils.isEmpty(serverInfo)) {
                        showToastMessage(serverInfo, 1);
                    }else{
                        showToastMessage(resId, 1);
                    }
                }
                String error_message = accessToken.getError_message();
                // For the two verification-code errors, error_message carries two parts separated
                // by '|'. For example, "k1|u1" opens the dialog with "k1" as the first argument
                // and "u1" as the image URL.
                if (!TextUtils.isEmpty(error_message) && (error_code == ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE
                        || error_code == ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE)) {
                    // '|' is escaped because split takes a regex. A message without the separator
                    // gives one part, and then no dialog opens.
                    String[] strings = error_message.split("\\|");
                    if (strings.length > 1) {
                        String ccId = strings[0];
                        String url_ver = strings[1];
                        showVerificationCodeDialog(ccId, url_ver);
                    }
                }
            }
        }catch (Exception e){
            showToastMessage(serverInfo, 1);
        }
        // The loading dialog is dismissed after both the normal path and the exception path, once
        // any toast or dialog has been shown.
        dismissDialogLoading();
    }

    /**
     * Overload for a failure that already has a numeric code and message. It follows the same
     * toast rules as the JSON overload, but dismisses the loading dialog first.
     */
    public void loginGetAccessTokenFailed(int error_code, String error_msg) {
        dismissDialogLoading();
        int resId = getLoginErrorResId(error_code);
        AliMonitorConfig.signInFailure(error_msg, String.valueOf(error_code));
        if (resId != R.string.auth_null_member_seq) {
            showToastMessage(resId, 1);
        } else {
            if (!TextUtils.isEmpty(error_msg)) {
                showToastMessage(error_msg, 1);
            } else {
                showToastMessage(resId, 1);
            }
        }
        if (error_code == ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE
                || error_code == ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE) {
            // For these two codes, error_msg is expected in the form "first|second". The first
            // part is passed on as the dialog's account argument, and the second is the captcha
            // image URL.
            String[] strings = error_msg.split("\\|");
            if (strings.length > 1) {
                String account = strings[0];
                String url_ver=strings[1];
                showVerificationCodeDialog(account, url_ver);
            }
        }
    }
    /**
     * Shows a non-cancelable captcha dialog, so only the Cancel button or a successful submit
     * closes it. Both submit paths call doLoginWithVerifyCode with the current, trimmed field
     * values, the first message part and the typed code. Nothing is shown when the URL is blank.
     */
    private void showVerificationCodeDialog(final String account, final String url_ver) {
        if (StringUtil.isBlank(url_ver)) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.ali_login_verification_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_info)).setText(R.string.dialog_verification_code_tip);

        final Dialog dialog = new Dialog(this, R.style.dialog3);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.dialog_verification_progress);
        final LoadableImageView image = (LoadableImageView) view.findViewById(R.id.dialog_verification_image);
        final EditText input = (EditText) view.findViewById(R.id.dialog_verification_input);
        Button btnLeft = (Button) view.findViewById(R.id.dialog_left_button);
        Button btnRight = (Button) view.findViewById(R.id.dialog_right_button);


        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done path trims the code before checking it. An empty result shows a short
                // toast and keeps the dialog open.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                	UIHelper.hideKeyboard(LoginMainActivity.this, input);
                    String code = input.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToastMessage(android.alibaba.hermes.R.string.please_enter_auth_code, Toast.LENGTH_SHORT);
                    } else {
                        dialog.cancel();
                        String userName = LoginMainActivity.this.account.getText().toString().trim();
                        String password = LoginMainActivity.this.password.getText().toString().trim();
                        mLoginPresenter.doLoginWithVerifyCode(userName, password, account, code);
                    }
                }
                return true;
            }
        });
        // The image stays hidden until the first fetch below completes, while the progress bar
        // shows instead.
        image.setVisibility(View.GONE);
        // Tapping the image fetches it again from the same URL, showing the progress bar and
        // hiding the image during the reload.
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progress.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                image.load(url_ver);
            }
        });

        btnLeft.setText(R.string.cancel);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialogv) {
                dialog.cancel();
            }
        });

        btnRight.setText(R.string.confirm);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View dialogv) {
                // The confirm button checks the raw text with isBlank, then passes that untrimmed
                // text as the code, unlike the Done path, which trims it.
                String code = input.getText().toString();
                if (StringUtil.isBlank(code)) {
                    showToastMessage(android.alibaba.hermes.R.string.please_enter_auth_code, Toast.LENGTH_SHORT);
                } else {
                    UIHelper.hideKeyboard(LoginMainActivity.this, input);
                    dialog.cancel();
                    String userName = LoginMainActivity.this.account.getText().toString().trim();
                    String password = LoginMainActivity.this.password.getText().toString().trim();
                    mLoginPresenter.doLoginWithVerifyCode(userName, password, account, code);
                }
            }
        });
        // getWindow can return null, so it is checked before the keyboard is set to show as soon
        // as the dialog opens.
        if (dialog.getWindow() != null) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();

        // The first captcha fetch starts after the dialog is shown. On success the bitmap replaces
        // the spinner. On failure a no-picture placeholder is shown, which can then be tapped to
        // reload.
        ScrawlerManager.requestUrl(url_ver).into(new IImageLoader.FetchedListener() {
            @Override
            public void onSuccess(BasicImageLoaderParams params, Bitmap drawable) {
                image.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                image.setImageBitmap(drawable);
            }

            @Override
            public void onFailed(BasicImageLoaderParams params, String errorMessage, Throwable cause) {
                image.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                image.setImageResource(R.drawable.ic_no_pic);
            }
        });
    }

    /**
     * The next-page tracking event is recorded only when FlowUtil reports that the main activity
     * was launched.
     */
    private void exitAndLaunchMain() {
        String memeber_aliid = Global.getAliId();
        LocalAccessor.getInstance().getSavedBoolean("passcode_" + memeber_aliid);
        if (FlowUtil.launchMainActivity(this)) {
            onNextPageStart("HomePage");
        }
    }

    /**
     * Creates the tracking info lazily on first use and reuses the same instance for every click
     * event on this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Login");
        }
        return mPageTrackInfo;
    }


    private void checkUpdate() {
        UpdateHelper.detectUpdateInfoByMTL(this, new UpdateHelper.UiThreadCallback(this, false));
    }

    /**
     * Wires the history adapter to the list for item clicks and long presses. Picking an item
     * fills the account field, puts the cursor at its end and collapses the list. Both fields are
     * reset to empty with hints, then the account is prefilled from the cache and the arrow is
     * shown only if history exists.
     */
    private void initHistoryLoginAccountInfo() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "login_international_switchingaccount", null);
        adapter = new AdapterSellerAccountPopup(LoginMainActivity.this);
        mAccountListView.setAdapter(adapter);
        mAccountListView.setOnItemClickListener(adapter);
        mAccountListView.setOnItemLongClickListener(this);
        adapter.setOnItemCheckedListener(new AdapterSellerAccountPopup.OnItemCheckedListener() {

            @Override
            public void onItemCheck(String owner) {
                account.setText(owner);
                int length = owner.length();
                account.setSelection(length);
                onMoreAccountHideAnimation(height);
                mAccountMore.setImageResource(R.drawable.ic_arrow_down_grey_login);
                mIsHidden = true;
            }
        });
        adapter.notifyDataSetChanged();

        account.setText("");
        account.setHint(R.string.ali_account_icbu_hint);
        initICBUAccountFromLocal();

        password.setText("");
        password.setHint(R.string.ali_password_hint);

        mTextViewRegister.setVisibility(View.VISIBLE);

        IsICBUArrowShow();
    }

    /**
     * Switches visibility with no animation. The list and its divider line change together.
     */
    protected void onMoreAccountShowAnimation(final int height) {
        mAccountListView.setVisibility(View.VISIBLE);
        mLineUnderList.setVisibility(View.VISIBLE);
    }

    protected void onMoreAccountHideAnimation(final int height) {
        mAccountListView.setVisibility(View.GONE);
        mLineUnderList.setVisibility(View.GONE);
    }

    /**
     * Dismisses the loading dialog before telling the presenter its view is going away, and only
     * then calls super.
     */
    @Override
    public void onDestroy() {
        dismissDialogLoading();
        if(mLoginPresenter != null){
            mLoginPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    /**
     * Clears both input fields. The text watchers then hide both clear buttons.
     */
    @Override
    public void onRefresh() {
        account.setText("");
        password.setText("");
    }



    /**
     * Checks are made in a set order: the keyboard is hidden, network availability is tested, then
     * trimmed values are tested for blanks. Only when all pass does it track the click, show the
     * loading dialog and call the presenter. For example, a password of "  " trims to "" and only
     * shows a toast.
     */
    private void doLogin() {
        UIHelper.hideKeyboard(this, account);
        UIHelper.hideKeyboard(this, password);
        if (!isNetworkConnected()) {
            showToastMessage(R.string.info_sub_his_detail_network_unav, Toast.LENGTH_SHORT);
        } else {
            String userName = account.getText().toString().trim();
            String password = this.password.getText().toString().trim();
            if (StringUtil.isBlank(userName) || StringUtil.isBlank(password)) {
                UIHelper.showToastAsCenter(LoginMainActivity.this, getString(R.string.ali_please_input_account_and_password, getString(R.string.ali_icbu_name)));
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "login_international", null);
                showDialogLoading();
                mLoginPresenter.doLogin(userName, password);
            }
        }
    }

    /**
     * When opened from an account switch, back calls onBackPressed but returns false, leaving the
     * key event unconsumed. Otherwise it exits the app and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFromAccountSwitch) {
                onBackPressed();
            } else {
                BaseHelper.exitApp(this);
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Marks the app as signed in, then moves memberName to the front of the cached history and
     * trims the list to three. For example, [b,a,c] after logging in as a becomes [a,b,c], and
     * [a,b,c] after logging in as d becomes [d,a,b]. A null list from the cache is written back
     * unchanged.
     */
    private void cacheHistoryLoginAccountToLocal(String memberName) {
        AppCacheSharedPreferences.putCacheString(this, "signed", "true");
        mAccountList = AppCacheSharedPreferences.getCacheLinkedList(this, SP_KEY_ICBU_HISTORY_ACCOUNT);

        // The loop runs until no copy is left, because remove(Object) deletes only the first match
        // on each call.
        while (mAccountList != null && !mAccountList.isEmpty() && mAccountList.contains(memberName)) {
            mAccountList.remove(memberName);
        }

        if (mAccountList != null) {
            mAccountList.addFirst(memberName);
        }
        // Drops the oldest names from the tail until at most three remain.
        while (mAccountList != null && !mAccountList.isEmpty() && mAccountList.size() > 3) {
            mAccountList.removeLast();
        }

        AppCacheSharedPreferences.putCacheString(this, SP_KEY_ICBU_RECENT_HISTORY_ACCOUNT, memberName);
        AppCacheSharedPreferences.putCacheLinkedList(this, SP_KEY_ICBU_HISTORY_ACCOUNT, mAccountList);
    }

    /**
     * Both clear buttons are hidden first, and then at most one is shown, for whichever field has
     * focus and is non-empty. If the password field gains focus while empty and the history list
     * is open, the list is collapsed instead.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (account != null && password != null) {
            mButtonEditAccountClear.setVisibility(View.GONE);
            mButtonEditPasswordClear.setVisibility(View.GONE);

            if (account.hasFocus() && !TextUtils.isEmpty(account.getText().toString())) {
                mButtonEditAccountClear.setVisibility(View.VISIBLE);
            } else if (password.hasFocus() && !TextUtils.isEmpty(password.getText().toString())) {
                mButtonEditPasswordClear.setVisibility(View.VISIBLE);
            } else if (password.hasFocus() && !mIsHidden) {
                mAccountMore.setImageResource(R.drawable.ic_arrow_down_grey_login);
                onMoreAccountHideAnimation(height);
                mIsHidden = true;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Every clickable view wired in onCreate is routed here by its view id.
        switch (v.getId()) {
            case R.id.id_edit_account_clear_frag_member_login:
                account.getEditableText().clear();
                break;
            case R.id.id_edit_account_more_member_login:
                if (mIsHidden) {
                    onMoreAccountShowAnimation(height);
                    mAccountMore.setImageResource(R.drawable.ic_arrow_up_grey_login);
                    mIsHidden = false;
                } else {
                    onMoreAccountHideAnimation(height);
                    mAccountMore.setImageResource(R.drawable.ic_arrow_down_grey_login);
                    mIsHidden = true;
                }
                break;
            case R.id.id_edit_pswd_clear_frag_member_signin:
                password.getEditableText().clear();
                break;
            case R.id.ali_password_login_main_signin:
                // The button's tag records whether the password is currently shown. A null tag on
                // the first tap counts as hidden. The cursor position is saved before the
                // transformation changes and restored afterwards.
                int index = password.getSelectionEnd();
                if (v.getTag() != null && (Boolean) v.getTag()) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPassword.setColorFilter(getResources().getColor(R.color.color_value_6));
                    mShowPassword.setImageResource(R.drawable.ic_visibility_off);
                    v.setTag(false);
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPassword.setColorFilter(getResources().getColor(R.color.color_standard_B2_8));
                    mShowPassword.setImageResource(R.drawable.ic_visibility);
                    v.setTag(true);
                }
                password.setSelection(index);
                break;
            case R.id.ali_customer_login:
                doLogin();
                break;
            case R.id.ali_account_forget_pwd:
                onForgetPasswordAction();
                break;
            case R.id.ali_account_register:
                BusinessTrackInterface.getInstance().onClickEvent("SignIn", "JoinFree", null);
                isCallLocationService = true;
                Intent regIntent = new Intent(LoginMainActivity.this, AliUserRegisterActivity.class);
                // Request code 1024 is the value onActivityResult checks to recognise the
                // registration result.
                startActivityForResult(regIntent, 1024);
                break;
            case R.id.back_login_main:
                onBackPressed();
                break;
        }

    }

    /**
     * Opens the forgot-password web page with the account field's text URL-encoded as its email
     * parameter. An empty field gives an empty parameter.
     */
    private void onForgetPasswordAction() {
        String email = account.getText().toString();
        if (TextUtils.isEmpty(email)) {
            email = "";
        }

        HybridFacade.getInstance().jump2Url(this,
                "https://accounts.marketplace.example/user/company/forget_password_input_email.htm?email="+Uri.encode(email), getString(R.string.str_title_forgot_password),
                new PageTrackInfo("ForgetPassword"));
    }

    /**
     * Prefills the newest cached name with the cursor at its end. It does nothing when history is
     * missing or empty, when the first entry is empty, or when the intent marks an account switch.
     */
    private void initICBUAccountFromLocal() {
        LinkedList<String> list = AppCacheSharedPreferences.getCacheLinkedList(this, SP_KEY_ICBU_HISTORY_ACCOUNT);
        if (list == null || list.size() == 0) {
            return;
        }

        String account = list.get(0);
        if (StringUtil.isEmptyOrNull(account) || getIntent().getBooleanExtra(B_INTENT_FROM_ACCOUNT_SWITCH, false)) {
            return;
        }
        this.account.setText(account);
        this.account.setSelection(account.length());
    }

    /**
     * A long press on a non-empty history name asks whether to delete it. Returning true marks the
     * long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String itemName = (String) (parent.getItemAtPosition(position));
        if (!TextUtils.isEmpty(itemName)) {
            onDisplayDialogErrorInfo(getString(R.string.common_confirm_to_delete), itemName);
        }
        return true;
    }

    /**
     * No dialog is shown once the activity is finishing. On confirm, the history is reloaded from
     * the cache, and an empty or missing list only shows an error toast.
     */
    private void onDisplayDialogErrorInfo(String message, final String account) {
        if (isFinishing()) {
            return;
        }
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setConfirmLabel(getString(R.string.str_confirm));
        dialogConfirm.setCancelLabel(getString(R.string.str_cancel));
        dialogConfirm.setTextContent(message);
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int btnIndex) {
                switch (btnIndex) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mAccountList = AppCacheSharedPreferences.getCacheLinkedList(LoginMainActivity.this, SP_KEY_ICBU_HISTORY_ACCOUNT);
                        if (mAccountList == null || mAccountList.size() <= 0) {
                            UIHelper.showToastAsCenter(LoginMainActivity.this, R.string.message_list_error);
                            return;
                        }
                        // The recent-account key is cleared first when it matches, and then the
                        // name is removed from the list.
                        onItemRemove(account);
                        mAccountList.remove(account);
                        // The adapter receives a fresh ArrayList copy, so later edits to
                        // mAccountList do not reach it until the next setArrayList call.
                        adapter.setArrayList(new ArrayList<>(mAccountList));
                        AppCacheSharedPreferences.putCacheLinkedList(LoginMainActivity.this, SP_KEY_ICBU_HISTORY_ACCOUNT, mAccountList);

                        // Hides the arrow button once the last name is deleted. The list view
                        // itself keeps its current visibility.
                        if (mAccountList == null || mAccountList.size() == 0) {
                            mAccountMore.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        });
        dialogConfirm.show();
    }

    /**
     * Resets the recent-account string to "" only when both names are non-empty and equal, so
     * deleting any other entry leaves it unchanged.
     */
    private void onItemRemove(String accountName) {
        String account = AppCacheSharedPreferences.getCacheString(this, SP_KEY_ICBU_RECENT_HISTORY_ACCOUNT);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(accountName) && TextUtils.equals(account, accountName)) {
            AppCacheSharedPreferences.putCacheString(this, SP_KEY_ICBU_RECENT_HISTORY_ACCOUNT, "");
        }
    }

    /**
     * The arrow button is visible exactly when the cached history list exists and has at least one
     * entry.
     */
    private void IsICBUArrowShow() {
        LinkedList<String> list = AppCacheSharedPreferences.getCacheLinkedList(this, SP_KEY_ICBU_HISTORY_ACCOUNT);
        if (list == null || list.size() == 0) {
            mAccountMore.setVisibility(View.GONE);
        } else {
            mAccountMore.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both watchers follow the same pattern: the field's clear button is shown for non-empty text
     * and hidden for empty text, and visibility is set only when it actually changes.
     */
    private void initTextWatcher() {
        mTextWatcherAccount = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mButtonEditAccountClear != null) {
                    if (s == null || s.length() == 0) {
                        if (mButtonEditAccountClear.getVisibility() != View.GONE) {
                            mButtonEditAccountClear.setVisibility(View.GONE);
                        }
                    } else {
                        if (mButtonEditAccountClear.getVisibility() != View.VISIBLE) {
                            mButtonEditAccountClear.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mTextWatcherPassword = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mButtonEditPasswordClear != null) {
                    if (s == null || s.length() == 0) {
                        if (mButtonEditPasswordClear.getVisibility() != View.GONE) {
                            mButtonEditPasswordClear.setVisibility(View.GONE);
                        }
                    } else {
                        if (mButtonEditPasswordClear.getVisibility() != View.VISIBLE) {
                            mButtonEditPasswordClear.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Only a RESULT_OK reply to request 1024 is handled. The data intent must then be non-null and
     * carry a serialized RegisterUserInfo under the registration result key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 1024){
            RegisterUserInfo registerUserInfo = (RegisterUserInfo) data.getSerializableExtra("_name_register_account_result");
            performLogin(registerUserInfo);
        }
    }

    /**
     * Fills both fields from the registration result and goes through doLogin, so the network and
     * blank checks still apply. A null result does nothing.
     */
    public void performLogin(RegisterUserInfo result) {
        if(result != null){
            account.setText(result.getUserName());
            password.setText(result.getPassword());
            doLogin();
        }
    }

    /**
     * Calls bindAccountInfo again on every new intent, and that method reads its values through
     * getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindAccountInfo();
    }

    /**
     * Reads the account-switch flag into mIsFromAccountSwitch and toggles the status layout to
     * match. If a "_name_account" JSON extra is present, it is parsed into RegisterUserInfo and
     * copied into whichever fields exist. Parse errors are printed and otherwise ignored.
     */
    private void bindAccountInfo(){
        if (getIntent() != null) {
            mIsFromAccountSwitch = getIntent().getBooleanExtra(B_INTENT_FROM_ACCOUNT_SWITCH, false);

            if(mIsFromAccountSwitch){
                mLoginStatusLayoutLL.setVisibility(View.VISIBLE);
            }else{
                mLoginStatusLayoutLL.setVisibility(View.GONE);
            }

            String registerUserInfoJson = getIntent().getStringExtra("_name_account");
            if(!TextUtils.isEmpty(registerUserInfoJson)){
                try{
                    RegisterUserInfo registerUserInfo = JSON.parseObject(registerUserInfoJson, RegisterUserInfo.class);
                    if(registerUserInfo != null){
                        if(account != null){
                            account.setText(registerUserInfo.userName);
                        }

                        if(password != null){
                            password.setText(registerUserInfo.password);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The monkey check runs on every resume, not only the first one.
        monkeyIsAutoLogin();
    }

    /**
     * Only when monkey mode is enabled, this posts a task to the main looper that fills both
     * fields and clicks the login button. The click goes through doLogin, so the usual checks
     * still run.
     */
    private void monkeyIsAutoLogin() {
        if (MonkeyUtils.isMonkeyEnable(this)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    account.setText("monkeytester01");
                    password.setText("PLACEHOLDER_PASSWORD");
                    loginBtn.performClick();
                }
            });
        }
    }

    /**
     * Maps a server error code to a message resource, and any code not listed falls back to the
     * generic error message. For example, 40026 and 40002 both give the not-correct message, while
     * an unlisted code such as 40019 gives the generic one.
     */
    private int getLoginErrorResId(int error_code) {
        int resId;
        switch (error_code) {
            case ErrorCodeConstant.ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD:
            case ErrorCodeConstant.ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2:
            case ErrorCodeConstant.ERROR_CODE_USERNAME_NOT_EXIST:
                resId = R.string.sign_in_email_or_password_not_correct;
                break;
            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_DISABLE_ACCOUNT:
            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_DISABLE_MASTER_ACCOUNT:
                resId = R.string.sign_in_with_unknown_safety_error;
                break;
            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_FROZEN_ACCOUNT:
            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_STOLEN_ACCOUNT:
            case ErrorCodeConstant.ERROR_CODE_SIGN_IN_WITH_GARBAGE_REGISTER:
                resId = R.string.sign_in_with_safety_error_to_pc;
                break;
            case ErrorCodeConstant.ERROR_CODE_WRONG_PASSWORD_TOO_MANY:
                resId = R.string.str_login_wrong_password_too_many_times;
                break;
            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED1:
            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED2:
            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED3:
            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED4:
            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED5:
            case ErrorCodeConstant.ERROR_CODE_ERROR_HAS_OCCURRED6:
                resId = R.string.str_login_error_has_occurred;
                break;
            case ErrorCodeConstant.ERROR_CODE_INCORRECT_VERIFICATION_CODE:
                resId = R.string.str_login_verify_code_error;
                break;
            case ErrorCodeConstant.ERROR_CODE_ENTER_VERIFICATION_CODE:
                resId = R.string.str_login_verify_code_empty2;
                break;
            case ErrorCodeConstant.ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN:
                resId = R.string.str_login_error_unverify_user_login;
                break;
            case ErrorCodeConstant.ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE:
                resId = R.string.str_login_account_temporarily_unavailable;
                break;
            default:
                resId = R.string.str_login_error_has_occurred;
                break;
        }
        return resId;
    }

    /**
     * Numeric codes compared against server responses. The 300s group covers account status, and
     * the 40000s group covers sign-in results. Each constant is used only by getLoginErrorResId
     * and the verification checks.
     */
    interface ErrorCodeConstant{
        // 账号停用
        int ERROR_CODE_SIGN_IN_WITH_DISABLE_ACCOUNT = 301;
        // 主账号停用
        int ERROR_CODE_SIGN_IN_WITH_DISABLE_MASTER_ACCOUNT = 302;
        // 冻结账号
        int ERROR_CODE_SIGN_IN_WITH_FROZEN_ACCOUNT = 303;
        // 账号被盗
        int ERROR_CODE_SIGN_IN_WITH_STOLEN_ACCOUNT = 304;
        // 垃圾注册
        int ERROR_CODE_SIGN_IN_WITH_GARBAGE_REGISTER = 305;
        // 用户名不存在
        int ERROR_CODE_USERNAME_NOT_EXIST = 40013;
        // 密码错误次数过多
        int ERROR_CODE_WRONG_PASSWORD_TOO_MANY = 40014;
        // 用户名或密码错误
        int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD = 40002;
        /**
         * A second code for a wrong username or password, mapped to the same message as 40002.
         */
        int ERROR_CODE_INCORRECT_USERNAME_OR_PASSWORD2 = 40026;
        // 验证码错误
        int ERROR_CODE_INCORRECT_VERIFICATION_CODE = 40010;
        // 请输入验证码
        int ERROR_CODE_ENTER_VERIFICATION_CODE = 40099;
        // 未经验证用户尝试登陆
        int ERROR_CODE_ERROR_CNFM_UNVERIFICATION_USER_LOGIN = 40015;
        // 其他的登陆错误
        int ERROR_CODE_ERROR_HAS_OCCURRED1 = 40018;
        /**
         * This code and the rest of the generic group through 40025 all map to the same generic
         * error message.
         */
        int ERROR_CODE_ERROR_HAS_OCCURRED2 = 40020;
        int ERROR_CODE_ERROR_HAS_OCCURRED3 = 40021;
        int ERROR_CODE_ERROR_HAS_OCCURRED4 = 40022;
        int ERROR_CODE_ERROR_HAS_OCCURRED5 = 40023;
        int ERROR_CODE_ERROR_HAS_OCCURRED6 = 40025;
        /**
         * Although 40024 sits among the generic codes numerically, it maps to its own
         * temporarily-unavailable message.
         */
        int ERROR_CODE_ACCOUNT_TEMPORARILY_UNAVAILABLE = 40024;
    }
}
