/*
 * A password sign-in fragment. When created, it reads an optional LoginParam in JSON form and an
 * optional account from its arguments. It then sets up the account and password fields, a
 * saved-account dropdown and the action buttons, and hands sign-in work to a UserLoginPresenter.
 * The presenter reports back through the UserLoginView callbacks onSuccess, onError and
 * showFindPasswordAlert. Saved accounts load on a background task and are shown masked; the
 * unmasked value is kept apart, and the isDropdownAccount flag decides which one getAccountName
 * returns. When the Google Play services auth class is present, a SmartLock presenter can fill the
 * credentials and, after a successful login, save them.
 */
package com.ali.user.mobile.icbu.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.login.presenter.BaseLoginPresenter;
import com.ali.user.mobile.icbu.login.presenter.GoogleSmartLockPresenter;
import com.ali.user.mobile.icbu.login.presenter.SmartLockService;
import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.icbu.login.ui.adapter.AccountHistoryAdapter;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.login4android.session.SessionManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Serves as the view for UserLoginPresenter and as the listener for clicks, password focus changes
 * and SmartLock results. initPageViewsWithSecurity, onLoginHistoryGet, pwdCanOther and the two
 * SmartLock show callbacks are empty hooks here, and beforeLoginSuccess only passes through.
 */
