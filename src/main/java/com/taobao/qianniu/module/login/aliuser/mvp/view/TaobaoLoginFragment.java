/*
 * Login screen fragment built on the SDK login fragment. It adds a swipeable page for history
 * accounts next to the password form, a privacy-consent gate before any login, guest entry, SNS
 * quick login, and heavy click and monitor tracking. onCreate prepares the window, the SNS
 * conflict listener and the guest-button flag. onCreateView binds views, builds the consent dialog
 * and calls init, which loads history accounts and passes them to onGetAccount to build the
 * two-page ViewTransformerAdapter. Presenter callbacks such as loginHistory and onLoginHistoryGet
 * update the pages. Login results are tracked, then passed through LoginCaller.filterLogin before
 * the superclass handles them. Shared flags include hasHistoryAccount, mLoginMode, mPasswordLogin
 * and isUniLogin.
 */
package com.taobao.qianniu.module.login.aliuser.mvp.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.icbu.login.presenter.TemporarySession;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.InputMethodRelativeLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.LoginInputMethodLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.member.BizMember;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.CustomTrackUtils;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.material.autocomplete.AutoCompleteView;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConflictListener;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.login.aliuser.mvp.HistoryContract;
import com.taobao.qianniu.module.login.aliuser.mvp.adapter.HistoryPageAdapter;
import com.taobao.qianniu.module.login.aliuser.mvp.model.bean.HistoryLoginAccountBean;
import com.taobao.qianniu.module.login.aliuser.mvp.presenter.LoginPresenter;
import com.taobao.qianniu.module.login.aliuser.mvp.transformer.MutilAccountSelectView;
import com.taobao.qianniu.module.login.aliuser.mvp.transformer.ViewTransformerAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.ZoomOutPageTransformer;
import com.taobao.daldafen.module.login.aliuser.sdk.biz.api.LoginCaller;
import com.taobao.daldafen.module.login.monitor.AppMonitorInit;
import com.taobao.daldafen.module.login.utils.LoginUtils;
import com.taobao.daldafen.module.login.utils.SwitchEnvUtil;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.Workflow;
import com.taobao.qui.component.CoAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the keyboard-size listener of mInputMethodRelativeLayout, the listener of the history
 * account bar, and the view side of the history presenter contract.
 */
