/*
 * Shows a notice that an SNS sign-in is about to be bound to an existing account. The account
 * field is fixed to the SNS email, and the user enters a password to sign in. onCreate reads the
 * fragment arguments: a JSON login param builds the UserLoginPresenter, and the SNS token and
 * normalized type are handed to it. initViews then wires the fields, and the sign-in button is
 * enabled only while both fields are non-empty. A sign-in tap trims the inputs, builds the login
 * param and calls login on the presenter, which reports back through the UserLoginView callbacks;
 * success passes through the overridable beforeLoginSuccess hook first.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.BaseLoginPresenter;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 变更绑定的告知页
 */
public class AliUserChangeBindFragment extends BaseFragmentMaterial implements View.OnClickListener, View.OnFocusChangeListener,
        UserLoginView {
    /**
     * tag
     */
    private static final String TAG = "AliUserChangeBindFragment";
    public static final String PAGE_NAME = "P_login";

    protected TextWatcher mTextWatcherAccount = null;
    protected TextWatcher mTextWatcherPassword = null;

    /**
     * 用户登录账户的ET
     */
    protected EditText mAccountET;

    /**
     * 登录密码的ET
     */
    protected EditText mPasswordET;

    /**
     * 清除密码的View
     */
    protected View mPasswordClearBtn;

    /**
     * 登录按钮（Sign in）
     */
    protected Button mLoginBtn;

    /**
     * 登录password显示/隐藏密文
     */
    protected ImageView mShowPasswordIV;

    /**
     * 弹性键盘的页面
     */
    protected ScrollView mResizeScrollLayout;

    /**
     * userLogiinPresenter
     */
    protected UserLoginPresenter mUserLoginPresenter;

    /**
     * loginActivity
     */
    protected AliUserLoginActivity mAliUserLoginActivity;

    /**
     * 是否是需要触发验证的
     */
    protected boolean mActiveLogin = false;

    /**
     * SNS email from the arguments; shown in the tip, used as the fixed account text, and passed
     * on when switching to the login fragment.
     */
    private String mSNSEmail;
    /**
     * SNS type with any "ICBU_" removed and lowercased, so "ICBU_FACEBOOK" becomes "facebook".
     */
    private String mSNSType;

    protected TextView mToastTV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams creates the presenter and reads the SNS fields that initViews later uses;
        // without it mUserLoginPresenter would be null when initViews calls onStart.
        initParams();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The watchers must exist before the password watcher is attached below.
        initTextWatcher();
        mResizeScrollLayout = (ScrollView) view.findViewById(R.id.aliuser_id_container_frag_member_signin);

        mToastTV = (TextView) view.findViewById(R.id.aliuser_id_toast_frag_member_signin);
        // The tip format takes the email once and the SNS type twice; if the arguments lacked
        // them, null is passed in.
        String changeBindTip = getString(R.string.aliuser_change_bind_tip, mSNSEmail, mSNSType, mSNSType);
        mToastTV.setText(changeBindTip);

        // 用户登录账户ET
        mAccountET = (EditText) view.findViewById(R.id.aliuser_id_account_frag_member_signin_et);

        mAccountET.setSingleLine();

        //设置输入框不可编辑,保留光标
        mAccountET.setKeyListener(null);

        // 登录密码ET
        mPasswordET = (EditText) view.findViewById(R.id.aliuser_id_password_frag_member_signin_et);
        // The field starts masked, which matches the show-password button's untagged state that
        // onClick treats as hidden.
        mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mPasswordET.addTextChangedListener(mTextWatcherPassword);

        // The existing focus listener is kept so onFocusChange can chain to it after this fragment
        // replaces it.
        mOnOldFocusChangeListener = mPasswordET.getOnFocusChangeListener();
        mPasswordET.setOnFocusChangeListener(this);

        // 禁止弹出 cut、paste、select all 菜单
        mAccountET.setTypeface(Typeface.SANS_SERIF);
        mPasswordET.setTypeface(Typeface.SANS_SERIF);
        mPasswordET.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false aborts creating the action mode, so no selection menu is shown
                // for the password field.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        mPasswordClearBtn = view.findViewById(R.id.aliuser_id_pswd_clear_frag_member_signin_iv);
        mPasswordClearBtn.setOnClickListener(this);

        // 登录（Sign in）
        mLoginBtn = (Button) view.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn);
        // Stays disabled until checkSignInable finds both fields non-empty; the password always
        // starts empty here.
        mLoginBtn.setEnabled(false);
        mLoginBtn.setOnClickListener(this);

        // 显示/隐藏密码
        mShowPasswordIV = (ImageView)view.findViewById(R.id.aliuser_id_show_password_frag_member_signin_btn);
        mShowPasswordIV.setOnClickListener(this);

        // The account is preset to the SNS email; the user cannot change it because the key
        // listener was removed above.
        mAccountET.setText(mSNSEmail);

        // This cast requires the host to be AliUserLoginActivity; any other host throws
        // ClassCastException.
        mAliUserLoginActivity = (AliUserLoginActivity) getActivity();

        // Subclass hook; runs after every view above is bound.
        initPageViewsWithSecurity();

        // The presenter is started last, once the views it may touch exist.
        mUserLoginPresenter.onStart();
    }

    @Override
    public void onDestroyView() {
        mAccountET.removeTextChangedListener(mTextWatcherAccount);
        mPasswordET.removeTextChangedListener(mTextWatcherPassword);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter whatever the request code.
        mUserLoginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取页面的layout
     */
    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_change_bind;
    }

    /**
     * 由子类创建，初始化界面扩展点，便于其他模块动态注入
     */
    public void initPageViewsWithSecurity() {

    }

    /**
     * Compares untrimmed text, so a whitespace-only password enables the button; onLoginAction
     * trims it and then rejects it with a toast.
     */
    private void checkSignInable() {
        String account = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();

        mLoginBtn.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password));
    }

    /**
     * 获取参数
     */
    private void initParams() {
        // 参数入参
        Bundle args = getArguments();
        // 获取登录页的登录参数
        LoginParam loginParam = null;
        if (args != null) {
            String jsonParams = (String)args.get("PARAM_LOGIN_PARAM");
            if (!TextUtils.isEmpty(jsonParams)) {
                // A missing or empty "PARAM_LOGIN_PARAM" leaves loginParam null, and the presenter
                // is built with null.
                loginParam = JSON.parseObject(jsonParams, LoginParam.class);
            }

        }
        // userLoginPresenter设置相应的域
        mUserLoginPresenter = new UserLoginPresenter(this, loginParam);

        if (args != null) {
            String snsToken = (String)args.get("sns_token");
            mSNSEmail = (String)args.get("email");
            mSNSType = (String)args.get("sns_type");
            //ICBU_FACEBOOK 类型替换
            if (!TextUtils.isEmpty(mSNSType)) {
                mSNSType = mSNSType.replace("ICBU_", "");
                mSNSType = mSNSType.toLowerCase();
            }
            // Called only after the presenter exists, so setSnsToken reaches it; a missing
            // "sns_token" is passed as null.
            setSnsToken(snsToken, mSNSType);
        }

    }

    private void initTextWatcher() {
        mTextWatcherAccount = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSignInable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mTextWatcherPassword = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is VISIBLE for non-empty text and GONE for empty text; the
                // visibility checks skip redundant setVisibility calls.
                if (mPasswordClearBtn != null) {
                    if (s != null && s.length() != 0) {
                        if (mPasswordClearBtn.getVisibility() != View.VISIBLE) {
                            mPasswordClearBtn.setVisibility(View.VISIBLE);
                        }
                    } else if (mPasswordClearBtn.getVisibility() != View.GONE) {
                        mPasswordClearBtn.setVisibility(View.GONE);
                    }
                }

                if (mPasswordET == null) {
                    return;
                }
                checkSignInable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * 登录action
     */
    private void onLoginAction() {
        // Both values are trimmed, so " abc " is sent as "abc", and a password of only spaces
        // becomes empty and triggers the password toast.
        String account = mAccountET.getText().toString().trim();
        String password = mPasswordET.getText().toString().trim();

        // 必须要先校验登录信息是否完整
        if (TextUtils.isEmpty(account)) {
            toast(getString(R.string.aliuser_sign_in_please_enter_username), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.aliuser_sign_in_please_enter_password), Toast.LENGTH_SHORT);
            return;
        }

        // The keyboard is hidden before the login request starts.
        if (mActivityHelper != null) {
            mActivityHelper.hideInputMethod();
        }
        // 去登录
        mUserLoginPresenter.buildLoginParam(account, password);
        mUserLoginPresenter.login();
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    @Override
    public void dismissLoading() {
        // The progress is dismissed only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissProgress();
        }
    }

    @Override
    public void toast(String msg, int length) {
        super.toast(msg, length);
    }

    @Override
    public boolean isActive() {
        // Returns false when no activity is attached or the attached one is finishing.
        if (mAttachedActivity == null) {
            return false;
        } else {
            return !mAttachedActivity.isFinishing();
        }
    }

    @Override
    public void alert(String title, String msg, String positiveText,
                      DialogInterface.OnClickListener positiveClick, String negativeText,
                      DialogInterface.OnClickListener negativeClick) {
        super.alert(title, msg, positiveText, positiveClick, negativeText, negativeClick);
    }

    @Override
    public void dismissAlertDialog() {
        super.dismissAlertDialog();
    }

    @Override
    public void onError(RpcResponse rpcResponse) {
        // Errors go back to the presenter, which decides how to present them.
        mUserLoginPresenter.onLoginFail(rpcResponse);
    }

    @Override
    public void onPwdError() {
        // Clearing the text fires the password watcher, which hides the clear button and disables
        // sign-in.
        mPasswordET.setText("");
    }

    @Override
    public void onSuccess(final String loginType, final RpcResponse rpcResponse) {
        // The session is built from the response before the hook runs, so an override can inspect
        // it.
        TemporarySession temporarySession = BaseLoginPresenter.createTemporarySession(rpcResponse);

        beforeLoginSuccess(temporarySession, new AliUserLoginFragment.LoginResultCallback() {
            @Override
            public void onSuccess() {
                // Loading is dismissed on both paths, but the presenter completes the login only
                // on success.
                dismissLoading();
                mUserLoginPresenter.onLoginSuccess(loginType, rpcResponse);
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });
    }

    @Override
    public void setLoginAccountInfo(String username, String secrets) {

    }


    /**
     * may be override to do something before the login success is handled
     *
     * @param temporarySession - loginuid session
     * @param callback - callback
     */
    public void beforeLoginSuccess(TemporarySession temporarySession, AliUserLoginFragment.LoginResultCallback callback) {
        // The default continues at once; an override can delay or skip callback.onSuccess, which
        // decides whether the presenter finishes the login.
        callback.onSuccess();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.aliuser_id_sign_frag_member_signin_btn) {
            // Marks this as a user-started login before the request starts.
            mActiveLogin = true;
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Login");
            onLoginAction();

        } else if (viewId == R.id.aliuser_id_pswd_clear_frag_member_signin_iv) {
            // Clearing the editable fires the password watcher, which updates the clear button and
            // the sign-in state.
            mPasswordET.getEditableText().clear();

        } else if (viewId == R.id.aliuser_id_show_password_frag_member_signin_btn) {
            // The cursor end is saved so it can be restored after the transformation method is
            // swapped.
            int selectionEnd = mPasswordET.getSelectionEnd();
            // The tag holds whether the password is shown; null or false counts as hidden, so the
            // first tap reveals it and stores true.
            if (v.getTag() != null && (boolean)v.getTag()) {
                mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_666666));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility_off);
                v.setTag(false);
            } else {
                mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.aliuser_color_orange));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility);
                v.setTag(true);
                UserTrackAdapter.sendControlUT("Page_Login1", "Button-ShowPwd");
            }
            // A saved end of 0 is not restored; for example, an end of 5 puts the cursor back
            // after the fifth character.
            if (selectionEnd > 0) {
                mPasswordET.setSelection(selectionEnd);
            }
            mPasswordET.postInvalidate();
        } else if (viewId == R.id.aliuser_id_login_frag_member_signin_tv) {
            // Only while attached; the host activity switches to its login fragment, carrying the
            // SNS email.
            if (getActivity() != null) {
                Intent loginIntent = getActivity().getIntent();
                (((AliUserLoginActivity) getActivity())).goLoginFragmentFromChangeBind(loginIntent, mSNSEmail);
            }
        }
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    /**
     * 显示找回密码的弹窗
     *
     * @param loginParam
     * @param rpcResponse
     */
    @Override
    public void showFindPasswordAlert(final LoginParam loginParam, final RpcResponse<LoginReturnData> rpcResponse) {
        String negative = null;
        DialogInterface.OnClickListener negativeListener = null;
        // The reset option needs a response with a non-empty codeGroup and a param with a
        // non-empty loginType.
        if (rpcResponse != null && !TextUtils.isEmpty(rpcResponse.codeGroup)
                && loginParam != null && !TextUtils.isEmpty(loginParam.loginType)) {
            if ((TextUtils.equals("pwdError", rpcResponse.codeGroup)
                    || TextUtils.equals("noRecord", rpcResponse.codeGroup))
                    && !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(), loginParam.loginType)) {
                //账号记录和密码错误场景下，支付宝登陆账号不展示"重置密码"
                negative = getResources().getString(R.string.aliuser_alert_findpwd);
                negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //alert弹窗中点击重置密码
                        UserTrackAdapter.sendControlUT("Page_Login1", "Button-Alert-ResetPwd");
                        // Opens the reset flow through the presenter for the account in the login
                        // param, then closes the dialog.
                        mUserLoginPresenter.fetchUrlAndToWebView(mAttachedActivity, loginParam.loginAccount);
                        dismissAlertDialog();
                    }
                };
            }

        }

        // The OK listener closes the dialog and clears the password through onPwdError. When the
        // checks above fail, the reset text and listener stay null.
        String positive = getResources().getString(R.string.aliuser_common_ok);
        alert("", rpcResponse == null ? "" : rpcResponse.message,
                negative, negativeListener,
                positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAlertDialog();
                        onPwdError();
                    }
                });
    }

    /**
     * 是否是绑定的模式
     */
    @Override
    public boolean isBindMode() {
        // This screen never reports bind mode.
        return false;
    }

    protected View.OnFocusChangeListener mOnOldFocusChangeListener;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus events that arrive before the views are bound are ignored.
        if (mAccountET == null || mPasswordET == null) {
            return;
        }

        if (mOnOldFocusChangeListener != null) {
            mOnOldFocusChangeListener.onFocusChange(v, hasFocus);
        }
        // The button is hidden first and shown only when the password field is focused and
        // non-empty; the later check hides it again whenever focus is gone.
        mPasswordClearBtn.setVisibility(View.GONE);
        if (mPasswordET.hasFocus() && !TextUtils.isEmpty(mPasswordET.getText().toString())) {
            mPasswordClearBtn.setVisibility(View.VISIBLE);
        }

        if (!mPasswordET.hasFocus()) {
            mPasswordClearBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so a fragment destroyed before initParams ran does not throw.
        if(mUserLoginPresenter != null) {
            mUserLoginPresenter.onDestory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> trackInfo = null;
        // The language entry is added only when a locale is known; otherwise null is passed as the
        // track info.
        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (locale != null) {
            trackInfo = new HashMap<>();
            trackInfo.put("app_language", locale.toString());
        }

        UserTrackAdapter.updatePageName(getActivity(), "Page_Login1", trackInfo);
    }

    /**
     * Registers this fragment as the click handler for each non-null view and makes each one
     * clickable; null entries are skipped.
     */
    public void setOnClickListener(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setClickable(true);
                v.setOnClickListener(this);
            }
        }
    }

    public void setSnsToken(String snsToken, String snsType) {
        // Does nothing before the presenter exists; initParams calls this only after creating it.
        if (mUserLoginPresenter != null) {
            mUserLoginPresenter.setSnsToken(snsToken, snsType);
        }
    }

    public ActionBar getActionBar() {
        return getSupportActionBar();
    }
}