public class AliUserLoginFragment extends BaseFragmentMaterial implements View.OnClickListener,
                                                                     View.OnFocusChangeListener,
                                                                     SmartLockService.OnSmartLockListener, UserLoginView
{
    private static final String              TAG                  = "AliUserLoginFragment";
    protected TextView                       mForgetPasswordTV;
    protected ScrollView                     mResizeScrollLayout;
    protected EditText                       mAccountET;
    /**
     * The focus listener the password field had before this fragment replaced it; onFocusChange
     * calls it first so its behavior is kept.
     */
    protected View.OnFocusChangeListener     mOnOldFocusChangeListener;
    protected AccountHistoryAdapter          mAccountHistoryAdapter;
    protected Spinner                        mAccountSpinner;
    /**
     * The account from the PARAM_ACCOUNT argument or, after a login tap, the account being
     * submitted. When it is not empty it overrides the saved history entry in
     * readAccountFromHistory.
     */
    protected String                         mCurrentAccount;
    /**
     * The trimmed password captured by onLoginAction and passed to buildLoginParam.
     */
    protected String                         mCurrentPassword;
    protected Button                         mLoginBtn;
    protected EditText                       mPasswordET;
    protected View                           mPasswordClearBtn;
    protected View                           mAccountClearBtn;
    protected TextView                       mToastTV;
    protected ImageView                      mShowPasswordIV;
    protected TextWatcher                    mTextWatcherAccount  = null;
    protected TextWatcher                    mTextWatcherPassword = null;
    protected UserLoginPresenter             mUserLoginPresenter;
    /**
     * Created in onActivityCreated only when the Play services auth class loads and otherwise left
     * null, so each use checks it first.
     */
    public SmartLockService                  mGoogleSmartLockPresenter;
    /**
     * The in-memory login history, set when readAccountFromHistory finishes; deleteAccount also
     * removes entries from its list.
     */
    protected LoginHistory                   loginHistory;
    protected AliUserLoginActivity           mAliUserLoginActivity;
    protected TextView                       joinForFreeTipTv;
    /**
     * 是否被记录到SmartLock
     */
    protected boolean                        isRecordSmartLock    = false;
    /**
     * 是否来自SmartLock
     */
    protected boolean                        mIsFromSmartLock     = false;
    /**
     * Set to true when the login button is tapped.
     */
    protected boolean                        mActiveLogin         = false;
    /**
     * True while the account field shows a masked history entry. In that state getAccountName
     * returns mCurrentSelectedAccount instead of the field text, and any later edit of the field
     * clears the flag.
     */
    protected boolean                        isDropdownAccount    = false;
    /**
     * 是否在补填模式
     */
    private boolean                          isInBindMode;
    /**
     * Set from LoginParam.isFromSNS; when true, initViews locks the account input through
     * hideForSNS.
     */
    private boolean                          isFromSNS;
    /**
     * 管理用户点击spinner的那项
     */
    protected String                         mCurrentSelectedAccount;
    /**
     * The wanted SmartLock state. It is kept here because setSmartLockEnabled can run in
     * initParams before the SmartLock presenter exists, and onActivityCreated reads it as the
     * starting autofill flag.
     */
    private boolean                          mSmartLockEnabled    = true;

    /**
     * Probes for a Play services class. Catching Throwable covers both ClassNotFoundException and
     * linkage errors, so a build without that library returns false instead of crashing.
     */
    private boolean hasGoogleDep() {
        try {
            Class.forName("com.google.android.gms.auth.api.Auth");
            return true;
        }catch (Throwable e){
            return false;
        }
    }

    /**
     * Reads the arguments on each onCreate. PARAM_LOGIN_PARAM holds JSON that is parsed into a
     * LoginParam, and PARAM_ACCOUNT preloads mCurrentAccount. The presenter is created even when
     * both are missing, with a null LoginParam. A bind-mode param forwards its SNS token, and an
     * SNS-origin param turns SmartLock off before the SmartLock presenter is built.
     */
    private void initParams()
    {
        String accountFromArgu = null;
        Bundle bundle = getArguments();
        LoginParam loginParam = null;
        if (bundle != null)
        {

            // The stored value must be a String holding LoginParam JSON, because the code casts it
            // to String.
            Object objLoginParam = bundle.get("PARAM_LOGIN_PARAM");
            if (objLoginParam != null && !TextUtils.isEmpty((String) objLoginParam))
            {
                loginParam = JSON.parseObject(
                        (String) objLoginParam,
                        LoginParam.class);
            }
            Object objAccount = bundle.getString("PARAM_ACCOUNT");
            if (objAccount != null && !TextUtils.isEmpty((String) objAccount))
            {
                accountFromArgu = (String)objAccount;
                mCurrentAccount = accountFromArgu;
            }
        }
        mUserLoginPresenter = new UserLoginPresenter(this, loginParam);
        // Both mode flags are reset before loginParam is read, so a missing param means normal
        // mode, neither bind nor SNS.
        this.isInBindMode = false;
        isFromSNS = false;
        if (loginParam != null) {
            this.isInBindMode = loginParam.isInBindMode;
            if(isInBindMode) {
                // setSnsToken sets isInBindMode again, which is already true at this point.
                setSnsToken(loginParam.snsToken, loginParam.snsType);
            }

            if(loginParam.isFromSNS){
                isFromSNS = true;
                setSmartLockEnabled(false);
            }
        }
    }

    /**
     * 初始化用户手动输入账号、密码的监听
     */
    private void initTextWatcher() {
        // Created here and attached in initViews; onDestroyView detaches both watchers.
        mTextWatcherAccount = new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // A change after a history entry was picked means the masked text no longer stands
                // for that entry, so the unmasked value is dropped and the typed text is used from
                // then on. Code that sets masked text must raise this flag only after setText, or
                // this watcher would clear it at once.
                if (isDropdownAccount == true) {
                    isDropdownAccount = false;
                    mCurrentSelectedAccount = "";
                }
                if (mAccountClearBtn != null)
                {
                    if (s == null || s.length() == 0)
                    {
                        if (mAccountClearBtn.getVisibility() != View.GONE)
                        {
                            mAccountClearBtn.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // The enabled check keeps the clear button hidden once hideForSNS has
                        // disabled it.
                        if (mAccountClearBtn.getVisibility() != View.VISIBLE
                                && mAccountClearBtn.isEnabled())
                        {
                            mAccountClearBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Re-checks the login button on every change; for example, emptying the account
                // field disables it.
                checkSignInable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };
        // Uses the same clear-button logic for the password field, but without the enabled check.
        mTextWatcherPassword = new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (mPasswordClearBtn != null)
                {
                    if (s == null || s.length() == 0)
                    {
                        if (mPasswordClearBtn.getVisibility() != View.GONE)
                        {
                            mPasswordClearBtn.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (mPasswordClearBtn.getVisibility() != View.VISIBLE)
                        {
                            mPasswordClearBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (mPasswordET == null)
                {
                    return;
                }
                checkSignInable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
    }

    @Override
    public void initViews(View root){
        super.initViews(root);
        mAttachedActivity.setContainerBackground(R.color.aliuser_bg_color);
        isDropdownAccount = false;
        initTextWatcher();
        mResizeScrollLayout = (ScrollView)root.findViewById(R.id.aliuser_id_container_frag_member_signin);
        mToastTV = (TextView)root.findViewById(R.id.aliuser_id_toast_frag_member_signin);
        /** 账号EditText */
        mAccountET = (EditText)root.findViewById(R.id.aliuser_id_account_frag_member_signin_et);
        mAccountET.setSingleLine();
        /** 账号清空按钮 */
        mAccountClearBtn = root.findViewById(R.id.aliuser_id_account_clear_frag_member_signin_iv);

        /** 账号历史记录下拉框 */
        mAccountSpinner = (Spinner)root.findViewById(R.id.aliuser_id_spinner_ctrl_account_popup);
        // Subclasses can change the history row layouts by overriding the two layout getters
        // passed here.
        mAccountHistoryAdapter = new AccountHistoryAdapter(getActivity(), getHistoryAccountView(),
            getHistoryAccountDropDownView());
        mAccountHistoryAdapter
            .setOnAccountClickListener(new AccountHistoryAdapter.SpinnerItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    if (mAccountHistoryAdapter == null)
                    {
                        return;
                    }
                    HistoryAccount historyAccount = mAccountHistoryAdapter.getItem(position);
                    // Entries without a userInputName are ignored and leave the field unchanged.
                    String value = historyAccount.userInputName;
                    if(TextUtils.isEmpty(value)){
                        return;
                    }
                    //点击账号下拉项，显示隐藏处理后的账号
                    String hideAccount = AccountUtil.hideAccount(value);
                    // setText fires the account watcher while isDropdownAccount is still false.
                    // The flag is raised only afterward, so the selection survives.
                    mAccountET.setText(hideAccount);
                    int count = hideAccount.length();
                    mAccountET.setSelection(count);
                    isDropdownAccount = true;
                    mCurrentSelectedAccount = value;
                    try
                    {
                        Method method;
                        // The code calls the Spinner's protected onDetachedFromWindow through
                        // reflection to close the open dropdown. A failure is only printed, and
                        // the chosen account stays in place.
                        method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                        method.setAccessible(true);
                        method.invoke(mAccountSpinner);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            });

        mAccountHistoryAdapter
            .setAccountOnLongClickListener(new AccountHistoryAdapter.SpinnerItemOnLongClickListener()
            {

                @Override
                public void onItemLongClick(View view, int position)
                {
                    if (mAccountHistoryAdapter == null)
                    {
                        return;
                    }
                    HistoryAccount historyAccount = mAccountHistoryAdapter.getItem(position);
                    // A long press only asks for confirmation; the entry is deleted only if the
                    // dialog's positive button is tapped.
                    onDisplayDialogErrorInfo(getString(R.string.aliuser_confirm_to_delete), historyAccount);
                }
            });
        mAccountSpinner.setAdapter(mAccountHistoryAdapter);
        mAccountET.addTextChangedListener(mTextWatcherAccount);

        /** 密码EditText */
        mPasswordET = (EditText)root.findViewById(R.id.aliuser_id_password_frag_member_signin_et);
        mPasswordET
            .setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordET.addTextChangedListener(mTextWatcherPassword);
        // The existing listener is saved before it is replaced, so onFocusChange can chain to it.
        mOnOldFocusChangeListener = mPasswordET.getOnFocusChangeListener();
        mPasswordET.setOnFocusChangeListener(this);

        mAccountET.setTypeface(Typeface.SANS_SERIF);
        mPasswordET.setTypeface(Typeface.SANS_SERIF);
        // Returning false from onCreateActionMode cancels the text-selection action mode, so no
        // copy, cut or paste menu opens on the password field.
        mPasswordET.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }
        });
        /** 密码清空按钮 */
        mPasswordClearBtn = root.findViewById(R.id.aliuser_id_pswd_clear_frag_member_signin_iv);

        /** 登陆按钮 */
        mLoginBtn = (Button)root.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn);
        // The button starts disabled; the text watchers enable it once both fields have text.
        mLoginBtn.setEnabled(false);

        /** 忘记密码按钮 */
        mForgetPasswordTV = (TextView)root
            .findViewById(R.id.aliuser_id_forgot_password_frag_member_signin_tv);
        mForgetPasswordTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mForgetPasswordTV.getPaint().setAntiAlias(true);

        /** 显示密码按钮 */
        mShowPasswordIV = (ImageView)root
            .findViewById(R.id.aliuser_id_show_password_frag_member_signin_btn);


        /** 免费注册 */
        joinForFreeTipTv = (TextView)root.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv);
        // The sign-up link is optional in the layout, so it is set up only when found. Its second
        // string is wrapped in a font tag to give it its own color.
        if(joinForFreeTipTv != null){
            joinForFreeTipTv.setText( Html.fromHtml( getString(R.string.aliuser_sign_in_no_account)
                    + "  <font color=\"#FF6A00\">" + getString(R.string.aliuser_sign_in_join_free) + "</font>"));
            joinForFreeTipTv.setOnClickListener(this);
        }
        mShowPasswordIV.setOnClickListener(this);

        // The helper skips null views, so layouts without a clear button still work.
        setOnClickListener(mLoginBtn, mForgetPasswordTV, mAccountClearBtn, mPasswordClearBtn);

        // A hard cast, so the hosting activity must be an AliUserLoginActivity.
        mAliUserLoginActivity = (AliUserLoginActivity) getActivity();

        // The presenter's onStart runs before the history read starts; the history result arrives
        // later on the UI thread. hideForSNS runs last so it disables controls that were just set
        // up.
        initPageViewsWithSecurity();
        mUserLoginPresenter.onStart();
        readAccountFromHistory();
        if(isFromSNS){
            hideForSNS();
        }
    }

    public void initPageViewsWithSecurity(){
    }

    /**
     * Locks the screen to the supplied account. The field and its clear button are disabled, and
     * the history, forgot-password and sign-up entries are hidden.
     */
    public void hideForSNS(){
        if(mAccountET != null){
            mAccountET.setEnabled(false);
        }
        if( mForgetPasswordTV != null){
            mForgetPasswordTV.setVisibility(View.GONE);
        }
        if( joinForFreeTipTv != null){
            joinForFreeTipTv.setVisibility(View.GONE);
        }
        if(mAccountClearBtn != null){
            mAccountClearBtn.setEnabled(false);
            mAccountClearBtn.setVisibility(View.GONE);
        }
        if(mAccountSpinner != null){
            mAccountSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * A separate SNS setup driven by the PARAM_SNS_TOKEN and PARAM_SNS_TYPE arguments; it does
     * nothing when the token is empty.
     */
    public void initSNSState(){
        Bundle bundle = getArguments();
        if(bundle != null){
            String snsToken = getArguments().getString("PARAM_SNS_TOKEN");
            String snsType = getArguments().getString("PARAM_SNS_TYPE");
            if(!TextUtils.isEmpty(snsToken)){
                setSnsToken(snsToken, snsType);
                hideForSNS();
                setSmartLockEnabled(false);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        updatePageName();
    }

    /**
     * Reports the page name for tracking, with the current language as app_language. When the
     * provider returns no locale, it passes a null map.
     */
    public void updatePageName() {
        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        Map<String, String> map = null;
        if(locale != null){
            map = new HashMap<String, String>();
            map.put("app_language", locale.toString());
        }
        UserTrackAdapter.updatePageName(getActivity(), "Page_Login1",map);
    }
    public int getLayoutContent()
    {
        return R.layout.aliuser_fragment_user_login;
    }
    public String getPageName()
    {
        return "Page_Login1";
    }
    public int getHistoryAccountView()
    {
        return R.layout.aliuser_item_account_name_auto_image;
    }
    public int getHistoryAccountDropDownView()
    {
        return R.layout.aliuser_item_account_name_auto;
    }
    /**
     * Only checks that both raw texts are non-empty. For example, a password of spaces enables the
     * button, and onLoginAction then trims it and rejects it with an error.
     */
    public boolean getLoginEnable()
    {
        String account = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void gotoOneTapLoginFragment(){
        if(mAliUserLoginActivity != null)
            mAliUserLoginActivity.showOneTapLoginFragment("");
    }
    public void gotoOneTapLoginFragment(String msg){
        if(mAliUserLoginActivity != null)
            mAliUserLoginActivity.showOneTapLoginFragment(msg);
    }


    /**
     * Fills both fields and makes them non-focusable, so the user cannot edit the supplied
     * credentials. Setting the account text also runs the account watcher.
     */
    @Override
    public void setLoginAccountInfo(String account, String password){
        mAccountET.setText(account);
        mAccountET.setFocusable(false);
        mPasswordET.setText(password);
        mPasswordET.setFocusable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Autofill starts from mSmartLockEnabled and is turned off when the LoginParam already
        // carries a token.
        boolean enableAutoFill = mSmartLockEnabled;
        LoginParam loginParam = mUserLoginPresenter.getLoginParam();
        if(loginParam != null && !TextUtils.isEmpty(loginParam.token)){
            enableAutoFill = false;
        }
        try {
            // The presenter is built only once and only when Play services is present. The
            // credential request is posted to the decor view so it runs after the current UI work,
            // and only when no valid session exists.
            if (mGoogleSmartLockPresenter == null && hasGoogleDep()) {
                mGoogleSmartLockPresenter = new GoogleSmartLockPresenter(getActivity(),
                        enableAutoFill);
                mGoogleSmartLockPresenter.setOnSmartLockListener(this);
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!SessionManager.getInstance(AliUserLoginFragment.this.getContext())
                                .checkSessionValid()) {
                            mGoogleSmartLockPresenter.requestCredentials(true, false);
                        }
                    }
                });
            } else if (mGoogleSmartLockPresenter != null) {
                mGoogleSmartLockPresenter.setSmartLockEnabled(enableAutoFill);
                onSmartLockShowFail();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // The record flag changes only when the activity intent carries this extra.
        if (getActivity().getIntent().hasExtra(
                "_name_sign_in_need_smartlock_record"))
        {
            isRecordSmartLock = getActivity().getIntent().getBooleanExtra(
                    "_name_sign_in_need_smartlock_record", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to SmartLock first and then to the login presenter.
        if (mGoogleSmartLockPresenter != null)
        {
            mGoogleSmartLockPresenter.onActivityResult(requestCode, resultCode, data);
        }
        mUserLoginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered only on the password field, but checks both fields. Both clear buttons are
     * hidden, then only the focused field's button is shown if that field is not empty. For
     * example, moving focus to an empty password field leaves both buttons hidden.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (mAccountET == null || mPasswordET == null)
        {
            return;
        }
        if (mOnOldFocusChangeListener != null)
        {
            mOnOldFocusChangeListener.onFocusChange(v, hasFocus);
        }
        mAccountClearBtn.setVisibility(View.GONE);
        mPasswordClearBtn.setVisibility(View.GONE);
        if (mAccountET.hasFocus() && !TextUtils.isEmpty(mAccountET.getText().toString()))
        {
            mAccountClearBtn.setVisibility(View.VISIBLE);
        }
        else if (mPasswordET.hasFocus() && !TextUtils.isEmpty(mPasswordET.getText().toString()))
        {
            mPasswordClearBtn.setVisibility(View.VISIBLE);
        }
        if (!mAccountET.hasFocus())
        {
            mAccountClearBtn.setVisibility(View.GONE);
        }
        if (!mPasswordET.hasFocus())
        {
            mPasswordClearBtn.setVisibility(View.GONE);
        }
    }

    public void setSnsToken(String token, String type){
        // Bind mode is set even when the presenter is null. The token is forwarded only if the
        // presenter exists, so a call made before initParams loses the token.
        isInBindMode = true;
        if(mUserLoginPresenter != null) {
            mUserLoginPresenter.setSnsToken(token, type);
        }
    }

    /**
     * 设置是否启用SmartLock
     * @param enableSmartLock
     */
    public void setSmartLockEnabled(boolean enableSmartLock){
        // The flag is stored even without a presenter, so onActivityCreated can pick it up later.
        this.mSmartLockEnabled = enableSmartLock;
        if(mGoogleSmartLockPresenter != null) {
            mGoogleSmartLockPresenter.setSmartLockEnabled(enableSmartLock);
        }
    }

    public void setAccountContent(String account)
    {
        if (mAccountET != null)
        {
            mAccountET.setText(account);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every view that uses this listener is routed here and told apart by its id.
        int id = v.getId();
        if (id == R.id.aliuser_id_sign_frag_member_signin_btn)
        {
            mActiveLogin = true;
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Login");
            onLoginAction();
        }
        else if (id == R.id.aliuser_id_forgot_password_frag_member_signin_tv)
        {
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-ResetPwd");
            onForgetPasswordAction();
        }
        else if (id == R.id.aliuser_id_account_clear_frag_member_signin_iv)
        {
            mAccountET.getEditableText().clear();
        }
        else if (id == R.id.aliuser_id_pswd_clear_frag_member_signin_iv)
        {
            mPasswordET.getEditableText().clear();
        }
        else if (id == R.id.aliuser_id_show_password_frag_member_signin_btn)
        {
            //Keep cursor location
            int cursorPosition = mPasswordET.getSelectionEnd();
            // The view tag holds the shown state as a Boolean. A missing tag counts as hidden, so
            // the first tap shows the password.
            if (v.getTag() != null && (boolean) v.getTag())
            {
                //Is displaying password -> change to hidden
                mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.aliuser_color_666666));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility_off);
                //Update tag for next click
                v.setTag(false);
            }
            else
            {
                //Is hidden password -> change to visible
                mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPasswordIV.setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.aliuser_color_orange));
                mShowPasswordIV.setImageResource(R.drawable.aliuser_ic_visibility);
                //Update tag for next click
                v.setTag(true);

                UserTrackAdapter.sendControlUT("Page_Login1", "Button-ShowPwd");
            }
            //Restore cursor location
            if (cursorPosition > 0)
            {
                mPasswordET.setSelection(cursorPosition);
            }
            mPasswordET.postInvalidate();
        }else if(id == R.id.aliuser_fragment_member_signin_join_for_free_tip_tv){
            UserTrackAdapter.sendControlUT("Page_Login1", "Button-Reg");
            // Opens the registration page with null extra data.
            NavigatorManager.getInstance().navToRegisterPage(getActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before any view setup, so the presenter and mode flags exist for initViews and
        // onActivityCreated.
        initParams();
    }

    @Override
    public void onSmartLockShowFail() {
    }

    @Override
    public void onSmartLockShowSuccess() {
    }

    @Override
    public void onSmartLockSuccess(String account, String password)
    {
        // Marks the credentials as filled by SmartLock. Setting both texts fires the watchers,
        // which enable login and drop any dropdown selection.
        mIsFromSmartLock = true;
        mAccountET.setText(account);
        mPasswordET.setText(password);
        UserTrackAdapter.sendControlUT("ICBU_Page_SmartLock", "Btn_Sure");
    }

    @Override
    public void onSmartLockFailed(int errorCode)
    {
        UserTrackAdapter.sendControlUT("ICBU_Page_SmartLock", "Btn_Cancel");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases both presenters; the SmartLock presenter may never have been created.
        if (mUserLoginPresenter != null)
        {
            mUserLoginPresenter.onDestory();
        }
        if (mGoogleSmartLockPresenter != null)
        {
            mGoogleSmartLockPresenter.onDestory();
        }
    }

    @Override
    public void onDestroyView()
    {
        // The watchers are detached while both fields still exist.
        mAccountET.removeTextChangedListener(mTextWatcherAccount);
        mPasswordET.removeTextChangedListener(mTextWatcherPassword);
        super.onDestroyView();
    }

    /**
     * Makes each non-null view clickable and routes its clicks to onClick.
     */
    public void setOnClickListener(View... views)
    {
        for (View view : views)
        {
            if (view != null)
            {
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 若删除的是当前账号，清空账号输入框
     */
    private void onAccountHistoryItemRemove(String value) {
        // Compares against what getAccountName returns, which is the unmasked value when a
        // dropdown entry is shown. Deleting that entry therefore empties the field and clears the
        // dropdown flag.
        if(TextUtils.equals(getAccountName(), value)) {
            mAccountET.setText("");
            isDropdownAccount = false;
        }
    }

    private void onDisplayDialogErrorInfo(String info, final HistoryAccount historyAccount)
    {
         // No dialog is shown when the activity is not usable.
         if(!isActivityAvaiable()){
             return;
         }

        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAccountHistoryItemRemove(historyAccount.userInputName);
                UserTrackAdapter.sendControlUT("Page_Login1", "Button-DeleteUser");
                deleteAccount(historyAccount);
                TLogAdapter.e("delete", "loginAccountSelectView", null);
            }
        };

        // Cancel has no listener, so only the positive button deletes the entry.
        alert("", info,
                getActivity().getString(R.string.aliuser_common_ok) ,
                sureListener,
                getActivity().getString(R.string.aliuser_confirm_cancel),
                null);

    }

    public void deleteAccount(final HistoryAccount historyAccount){
        // Removal runs off the UI thread: first from the in-memory list, and only when that list
        // is not empty, then from stored history. Any exception is swallowed, and onPostExecute
        // still updates the UI.
        new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                try {
                    if (loginHistory != null && loginHistory.accountHistory != null && loginHistory.accountHistory.size() > 0) {
                        loginHistory.accountHistory.remove(historyAccount);
                    }
                    SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
                } catch (Exception e) {
                    //ignore
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The adapter is refreshed only while the hosting activity is alive. It gets the
                // same loginHistory list, so the adapter and the history stay in step.
                if (isActive()) {
                    mAccountHistoryAdapter.setArrayList(loginHistory.accountHistory);
                    AliUserLoginFragment.this.onLoginHistoryGet(loginHistory);
                }
            }
        });
    }

    public void onLoginHistoryGet(LoginHistory loginHistory){

    }

    @Override
    public void onSuccess(String loginType, final RpcResponse unifyLoginRes) {
        // The temporary session goes to the beforeLoginSuccess hook. Only its onSuccess path
        // finishes the login; onFail just hides the progress.
        beforeLoginSuccess(BaseLoginPresenter.createTemporarySession(unifyLoginRes), new LoginResultCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                mUserLoginPresenter.onLoginSuccess(loginType, unifyLoginRes);
                if (mGoogleSmartLockPresenter != null) {
                    // Saves the unmasked account from getAccountName together with the password
                    // field's text as it stands.
                    mGoogleSmartLockPresenter.saveCredentialIfConnected(getAccountName(), mPasswordET.getText().toString());
                }
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });

    }

    /**
     * The default hook calls onSuccess at once on the same thread. An override may run checks and
     * call either callback later.
     */
    public void beforeLoginSuccess(final TemporarySession session, final LoginResultCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void onError(RpcResponse response){
        mUserLoginPresenter.onLoginFail(response);
    }

    @Override
    public boolean isBindMode() {
        return isInBindMode;
    }

    @Override
    public void showFindPasswordAlert(final LoginParam loginParam, RpcResponse<LoginReturnData> response) {
        // A null response shows nothing.
        if(response == null){
            return;
        }

        // A pwdCanOther response with an extMap goes only to the pwdCanOther hook, which is empty
        // here, so no dialog appears.
        if( TextUtils.equals( "pwdCanOther", response.codeGroup)
                && response.returnValue != null && response.returnValue.extMap != null ) {
            pwdCanOther( response.returnValue.extMap );
            return;
        }

        // The default dialog has the server message, an empty title and a single OK button.
        String msg = response.message;
        String negativeBtnTitle = getResources().getString(R.string.aliuser_common_ok);
        String positiveBtnTitle = null;
        String dialogTitle = "";
        DialogInterface.OnClickListener onPosiitveListener = null;
        // The pwdCanEmail branch applies unless the login type is the one excluded here. The
        // dialog then offers a verification-code login by email, with title, text and masked email
        // taken from extMap. An empty maskEmail falls back to the account name.
        if (!TextUtils.isEmpty(response.codeGroup)
                && loginParam != null
                && TextUtils.equals("pwdCanEmail", response.codeGroup)
                && !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(), loginParam.loginType)) {
            //for pwdCanEmail
            String maskMail = "";
            if (response.returnValue != null && response.returnValue.extMap != null) {
                dialogTitle = response.returnValue.extMap.get("dialogTitle");
                msg = response.returnValue.extMap.get("dialogContent");
                maskMail = response.returnValue.extMap.get("maskEmail");
                if (TextUtils.isEmpty(maskMail)) {
                    maskMail = getAccountName();
                }
            }
            // Without an extMap the email stays empty, and the title and message keep their
            // defaults.
            final String email = maskMail;
            positiveBtnTitle = getResources().getString(R.string.aliuser_verify_code_login);
            negativeBtnTitle = getResources().getString(R.string.aliuser_try_again);
            onPosiitveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserTrackAdapter.sendControlUT("Page_Login1", "Button-Alert-Email");
                    String json = JSON.toJSONString(mUserLoginPresenter.getLoginParam());
                    //跳转至邮箱验证登陆页面
                    NavigatorManager.getInstance().navToEmailLoginPage(getActivity(), json, email);
                    dismissAlertDialog();
                }
            };
        }else if (!TextUtils.isEmpty(response.codeGroup)
                && loginParam != null
                && !TextUtils.isEmpty(loginParam.loginType)
                && (TextUtils.equals("pwdError", response.codeGroup) || TextUtils.equals("noRecord", response.codeGroup))
                && !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(), loginParam.loginType)
                ) {//for pwdError
            // For pwdError or noRecord with a login type that is set and not excluded, the
            // positive button opens the find-password web flow for the LoginParam's account.
            positiveBtnTitle = getResources().getString(R.string.aliuser_alert_findpwd);
            onPosiitveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserTrackAdapter.sendControlUT("Page_Login1", "Button-Alert-ResetPwd");

                    mUserLoginPresenter.fetchUrlAndToWebView(mAttachedActivity, loginParam.loginAccount);
                    dismissAlertDialog();
                }
            };
        }

        // In every branch the negative button closes the dialog and clears the password field
        // through onPwdError. For example, pwdError gives a find-password button plus OK.
        alert(dialogTitle, msg, positiveBtnTitle, onPosiitveListener, negativeBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAlertDialog();
                onPwdError();
            }
        });
    }

    public void pwdCanOther(final Map<String, String> dataMap){

    }

    /**
     * 读取本地历史登录账号，并填充账号输入框和下拉列表
     */
    private void readAccountFromHistory()
    {
        // History is read on a background task, and onPostExecute then fills the field and the
        // adapter on the UI thread.
        new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, LoginHistory>()
        {
            @Override
            protected LoginHistory doInBackground(Object... objects)
            {
                return SecurityGuardManagerWraper.getLoginHistory();
            }

            @Override
            protected void onPostExecute(final LoginHistory localHolder)
            {
                loginHistory = localHolder;
                if (localHolder != null
                    && localHolder.accountHistory != null
                    && localHolder.accountHistory.size() > 0)
                {
                    int recentAccountIndex = -1;
                    // A preset loginAccount in the LoginParam stops a history entry from being
                    // chosen, but the list still fills the dropdown.
                    if( !(mUserLoginPresenter.getLoginParam() != null
                            && !TextUtils.isEmpty(mUserLoginPresenter.getLoginParam().loginAccount)) ) {
                        recentAccountIndex = localHolder.index;
                        // A stored index out of range falls back to the last entry; for example,
                        // index 5 with 3 entries, or index -1, gives 2.
                        if (recentAccountIndex < 0
                                || recentAccountIndex >= localHolder.accountHistory.size()) {
                            recentAccountIndex = localHolder.accountHistory.size() - 1;
                        }

                        mCurrentSelectedAccount = localHolder.accountHistory.get(recentAccountIndex).userInputName;
                        //显示隐藏处理后的账号
                        String hideAccount = AccountUtil.hideAccount(mCurrentSelectedAccount);
                        // The masked entry is shown only outside bind mode and only when no
                        // account came in the arguments. The flag is raised after setText so the
                        // watcher keeps it.
                        if (!TextUtils.isEmpty(hideAccount) && !isBindMode() && TextUtils.isEmpty(mCurrentAccount)) {
                            mAccountET.setText(hideAccount);
                            isDropdownAccount = true;
                        }
                    }
                    mAccountHistoryAdapter.setArrayList(localHolder.accountHistory);
                }

                // A supplied account replaces whatever history put in the field.
                if (!TextUtils.isEmpty(mCurrentAccount))
                {
                    mAccountET.setText(mCurrentAccount);
                }

                // The hook runs even when history is null or empty.
                onLoginHistoryGet(loginHistory);
            }
        });
    }


    /**
     * 检查是否可以登陆
     */
    private void checkSignInable()
    {
        if (getLoginEnable())
        {
            mLoginBtn.setEnabled(true);
        }
        else
        {
            mLoginBtn.setEnabled(false);
        }
    }

    /**
     * Checks the account first, then the trimmed password, and stops at the first empty one with
     * an inline error. It then hides the keyboard and builds the LoginParam. If the param was
     * built, it gets a new trace id and source fields, two tracking events are sent and the start
     * time is recorded, all before login is requested.
     */
    private void onLoginAction()
    {
        mCurrentAccount = getAccountName();
        mCurrentPassword = mPasswordET.getText().toString().trim();
        if (TextUtils.isEmpty(mCurrentAccount))
        {
            showErrorMessage(R.string.aliuser_sign_in_please_enter_username);
            return;
        }

        if(TextUtils.isEmpty(mCurrentPassword))
        {
            showErrorMessage(R.string.aliuser_sign_in_please_enter_password);
            return;
        }

        if(mActivityHelper != null) {
            mActivityHelper.hideInputMethod();
        }
        mUserLoginPresenter.buildLoginParam(mCurrentAccount, mCurrentPassword);

        if(mUserLoginPresenter.getLoginParam() != null){
            mUserLoginPresenter.getLoginParam().traceId = ApiReferer.generateTraceId("pwdLogin", getPageName());
            mUserLoginPresenter.getLoginParam().loginSourceType = "pwdLogin";
            mUserLoginPresenter.getLoginParam().loginSourcePage = getPageName();
            Map map = new HashMap();
            map.put("sdkTraceId", mUserLoginPresenter.getLoginParam().traceId+"");
            UserTrackAdapter.sendControlUT(getPageName(), "loginAction", "", "pwdLogin", map);
            // A global start time, recorded just before login is requested.
            LoginContext.sSingleLoginStartTime = System.currentTimeMillis();
            Properties properties = new Properties();
            properties.setProperty("sdkTraceId", mUserLoginPresenter.getLoginParam().traceId+"");
            properties.setProperty("monitor", "T");
            properties.setProperty("site", DataProviderFactory.getDataProvider().getSite()+"");
            // The tracked loginId is the unmasked account.
            properties.setProperty("loginId", mCurrentAccount+"");

            UserTrackAdapter.sendUT("Page_Account_Extend",
                    "single_login_commit", "", "pwdLogin", properties);
        }
        mUserLoginPresenter.login();


    }

    public void showErrorMessage(int messageId)
    {
        // Shows the message in the inline toast view and makes that view visible.
        mToastTV.setText(messageId);
        mToastTV.setVisibility(View.VISIBLE);
    }

    private void onForgetPasswordAction(){
        String account = getAccountName();
        // Opens password recovery for the current account, which may be empty.
        mUserLoginPresenter.fetchUrlAndToWebView(mAttachedActivity, account);
    }

    /**
     * 密码错误,清空密码框
     */
    @Override
    public void onPwdError()
    {
        // Also runs as the negative-button action of the find-password dialog.
        mPasswordET.setText("");
    }

    @Override
    public void clearPasswordInput()
    {
        mPasswordET.setText("");
    }

    /**
     * In dropdown mode it returns the unmasked saved account; otherwise it returns the trimmed
     * field text.
     */
    public String getAccountName(){
        return isDropdownAccount ? mCurrentSelectedAccount : this.mAccountET.getText().toString().trim();
    }

    /**
     * Lets beforeLoginSuccess either finish the success path or abort it.
     */
    public interface  LoginResultCallback{
        void onSuccess();
        void onFail();
    }

    public ActionBar getActionBar() {
        return getSupportActionBar();
    }

    @Override
    public void showLoading() {
        showProgress("");
    }

    @Override
    public void dismissLoading() {
        // The progress is dismissed only while the activity exists and is not finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
            dismissProgress();
        }
    }

    @Override
    public boolean isActive() {
        // Alive means attached and not finishing; deleteAccount's callback checks this before
        // touching the adapter.
        return mAttachedActivity != null && !mAttachedActivity.isFinishing();
    }

    @Override
    public void toast(String msg, int duration) {
        super.toast(msg, duration);
    }

    @Override
    public void alert(String title, String msg, String positiveBtnTip
            , DialogInterface.OnClickListener onPositiveClickListener
            , String negativeBtnTip
            , DialogInterface.OnClickListener onNegativeClickListener) {
        super.alert(title, msg,positiveBtnTip, onPositiveClickListener, negativeBtnTip, onNegativeClickListener);
    }

    @Override
    public void dismissAlertDialog() {
        super.dismissAlertDialog();
    }

    @Override
    public IcbuBaseActivity getBaseActivity() {

        return mAttachedActivity;
    }
}