public class TaobaoLoginFragment extends AliUserLoginFragment implements InputMethodRelativeLayout.OnSizeChangedListener,
        MutilAccountSelectView.HisAccountListener, HistoryContract.IView {
    /**
     * Pixels that onInputMethodChanged scrolls the form down by when the soft keyboard appears.
     */
    private static final int SCROLLER_HIGHT_NUM = 600;

    protected String uniqueId = "TaobaoLoginFragment-" + UUidUtils.getUUID();

    protected String sTAG = "TaobaoLoginFragment";
    /**
     * Presenter created with this fragment as its view. Its unique id is also the key that
     * showWaitDialog's cancel handler passes to ThreadManager.cancel.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);

    /**
     * Chooses the first page in onGetAccount: NORMAL starts on index 1 (the form) and HISTORY on
     * index 0 (the history page).
     */
    public enum LoginMode {
        NORMAL,        //没有历史账号状态
        HISTORY        //有历史账号状态
    }

    private ConfigManager configManager = ConfigManager.getInstance();

    ScrollView mViewContainers;

    TextView txtHistoryAccount;

    ImageButton mPrivacyBtn;

    ConstraintLayout mPrivacyLayout;

    TextView mPrivacyProtocol;

    protected View imgReturn;

    LinearLayout lytMainContent;

    LinearLayout mLytFooter;

    LoginInputMethodLayout mInputMethodRelativeLayout;

    /**
     * 登录按钮
     */
    View mLoginBtn;

    /**
     * Created lazily by showWaitDialog and set back to null by hideWaitDialog, so a later show
     * builds a fresh dialog.
     */
    private ProgressDialog mWaitDialog = null;

    /**
     * 隐私确认后是否继续密码登录
     */
    public boolean mPasswordLogin;

    FrameLayout mLoginLayout;

    /**
     * Privacy consent dialog, built once in onCreateView and shown again each time a login is
     * tried without consent.
     */
    private CoAlertDialog mCoAlertDialog;

    protected ImageView mAvatarView;
    /**
     * Set only in onGetAccount. When false, showAnimLeft does nothing and addHistoryView hides the
     * history bar instead of adding it as a page.
     */
    private boolean hasHistoryAccount = false;
    /**
     * Null until onGetAccount runs and replaced on each later call. MyTouchListener reads the
     * field on every event, so it always drives the current adapter.
     */
    private ViewTransformerAdapter transformerAdapter = null;
    /**
     * Becomes true inside the idle handler that onResume queues, so resumes after the first idle
     * pass queue no more broadcasts.
     */
    private boolean hasInit = false;
    /**
     * Starts as HISTORY but onGetAccount always overwrites it before the adapter's first page is
     * chosen.
     */
    private LoginMode mLoginMode = LoginMode.HISTORY;

    protected View headView;

    /**
     * 历史账号登录栏
     */
    private MutilAccountSelectView mutilAccountSelectView;

    /**
     * 添加帐号按钮
     */
    private TextView mTvAddAccount;

    //游客登录
    private TextView mTvFreeLogin;

    private TextView mTvRegisteBtn;

    private RelativeLayout mRLTaobaoLogin;

    //淘宝SSO登录
    private TextView mTaobaoLoginBtn;

    View mSNSLoginBack;
    View mSNSLoginHint;
    View mSNSLoginTitle;

    private int pwdColor;

    /**
     * Stays true unless the A/B variation read in onCreate is "0". onViewCreated reads it to
     * decide whether the guest button is shown.
     */
    private boolean bFreeLoginRemoteConfig = true;
    /**
     * Set after an SNS sign-in starts in onClick. onError and onSuccess use it to pick their
     * tracking branch, then clear it.
     */
    private boolean isUniLogin = false;

    private ImageView mHistoryAccountSwitch;

    /**
     * Dropdown of previously typed accounts. onLoginHistoryGet fills it, and mHistoryAccountSwitch
     * or a tap on the root layout toggles it.
     */
    private AutoCompleteView<HistoryAccount> mHistoryAccountDisplayView;

    private EditText mAccountCompleteEt;

    LoginHistory mLoginHistory;
    /**
     * Assigned in init: the activity in debug or developer builds, otherwise the application
     * context. It is used for toasts, the environment dialog and guest routing.
     */
    private Context context;

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_multi_site_login_fragment;
    }

    /**
     * Runs from onCreateView after every view field is bound. It asks the presenter for history
     * accounts, and getHistoryAccount feeds that answer to onGetAccount. It then renders the
     * cached list through the same method right away, so the pages exist before any asynchronous
     * answer.
     */
    public void init(View view) {
        loginPresenter.getHistoryAccounts(false, containsOaAccount());
        if (configManager.isDebug(AppContext.getInstance().getContext()) || AppContext.getInstance().isDeveloper()) {
            context = getActivity();
        } else {
            context = AppContext.getInstance().getContext();
        }

        mInputMethodRelativeLayout.setVisibility(View.VISIBLE);
        // In developer, tester or debug builds the avatar opens the environment switch dialog.
        // Otherwise it slides back to the history page, but only when history accounts exist.
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (AppContext.getInstance().isDeveloper()  || AppContext.getInstance().isTester() || configManager.isDebug(context)) {
                SwitchEnvUtil.showSwitchEvnDialog(context);
            } else if (hasHistoryAccount) {
                mLoginMode = LoginMode.HISTORY;
                showAnimLeft(true);
            }
            }
        });
        mInputMethodRelativeLayout.setOnSizeChangedListener(this);
        // Any tap on the root layout closes the history dropdown if it is open.
        mInputMethodRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHistoryAccountDisplayView != null && mHistoryAccountDisplayView.isShown()){
                    mHistoryAccountDisplayView.setVisibility(View.GONE);
                }
            }
        });
        setSystemBar(view);

        // Note the argument order: the cached list goes first and the second parameter,
        // containOaAccounts, is passed false.
        onGetAccount(loginPresenter.getHistoryAccountsFromCache(containsOaAccount()), false);
    }

    /**
     * Only runs on devices shorter than 1920 px. It centres the head view by giving it a left
     * margin of (screen width − avatar width) / 2. For example, 1080 px and a 200 px avatar give a
     * margin of 440. New RelativeLayout params are copied from the old ones. Any exception is
     * swallowed, which leaves the inflated layout unchanged.
     */
    public void handleMargin(View headView) {
        try {
            int deviceHeight = ScreenSizeUtil.getDeviceHeight(getActivity());
            if (deviceHeight < 1920) {
                mAvatarView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int avatarWidth = mAvatarView.getMeasuredWidth();
                int screenWidth = ScreenSizeUtil.getDeviceWidth(getActivity());
                int target = (screenWidth - avatarWidth) / 2;
                ViewGroup.LayoutParams tempParams = headView.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tempParams);
                layoutParams.setMargins(target, 0, 0, 0);
                headView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The radio button and the "has read" label toggle the same selected state. That selected
     * state is what both the login-button gate and the taobao_login gate check before letting a
     * login go ahead.
     */
    public void initPrivacyView(View view) {
        mPrivacyLayout = view.findViewById(R.id.lyt_login_privacy);
        mPrivacyLayout.setVisibility(View.VISIBLE);
        mPrivacyBtn = view.findViewById(R.id.privacy_radio_btn);
        mPrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap =new TrackMap();
                trackMap.put("spm","a27e9.Page_login.btn_agree_privacy.1");

                // The image and the selected flag are switched together so they never disagree,
                // and the new state is tracked as isSelect "1" or "0".
                if (mPrivacyBtn.isSelected()){
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mPrivacyBtn.setSelected(false);
                    trackMap.put("isSelect","0");
                }else {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mPrivacyBtn.setSelected(true);
                    trackMap.put("isSelect","1");
                }

                BusinessTrackInterface.getInstance().onClickEvent("Login","btn_agree_privacy",trackMap);
            }
        });
        TextView privacyHasRead = view.findViewById(R.id.privacy_has_read);
        // Same toggle as the radio button, so tapping the label text counts as tapping the button.
        privacyHasRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap =new TrackMap();
                trackMap.put("spm","a27e9.Page_login.btn_agree_privacy.1");

                if (mPrivacyBtn.isSelected()){
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mPrivacyBtn.setSelected(false);
                    trackMap.put("isSelect","0");
                }else {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mPrivacyBtn.setSelected(true);
                    trackMap.put("isSelect","1");
                }

                BusinessTrackInterface.getInstance().onClickEvent("Login","btn_agree_privacy",trackMap);
            }
        });
        mPrivacyProtocol = view.findViewById(R.id.privacy_protocol_btn);
        mPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy protocol page through the container router, then tracks the
                // view.
                ContainerRouter.getsInstance().router(getActivity(), BizMember.getPrivacyProtocol(getActivity()));

                TrackMap trackMap =new TrackMap();
                trackMap.put("spm","a27e9.Page_login.btn_see_privacy.1");

                BusinessTrackInterface.getInstance().onClickEvent("Login","btn_see_privacy",trackMap);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getResources().getColor(R.color.qn_c4c6cf);
        getResources().getColor(R.color.qn_3e4145);
        mTvRegisteBtn.setText(R.string.login_register);

        String systemLang = CoreApiImpl.getInstance().getLanguageImpl().getSystemLang();

        // The guest button is only touched when there is no foreground account. Otherwise it keeps
        // its inflated visibility.
        if (CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() == null) {
            if (bFreeLoginRemoteConfig) {
                mTvFreeLogin.setVisibility(View.VISIBLE);
                BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "freeLogin", new TrackMap("Action", "visible"));
            } else {
                mTvFreeLogin.setVisibility(View.GONE);
            }
        }

        //中文环境且imgReturn不可见时显示淘宝登录
        if (imgReturn.getVisibility() != View.VISIBLE && !StringUtils.isEmpty(systemLang) && (systemLang.contains("zh") || systemLang.contains("zt"))) {
            mRLTaobaoLogin.setVisibility(View.VISIBLE);
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "QuickAccessBy3rdPartyApp",
                    new TrackMap("App", "Taobao").addMap("Action", "visible"));
        } else {
            mRLTaobaoLogin.setVisibility(View.GONE);
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "QuickAccessBy3rdPartyApp",
                    new TrackMap("App", "Taobao").addMap("Action", "gone"));
        }

    }

    /**
     * Tints the status bar and pads the root view by the system bar insets so content does not sit
     * under the bar. A null view is ignored.
     */
    private void setSystemBar(View view) {
        if (view == null) {
            return;
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        //设置颜色
        tintManager.setStatusBarTintResource(R.color.qn_444e4e4e);
        // get the height of status bar
        SystemBarTintManager.SystemBarConfig systemBarConfig = tintManager.getConfig();
        // pad the view by the system bar insets
        view.setPadding(0, systemBarConfig.getPixelInsetTop(false), systemBarConfig.getPixelInsetRight(), systemBarConfig.getPixelInsetBottom());
    }

    /**
     * 显示历史账号
     */
    public void addHistoryView() {
        if (hasHistoryAccount) {
            transformerAdapter.addView(mutilAccountSelectView);
            txtHistoryAccount.setVisibility(View.GONE);
            imgReturn.setVisibility(View.GONE);
        } else {
            txtHistoryAccount.setVisibility(View.GONE);
            imgReturn.setVisibility(View.GONE);
            mutilAccountSelectView.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeLoginSuccess(TemporarySession temporarySession, final LoginResultCallback loginResultCallback) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (loginResultCallback != null) {
            loginResultCallback.onSuccess();
        }
    }

    /**
     * Always false here. Being public and non-final, it can be overridden, and its value is passed
     * to every presenter history and delete call.
     */
    public boolean containsOaAccount(){
        return false;
    }

    @Override
    public void getHistoryAccount(boolean containOaAccount,List<AccountHistory> relogin) {
            onGetAccount(relogin, containOaAccount);
    }

    /**
     * Decides the login mode, reports page-open timing once, and rebuilds the page adapter. Each
     * call replaces transformerAdapter and refreshes the history bar with the given list.
     */
    private void onGetAccount(List<AccountHistory> relogin, boolean containOaAccounts) {

        Bundle LoginBundle = LoginCaller.instance().getBundle();
        if(LoginBundle != null){
            LoginCaller.instance().getBundle().getInt("login_mode", 0);
        }

        Workflow workflow = DefaultWrokflowEngine.getInstance().getWorkflow();
        if(workflow != null){
            BaseBundle workflowBundle = workflow.getGlobalBundle();
            if(workflowBundle != null){
                workflowBundle.getInt("login_page", 0);
            }

        }
        // If showHistory returns false, the form mode is forced whatever accounts were given.
        if(!showHistory()){
            hasHistoryAccount = false;
            mLoginMode = LoginMode.NORMAL;
        } else {
            // A null or empty list counts as no history, for example right after the last account
            // is deleted.
            if (relogin == null || relogin.size() == 0) {
                mLoginMode = LoginMode.NORMAL;
                hasHistoryAccount = false;
            } else {
                hasHistoryAccount = true;
                mLoginMode = LoginMode.HISTORY;
            }
        }

        // removeLongValue also clears the stored start, so the timing is committed at most once
        // for each stored value, and 0 means none was stored. The value is subtracted from
        // elapsedRealtime, so it must be recorded on that clock. Example: a start of 10000 and a
        // current value of 11500 commit a time of 1500 ms, labelled with the history or plain
        // create period.
        long workflowStartTIme = TrackSpHelper.removeLongValue("Workflow");
        if(workflowStartTIme != 0){
            long end = SystemClock.elapsedRealtime();
            Map<String, Double> metrics = new HashMap<>();
            metrics.put("time", (double)(end - workflowStartTIme));
            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("period", hasHistoryAccount ? "HistoryLoginOnCreate" : "LoginOnCreate");
            dimensions.put("api", String.valueOf(Build.VERSION.SDK_INT));
            AppMonitorInit.commit(dimensions, metrics);
        }

        transformerAdapter = new ViewTransformerAdapter(new ZoomOutPageTransformer());

        // Hook the adapter calls when it wants the soft keyboard hidden.
        transformerAdapter.setHiddenInputMethod(new ViewTransformerAdapter.HiddenInputMethod() {
            @Override
            public void sendHiddenInputMethod() {
                hidenSoftInput();
            }
        });

        addHistoryView();
        transformerAdapter.addView(mViewContainers);
        // With history, page 0 (accounts) is shown first; otherwise index 1 (the form) is chosen.
        transformerAdapter.setInitViewIndex(mLoginMode == LoginMode.NORMAL ? 1 : 0);
        // Horizontal drags on the whole login layout drive the page transformation through
        // MyTouchListener.
        mLoginLayout.setOnTouchListener(new MyTouchListener());
        txtHistoryAccount.setOnClickListener(this);
        // Both branches hand the list, null included, to the history bar together with this
        // fragment as its listener.
        if (relogin != null) {
            mutilAccountSelectView.refreshAccountView(relogin, this);
        } else {
            mutilAccountSelectView.refreshAccountView(null, this);
        }
    }

    @Override
    public void getHistoryInput(List<HistoryAccount> historyInput) {
    }

    @Override
    public void setLoginAccountInfo(String account, String accessToken) {
        mAccountET.setText(account);
        mPasswordET.setText(accessToken);
        if(TextUtils.isEmpty(account)){
            mAccountET.requestFocus();
        }else if(TextUtils.isEmpty(accessToken)){
            mPasswordET.requestFocus();
        }
    }

    /**
     * If a view has focus, the keyboard is hidden through InputMethodManager. If none has, the
     * window's soft input mode is set to always hidden instead, which also affects later focus
     * changes.
     */
    private void hidenSoftInput() {
        if (getActivity() == null) {
            return;
        }
        //强制隐藏键盘
        View localView = getActivity().getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    localView.getWindowToken(), 0);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Does nothing without history accounts. left=true moves the adapter to the history page and
     * false moves it to the form page.
     */
    private void showAnimLeft(boolean left) {
        if (!hasHistoryAccount) {
            return;
        }
        if (left) {
            transformerAdapter.toLeftPage();
        } else {
            transformerAdapter.toRightPage();
        }
    }

    @Override
    public void onHisAccountClick(AccountHistory account) {

    }

    @Override
    public void onReqDeleteAccount(AccountHistory account) {
        loginPresenter.deleteAccount(account, containsOaAccount());
    }

    @Override
    public void onOtherButtonClick() {
        mLoginMode = LoginMode.NORMAL;
        showAnimLeft(false);
    }

    @Override
    public void onLoginButtonClick(AccountHistory account) {
        // 判断网络是否可用
        if (!NetworkUtils.checkNetworkStatus(getActivity())) {
            ToastUtils.showShort(getActivity(), R.string.loading_no_network);
            return;
        }
        if (account == null) {
            return;
        }
        showWaitDialog();
        loginPresenter.historyAccountLogin(account);
    }

    /**
     * Shows the server message if there is one, otherwise a generic retry text. It closes both
     * dialogs and sends the user back to the form page.
     */
    private void loginFailed(HistoryLoginAccountBean result){
        if(StringUtils.isNotEmpty(result.message)){
            ToastUtils.showLong(getActivity(), result.message);
        }else {
            ToastUtils.showLong(getActivity(), R.string.login_failed_and_retry);
        }
        hideWaitDialog();
        dismissProgress();
        mLoginMode = LoginMode.NORMAL;
        showAnimLeft(false);

    }

    @Override
    public void loginHistory(HistoryLoginAccountBean result) {
        if(result.needFinish){
            dismissAlertDialog();
            hideWaitDialog();
            return;
        }
        JSONObject object = new JSONObject();
        object.put("loginPhase", "loginHistory");
        if(result.success){

            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", object.toJSONString());

        } else{

            AppMonitor.Alarm.commitFail("ASLogin", "Login", object.toJSONString(), "-1", StringUtils.isNotEmpty(result.message) ? result.message : "unknown");
            loginFailed(result);
        }

    }

    @Override
    public void onLoginHistoryGet(LoginHistory loginHistory) {
        if (loginHistory == null || loginHistory.accountHistory == null || loginHistory.accountHistory.isEmpty()) {
            mHistoryAccountSwitch.setVisibility(View.INVISIBLE);
            mHistoryAccountDisplayView.setVisibility(View.GONE);
        } else {
            mHistoryAccountSwitch.setVisibility(View.VISIBLE);
            mHistoryAccountDisplayView.setStringArray(loginHistory.accountHistory);
            this.mLoginHistory = loginHistory;
        }
    }

    @Override
    public void onInputMethodChanged(boolean isInputMethodPop) {
        if (isInputMethodPop) {
            mLytFooter.setVisibility(View.GONE);
            mViewContainers.smoothScrollBy(0, SCROLLER_HIGHT_NUM);
        } else {
            mLytFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog reference is only dropped when it was showing. A dialog that was created but is
     * not showing is kept and reused.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Cancelling the dialog cancels the presenter's background work through its unique id. The
     * show is skipped when the activity is null or finishing, to avoid showing on a dead window.
     */
    private void showWaitDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = DialogUtil.initProgressDialog(getActivity(), R.string.loging);
            if (mWaitDialog != null) {
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ThreadManager.getInstance().cancel(loginPresenter.getUniqueId());
                    }
                });
            }

        }
        if (mWaitDialog != null && !mWaitDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            mWaitDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasInit) {
            Looper.getMainLooper();
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    hasInit = true;
                    Intent intent = new Intent("com.taobao.qianniu.initactivity");
                    intent.setPackage(AppContext.getInstance().getContext().getPackageName());
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                    return false;
                }
            });
        }
        // The keyboard is hidden on every resume, matching the always-hidden soft input mode set
        // in onCreate.
        hidenSoftInput();

        if (isVisible()) {
            trackPage();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LoginService service = ServiceManager.getInstance().getService(LoginService.class);
        if (service != null) {
            service.cancelLogin();
        }

        mLoginHistory = null;
        QnTrackUtil.clearSkipActivityTracker(getActivity());
        hideWaitDialog();
    }

    @Override
    public void onPause() {
        QnTrackUtil.pageDisAppearForActivity(getActivity());
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        activity.overridePendingTransition(0, 0);

        if (AppContext.getInstance().isDeveloper() || AppContext.getInstance().isDebug() || PhoneInfo.isMeiZuMobile()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState == null ? new Bundle() : savedInstanceState);
        mAccountCompleteEt = view.findViewById(R.id.aliuser_id_account_frag_member_signin_et);

        mTvRegisteBtn = view.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv);

        EditText passwordInput = view.findViewById(R.id.aliuser_id_password_frag_member_signin_et);

        View contentView = View.inflate(getContext(), R.layout.privacy_popup_layout, null);
        View protocolBtn = contentView.findViewById(R.id.privacy_popup_protocol_btn);
        protocolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerRouter.getsInstance().router(getActivity(), BizMember.getPrivacyProtocol(getActivity()));

                TrackMap map = new TrackMap();
                map.put("spm","a27e9.Page_login.privacy_alert_see.1");
                BusinessTrackInterface.getInstance().onClickEvent("Login","privacy_alert_see",map);
            }
        });
        // The positive button marks consent and replays the interrupted login through
        // privacyPositive. The negative button only tracks, so consent stays unselected.
        mCoAlertDialog= new CoAlertDialog.Builder(getActivity())
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(R.string.icbu_seller_privacypopup_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        privacyPositive();

                        TrackMap map = new TrackMap();
                        map.put("spm","a27e9.Page_login.privacy_alert_ok.1");
                        BusinessTrackInterface.getInstance().onClickEvent("Login","privacy_alert_ok",map);
                    }
                })
                .setPositiveButtonColor(R.color.blue)
                .setNegativeButton(R.string.icbu_seller_privacypopup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TrackMap map = new TrackMap();
                        map.put("spm","a27e9.Page_login.privacy_alert_cancel.1");
                        BusinessTrackInterface.getInstance().onClickEvent("Login","privacy_alert_cancel",map);

                    }
                })
                .create();

        mLoginBtn = view.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn);
        // Runs on ACTION_DOWN, before the button's click. Returning true consumes the gesture, so
        // the click never fires. Returning false lets the normal click path run.
        mLoginBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        TrackMap map = new TrackMap();
                        map.put("spm","a27e9.Page_login.btn_login.1");

                        String name = mAccountCompleteEt.getText().toString();
                        if (name != null) {
                            if (name.contains("@") && name.trim().contains(" ")) {
                                ToastUtils.showShort(context, R.string.icbu_seller_login_email_contain_space);
                                return true;
                            }
                        }
                        // Without consent, it remembers that this was a password login, then
                        // dismisses and shows the dialog again so it comes to the front.
                        if (mPrivacyLayout.getVisibility() == View.VISIBLE && !mPrivacyBtn.isSelected()) {
                            mPasswordLogin = true;
                            if (mCoAlertDialog.isShowing()) {
                                mCoAlertDialog.dismiss();
                            }
                            mCoAlertDialog.show();

                            map.put("agreePrivacy","0");
                            BusinessTrackInterface.getInstance().onClickEvent("Login","btn_login",map);
                            return true;
                        }
                        map.put("agreePrivacy","1");
                        BusinessTrackInterface.getInstance().onClickEvent("Login","btn_login",map);

                        return false;
                    }
                    case MotionEvent.ACTION_UP: {
                        return false;
                    }
                }
                return false;
            }
        });
        mLytFooter = view.findViewById(R.id.lyt_login_footer);
        mInputMethodRelativeLayout = view.findViewById(R.id.input_method_ryt);
        mViewContainers = view.findViewById(R.id.viewContainers);
        lytMainContent = view.findViewById(R.id.lyt_main_content);

        mLoginLayout = view.findViewById(R.id.login_layout);

        txtHistoryAccount = view.findViewById(R.id.text_history_account_list);
        imgReturn = view.findViewById(R.id.img_return);
        mutilAccountSelectView = view.findViewById(R.id.rly_history_account);
        mAvatarView = view.findViewById(R.id.user_sso_v2_btn);

        headView = view.findViewById(R.id.sso_head_container);

        // Runs right after headView and mAvatarView are found, because it measures the avatar.
        handleMargin(headView);

        mTvFreeLogin = view.findViewById(R.id.freeLogin);
        mTvFreeLogin.setText(R.string.login_guest_login);
        mTvFreeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleGuestLogin();
            }
        });

        mRLTaobaoLogin = view.findViewById(R.id.rl_taobao_login);
        mTaobaoLoginBtn = view.findViewById(R.id.taobao_login);
        mTaobaoLoginBtn.setOnClickListener(this);

        mHistoryAccountSwitch = view.findViewById(R.id.aliuser_id_iv_ctrl_account_popup);
        // Toggles the history dropdown opened or closed and tracks the tap.
        mHistoryAccountSwitch.setOnClickListener(clickedView -> {
            if (mHistoryAccountDisplayView.isShown()) {
                mHistoryAccountDisplayView.setVisibility(View.GONE);
            } else {
                mHistoryAccountDisplayView.setVisibility(View.VISIBLE);
            }
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.Page_login.history_account.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login","history_account",map);
        });

        mHistoryAccountDisplayView = view.findViewById(R.id.id_aliuser_history_accounty);
        mHistoryAccountDisplayView.setEditText(mAccountET);
        mHistoryAccountDisplayView.setProcessListener(new AutoCompleteView.OnProcessListener<HistoryAccount>() {
            @Override
            public boolean shouldVisible(String keyword) {
                return false;
            }

            @Override
            public String beforeDisplay(int position, String source, HistoryAccount data) {
                // The list shows masked names produced by AccountUtil.hideAccount.
                return AccountUtil.hideAccount(data.userInputName);
            }

            @Override
            public String beforeSelect(int position, String source, HistoryAccount data) {
                // A null entry or an empty name gives an empty string; otherwise the masked name
                // is returned.
                return (data == null || TextUtils.isEmpty(data.userInputName)) ? "" : AccountUtil.hideAccount(data.userInputName);
            }

        });
        // The field shows the masked text, so the real userInputName is kept in
        // mCurrentSelectedAccount, and isDropdownAccount marks that the account came from this
        // list.
        mHistoryAccountDisplayView.setOnSelectListener((position, selectedData) -> {
            if (selectedData != null && !TextUtils.isEmpty(selectedData.userInputName)) {
                mCurrentSelectedAccount = selectedData.userInputName;
                isDropdownAccount = true;
            }
        });
        mHistoryAccountDisplayView.setDeleteClickListener((position, data) -> {
            deleteAccount(data);
        });
        // setFlags(0) clears every paint flag on the forgot-password text, including any
        // underline.
        mForgetPasswordTV.getPaint().setFlags(0);
        mForgetPasswordTV.getPaint().setAntiAlias(false);//取消抗锯齿

        mTvAddAccount = view.findViewById(R.id.add_account_content);

        mSNSLoginTitle = view.findViewById(R.id.tv_sns_login_title);
        mSNSLoginBack = view.findViewById(R.id.ic_sns_login_back);

        mSNSLoginHint = view.findViewById(R.id.fragment_member_signin_sns_tip_tv);
        mSNSLoginBack.setOnClickListener(clickedView -> {
            handleGuestLogin();
        });
        // init must come after all the finds above, because onGetAccount uses mViewContainers,
        // mLoginLayout, txtHistoryAccount and mutilAccountSelectView.
        init(view);
        initPrivacyView(view);
        AppContext.setLaunchWithLoginFlag();
        TrackMap map = new TrackMap();
        map.put("spm","a27e9.login.create_pwd_login.1");
        CustomTrackUtils.onCustomTrack("login","create_pwd_login",map);
        return view;
    }

    public boolean filterLoginAccount() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackPage();
        }
    }

    @Override
    public void onPwdError() {
        if (isAdded()) {
            setPasswordStyle(getResources().getColor(R.color.qn_f23c3c));
            IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error").addMap("errMsg", "password error"));
        }
    }

    /**
     * Sends disappear and then appear so a fresh page view is recorded, then sets the page name
     * and pageType "1".
     */
    public void trackPage() {
        QnTrackUtil.pageDisAppear(this);
        QnTrackUtil.pageAppearDonotSkip(this);
        QnTrackUtil.updatePageName(getActivity(), this, "Page_login", "a2141.7631782");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("pageType", "1");
        QnTrackUtil.updatePageProperties(getActivity(), this, properties);
    }

    @Override
    public void onError(RpcResponse response) {

        JSONObject object = new JSONObject();

        if (isUniLogin) {
            isUniLogin = false;
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"),"QuickAccessBy3rdPartyApp",new TrackMap("App","Taobao").addMap("Action","authFail").addMap("errCode",response.code).addMap("errMsg",response.message));
            object.put("loginPhase", "SSOLogin");
            AppMonitor.Alarm.commitFail("ASLogin", "Login", object.toJSONString(), String.valueOf(response.code), response.message);
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.login.uni_login_fail.1");
            map.put("errorCode", String.valueOf(response.code));
            map.put("errorMsg", response.message != null ? response.message : " ");
            CustomTrackUtils.onCustomTrack("login", "uni_login_fail", map);
        } else {
            object.put("loginPhase", "ASUserLogin");
            object.put("isLogined", mTvAddAccount != null && mTvAddAccount.getVisibility() == View.VISIBLE);
            AppMonitor.Alarm.commitFail("ASLogin", "Login", object.toJSONString(), String.valueOf(response.code), response.message);
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.login.pwd_login_fail.1");
            map.put("errorCode", String.valueOf(response.code));
            map.put("errorMsg", response.message != null ? response.message : " ");
            CustomTrackUtils.onCustomTrack("login", "pwd_login_fail", map);
        }

        LoginCaller.instance().filterLogin(response, new LoginCaller.LoginFragmentCallback() {
            @Override
            public void onLoginComplete() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                TaobaoLoginFragment.super.onError(response);
            }
        });
    }

    @Override
    public void onSuccess(String loginType, RpcResponse response) {
        if (isUniLogin) {
            isUniLogin = false;
        }

        final JSONObject object = new JSONObject();
        if (StringUtils.isNotEmpty(loginType) && "taobao".equalsIgnoreCase(loginType)) {
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"),"QuickAccessBy3rdPartyApp",new TrackMap("App","Taobao").addMap("Action","authSuccess"));
            object.put("loginPhase", "SSOLogin");
            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", object.toJSONString());
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.login.uni_login_succ.1");
            CustomTrackUtils.onCustomTrack("login", "uni_login_succ", map);
        } else {
            object.put("loginPhase", "ASUserLogin");
            object.put("isLogined", mTvAddAccount != null && mTvAddAccount.getVisibility() == View.VISIBLE);
            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", object.toJSONString());
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.login.pwd_login_succ.1");
            CustomTrackUtils.onCustomTrack("login", "pwd_login_succ", map);
        }

        LoginCaller.instance().filterLogin(response, new LoginCaller.LoginFragmentCallback() {
            @Override
            public void onLoginComplete() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                new Handler(Looper.getMainLooper()).postDelayed(() -> TaobaoLoginFragment.super.onSuccess(loginType, response), 2000L);

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    MsgBus.postMsg(new ResetMainTabEvent());
                }, 500L);
            }
        });
    }

    @Override
    public void showFindPasswordAlert(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse) {
        if (rpcResponse != null) {
            ToastUtils.showShort(context, rpcResponse.message);
        }
    }

    /**
     * Marks consent, then replays the interrupted action. mLoginBtn goes through onClick to
     * super.onClick, because its touch gate only runs on real touches; otherwise the taobao_login
     * branch runs again, now past its gate.
     */
    public void privacyPositive() {
        mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
        mPrivacyBtn.setSelected(true);
        if(mPasswordLogin){
            onClick(mLoginBtn);
        }else {
            onClick(mTaobaoLoginBtn);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taobao_login) {
            if (mPrivacyLayout.getVisibility() == View.VISIBLE && !mPrivacyBtn.isSelected()) {
                mPasswordLogin = false;
                if (mCoAlertDialog.isShowing()) {
                    mCoAlertDialog.dismiss();
                }
                mCoAlertDialog.show();
                return;
            }

            // isUniLogin is set right after signIn starts, so a later onError or onSuccess is
            // tracked as SSO.
            SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, this);
            isUniLogin = true;

            TrackMap map = new TrackMap();
            map.put("spm","a27e9.Page_login.btn_tblogin.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login","btn_tblogin",map);
            return;
        } else if(v.getId() == R.id.aliuser_id_show_password_frag_member_signin_btn){
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.Page_login.viewpwd.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login","viewpwd",map);
        } else if(v.getId() == R.id.aliuser_id_forgot_password_frag_member_signin_tv){
            TrackMap map = new TrackMap();
            map.put("spm","a27e9.Page_login.btn_forget_pwd.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login","btn_forget_pwd",map);
        }

        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the SNS platform handler after the superclass has seen it.
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_TAOBAO, requestCode, resultCode, data);
    }

    /**
     * Turns horizontal drags on the login layout into page transitions. The drag ratio is (current
     * x − down x) / view width; for example, a 270 px drag right on a 1080 px view gives 0.25. The
     * ratio is streamed to onViewTouching during moves and passed to onAutoAnim on release.
     * onTouch returns true after the guards so the later events of the gesture keep arriving.
     */
    public class MyTouchListener implements View.OnTouchListener {

        private PointF downPoint = null;
        GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap turns off the history adapter's edit mode, posted so it runs on the
                // history bar's next UI pass.
                mutilAccountSelectView.post(new Runnable() {
                    @Override
                    public void run() {
                        HistoryPageAdapter adapter = mutilAccountSelectView.getHistoryPageAdapter();
                        if(adapter != null){
                            adapter.setEditStatus(false);
                        }
                    }
                });

                return super.onSingleTapUp(e);
            }
        });

        private MyTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A zero width would make the ratio infinite or NaN, so the event is ignored.
            if (v == null || v.getWidth() == 0) {
                return false;
            }
            if (event == null) {
                return false;
            }
            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Only ACTION_DOWN records the start point; moves and release measure against
                    // it.
                    downPoint = new PointF(event.getX(), event.getY());
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (null != transformerAdapter && downPoint != null) {
                        float ux = event.getX();
                        float dX = ux - downPoint.x;
                        float rY = dX;
                        float alpha = rY / v.getWidth();
                        transformerAdapter.onViewTouching(alpha);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (transformerAdapter != null && downPoint != null) {
                        float ux = event.getX();
                        float dX = ux - downPoint.x;
                        float rY = dX;
                        float alpha = rY / v.getWidth();
                        transformerAdapter.onAutoAnim(alpha);
                    }
                    break;
                }
            }

            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetUrl = null;
        Intent loginIntent = getActivity() == null ? null : getActivity().getIntent();
        if (loginIntent != null) {
            targetUrl = loginIntent.getStringExtra("_name_sign_in_target_url");
        }


        AuthLifeCycleCenter.getInstance().notifyLoginPageOpen(targetUrl);

        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // sns sign in init
        initSNSSignIn();
        SNSAuth.init(SNSPlatform.PLATFORM_TAOBAO, "", "","");
        // The variation value defaults to "1". Only "0" (any case) hides the guest button, and a
        // null bucket keeps the default of true.
        Variation bucket = UTABTest.activate("ALISUPPLIER_AB_TECH_LOGIN","FREELOGIN").getVariation("isDisplay");
        if (bucket != null) {
            String isDisplay = bucket.getValueAsString("1");
            if(StringUtils.isNotEmpty(isDisplay) && "0".equalsIgnoreCase(isDisplay)){
                bFreeLoginRemoteConfig = false;
            } else {
                bFreeLoginRemoteConfig = true;
            }
        }
    }

    @Override
    public void initSNSState() {
        super.initSNSState();
    }

    @Override
    public void hideForSNS() {
        super.hideForSNS();
        mTvFreeLogin.setVisibility(View.GONE);

        mRLTaobaoLogin.setVisibility(View.GONE);

        mSNSLoginBack.setVisibility(View.VISIBLE);
        mSNSLoginHint.setVisibility(View.VISIBLE);

        if (mLoginBtn != null && mLoginBtn instanceof Button) {
            ((Button) mLoginBtn).setText(R.string.aliuser_auth_and_login);
        }

        if (mSNSLoginTitle != null) {
            mSNSLoginTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setPasswordStyle(int color) {
    }

    @Override
    public void dismissLoading() {
        hideWaitDialog();
    }

    @Override
    public void showLoading() {
        showWaitDialog();
    }

    private void initSNSSignIn(){

        SNSAuth.setConflictListener(mSNSConflictListener);
    }

    // 第三方登录账号冲突时，回填邮箱并清空密码
    private SNSConflictListener mSNSConflictListener = (SNSSignInAccount account) -> {
        if (account != null && !TextUtils.isEmpty(account.email)) {
            if (mAccountET != null) {
                mAccountET.setText(account.email);
            }
            if (mPasswordET != null) {
                mPasswordET.setText("");
                mPasswordET.getEditableText().clear();
            }
        }
    };

    /**
     * Cancels any running login, routes to "main_desktop" and enters guest mode. After 2000 ms it
     * dismisses the loading dialog and finishes the activity, unless the activity is already gone.
     */
    private void handleGuestLogin() {
        LoginService service = ServiceManager.getInstance().getService(LoginService.class);
        if (service != null) {
            service.cancelLogin();
        }
        UIPageRouter.startActivity(context, "main_desktop", null);
        //进入游客态
        LoginUtils.setGuestLoginMode(true);
        showLoading();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissLoading();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().finish();
            }
        }, 2 * 1000);
        TrackMap map = new TrackMap();
        map.put("spm","a27e9.Page_login.btn_guest.1");
        BusinessTrackInterface.getInstance().onClickEvent("Login","btn_guest",map);
    }

    /**
     * Always true here. An override returning false makes onGetAccount force the form mode without
     * history pages.
     */
    public boolean showHistory(){
        return true;
    }
}
