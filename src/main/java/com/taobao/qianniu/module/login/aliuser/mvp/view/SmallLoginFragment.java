/*
 * Drives the small-screen login page on top of the base AliUser login fragment. It adds a
 * privacy-consent gate in front of password and Taobao sign-in, a guest-entry button, and a
 * history-account page that is switched by swiping. It also reports success and failure of each
 * login path to tracking and AppMonitor. Setup runs in a fixed order: onCreate registers SNS and
 * reads the guest-button experiment. onCreateView binds views, builds the privacy dialog, then
 * calls init and initPrivacyView. onViewCreated finally decides which entry points are visible.
 * Shared fields carry state between steps: mLoginMode, hasHistoryAccount, isUniLogin and
 * mPasswordLogin tell later callbacks which page or path is active. Login outcomes pass through
 * LoginCaller.filterLogin before the base class handles them.
 */
package com.taobao.qianniu.module.login.aliuser.mvp.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;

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
import com.alibaba.intl.android.i18n.base.LanguageInterface;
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
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.Workflow;
import com.taobao.qui.component.CoAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for LoginPresenter through HistoryContract.IView. It receives keyboard size
 * changes from LoginInputMethodLayout and account events from MutilAccountSelectView through the
 * listener interfaces it implements.
 */
public class SmallLoginFragment extends AliUserLoginFragment implements InputMethodRelativeLayout.OnSizeChangedListener,
        MutilAccountSelectView.HisAccountListener, HistoryContract.IView {

    /**
     * Pixels scrolled down in the container when the soft keyboard appears, so the lower part of
     * the form stays in view.
     */
    private static final int SCROLLER_HIGHT_NUM = 600;
    protected String uniqueId = "SmallLoginFragment-" + UUidUtils.getUUID();
    protected String sTAG = "SmallLoginFragment";
    View imgReturn;
    TextView txtHistoryAccount;
    ScrollView mViewContainers;
    LinearLayout mLytFooter;
    LinearLayout lytMainContent;
    LoginHistory mLoginHistory;
    FrameLayout mLoginLayout;
    LoginInputMethodLayout mInputMethodRelativeLayout;
    ConstraintLayout mPrivacyLayout;
    TextView mPrivacyProtocol;
    ImageButton mPrivacyBtn;
    /**
     * Records which sign-in the privacy dialog interrupted: true for the password button, false
     * for the Taobao button. privacyPositive reads it to replay that action after consent.
     */
    public boolean mPasswordLogin;
    private EditText mAccountCompleteEt;
    private TextView mTvRegisteBtn;
    private TextView mTvAddAccount;
    private ImageView mTvFreeLogin;
    private MutilAccountSelectView mutilAccountSelectView;
    /**
     * Built with this fragment as its view, so presenter results come back through loginHistory
     * and getHistoryAccount.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);
    private ConfigManager configManager = ConfigManager.getInstance();
    /**
     * Created lazily by showWaitDialog. It is reset to null only when dismissed while showing, so
     * the next show builds a fresh dialog.
     */
    private ProgressDialog mWaitDialog = null;
    /**
     * Set in onGetAccount. While false, showAnimLeft does nothing, so no page switch happens.
     */
    private boolean hasHistoryAccount = false;
    /**
     * Stays null until onGetAccount runs. MyTouchListener checks for null before forwarding drag
     * offsets to it.
     */
    private ViewTransformerAdapter transformerAdapter = null;
    /**
     * Stays false until the first idle callback queued by onResume runs. After that, onResume
     * queues no more handlers.
     */
    private boolean hasInit = false;

    /**
     * Built in onCreateView. It is shown whenever a login is started while the privacy row is
     * visible and its radio button is not selected.
     */
    private CoAlertDialog mCoAlertDialog;
    // 淘宝登录
    private ImageView mTaobaoLoginBtn;

    private int pwdColor;
    private ConstraintLayout mOtherSiteLogin;
    /**
     * Starts as HISTORY. It is recomputed in onGetAccount and forced to NORMAL after a failed
     * history login or an "other" button click.
     */
    private LoginMode mLoginMode = LoginMode.HISTORY;

    /**
     * Defaults to true. onCreate sets it false only when the experiment variation reads "0".
     * onViewCreated uses it to show or hide the guest button.
     */
    private boolean bFreeLoginRemoteConfig = true;
    /**
     * Set when Taobao sign-in starts and cleared in onSuccess and onError. In onError it selects
     * the SSO failure branch rather than the password failure branch.
     */
    private boolean isUniLogin = false;
    /**
     * Set in init to the activity in debug or developer builds, and to the application context
     * otherwise. Toasts and the guest-mode desktop launch use it, so it must be set before those
     * run.
     */
    private Context context;
    private ImageView mHistoryAccountSwitch;
    private AutoCompleteView<HistoryAccount> mHistoryAccountDisplayView;

    /**
     * Registered with SNSAuth by initSNSSignIn during onCreate.
     */
    private SNSConflictListener mSNSConflictListener = new SNSConflictListener() {
        @Override
        public void onEmailLocked(SNSSignInAccount account) {
            if (account != null) {
                TextUtils.isEmpty(account.email);
            }
        }
    };

    /**
     * Dismisses and drops the dialog only while it is showing, so repeated calls do nothing. A
     * dialog that exists but is hidden is kept for reuse.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Needs an attached activity. With a focused view it hides the keyboard through that view's
     * window token. Otherwise it sets the window's soft-input mode to always hidden, which affects
     * later focus changes.
     */
    private void hidenSoftInput() {
        if (getActivity() == null) {
            return;
        }

        View localView = getActivity().getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(localView.getWindowToken(), 0);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    /**
     * Shows the server message, or a generic retry text when it is empty. It closes both this
     * fragment's wait dialog and the base-class progress, then drops to NORMAL mode and moves to
     * the right-hand page. data must not be null.
     */
    private void loginFailed(HistoryLoginAccountBean data) {
        if (StringUtils.isNotEmpty(data.message)) {
            ToastUtils.showLong(getActivity(), data.message);
        } else {
            ToastUtils.showLong(getActivity(), R.string.login_failed_and_retry);
        }

        hideWaitDialog();
        dismissProgress();
        mLoginMode = LoginMode.NORMAL;
        showAnimLeft(false);

    }

    /**
     * Decides whether the history page applies and reports page-creation timing. It then builds a
     * new transformer adapter around the scroll container and hands the account list to the
     * multi-account view. init calls it with cached accounts, and getHistoryAccount calls it again
     * when the presenter returns a list. Each call replaces the adapter.
     */
    private void onGetAccount(List<AccountHistory> historyAccounts, boolean fromCache) {
        long wfTime = 0L;
        int srouce = 0;
        // Reads an optional launch mode from LoginCaller's bundle, with 0 when no bundle is set.
        Bundle bd = LoginCaller.instance().getBundle();
        if (null != bd) {
            srouce = LoginCaller.instance().getBundle().getInt("login_mode", 0);
        }
        int source12 = 0;
        // Reads the page marker from the current workflow's global bundle, with 0 when no workflow
        // or bundle exists.
        Workflow workflow = DefaultWrokflowEngine.getInstance().getWorkflow();
        if (null != workflow) {
            BaseBundle bdUWf = workflow.getGlobalBundle();
            if (null != bdUWf) {
                source12 = bdUWf.getInt("login_page", 0);
            }
        }


        // There are three outcomes. If showHistory returns false, the mode is NORMAL. If history
        // is allowed but the list is null or empty, the mode is also NORMAL. Otherwise the mode is
        // HISTORY. For example, two cached accounts with showHistory true give HISTORY and
        // hasHistoryAccount true.
        if (!this.showHistory()) {
            hasHistoryAccount = false;
            mLoginMode = LoginMode.NORMAL;
        } else if (historyAccounts == null || historyAccounts.size() == 0) {
            mLoginMode = LoginMode.NORMAL;
            hasHistoryAccount = false;
        } else {
            hasHistoryAccount = true;
            mLoginMode = LoginMode.HISTORY;
        }

        long currTime = SystemClock.elapsedRealtime();
        // A stored start time of zero skips the metric. For example, a start of 1000 and a current
        // time of 1450 commit 450 under period HistoryLoginOnCreate when history exists.
        wfTime = TrackSpHelper.removeLongValue("Workflow");
        if (wfTime != 0) {
            Map<String, Double> values = new HashMap<String, Double>();
            values.put("time", Double.valueOf(currTime - wfTime));

            Map<String, String> dimensionValues = new HashMap<String, String>();
            dimensionValues.put("period", hasHistoryAccount ? "HistoryLoginOnCreate" : "LoginOnCreate");
            dimensionValues.put("api", String.valueOf(Build.VERSION.SDK_INT));

            AppMonitorInit.commit(dimensionValues, values);
        }

        transformerAdapter = new ViewTransformerAdapter(new ZoomOutPageTransformer());
        // Lets the adapter close the keyboard during a page transition by calling back into
        // hidenSoftInput.
        transformerAdapter.setHiddenInputMethod(new ViewTransformerAdapter.HiddenInputMethod() {
            @Override
            public void sendHiddenInputMethod() {
                hidenSoftInput();
            }
        });
        // Hides the history controls before the container is registered, so only the scroll
        // container is added to the adapter here.
        addHistoryView();
        transformerAdapter.addView(mViewContainers);
        // Maps the mode to a page index: NORMAL opens page 1 and HISTORY opens page 0.
        transformerAdapter.setInitViewIndex(mLoginMode == LoginMode.NORMAL ? 1 : 0);

        // Swipes on the login layout drive the page transition through MyTouchListener.
        mLoginLayout.setOnTouchListener(new MyTouchListener());
        txtHistoryAccount.setOnClickListener(this);
        if (historyAccounts != null) {
            mutilAccountSelectView.refreshAccountView(historyAccounts, this);
        } else {
            mutilAccountSelectView.refreshAccountView(null, this);
        }
    }

    /**
     * Tints the status bar and pads the root view by the system bar insets: the top inset without
     * the action bar, plus the right and bottom insets. This keeps content out from under the
     * bars. A null root makes it return without doing anything.
     */
    private void setSystemBar(View rootView) {
        if (rootView == null) {
            return;
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.qn_444e4e4e);
        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
        rootView.setPadding(0, config.getPixelInsetTop(false), config.getPixelInsetRight(), config.getPixelInsetBottom());

    }

    /**
     * 移动
     *
     * @param isLeft
     */
    private void showAnimLeft(boolean isLeft) {
        if (!hasHistoryAccount) {
            return;
        }

        if (isLeft) {
            transformerAdapter.toLeftPage();
        } else {
            transformerAdapter.toRightPage();
        }
    }

    // 显示对话框
    private void showWaitDialog() {
        // On first use it builds the dialog. Cancelling it, for example with the back key, cancels
        // the presenter's background tasks by the presenter's unique id.
        if (mWaitDialog == null) {
            mWaitDialog = DialogUtil.initProgressDialog(getActivity(),
                    R.string.loging);

            if (mWaitDialog != null) {
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ThreadManager.getInstance()
                                .cancel(loginPresenter.getUniqueId());
                    }
                });
            }

        }


        // Shows the dialog only if it is not already showing and the activity is alive and not
        // finishing. This avoids showing a window for a dead activity.
        if (mWaitDialog != null && !mWaitDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {

            mWaitDialog.show();
        }
    }

    /**
     * Hides the history-list link, the return icon and the multi-account view. Because imgReturn
     * becomes GONE here, the return-icon check in onViewCreated does not hide the Taobao block.
     */
    public void addHistoryView() {

        txtHistoryAccount.setVisibility(View.GONE);
        imgReturn.setVisibility(View.GONE);
        mutilAccountSelectView.setVisibility(View.GONE);

    }

    /**
     * Continues the base success flow only when the activity is usable and a callback exists.
     * Otherwise the callback is never called and the flow stops here.
     */
    @Override
    public void beforeLoginSuccess(TemporarySession session, final AliUserLoginFragment.LoginResultCallback callback) {
        if (!isActivityAvaiable() || null == callback) {
            return;
        }

        callback.onSuccess();
    }

    // init fragment ui and interactive
    public void init(View rootView) {
        loginPresenter.getHistoryAccounts(false, containsOaAccount());

        if (mInputMethodRelativeLayout != null) {
            mInputMethodRelativeLayout.setOnSizeChangedListener(this);
        }
        if (ConfigManager.isDebug(AppContext.getInstance().getContext()) || AppContext.getInstance().isDeveloper()) {
            context = getActivity();
        } else {
            context = AppContext.getInstance().getContext();
        }
        mInputMethodRelativeLayout.setVisibility(View.VISIBLE);
        mInputMethodRelativeLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHistoryAccountDisplayView != null && mHistoryAccountDisplayView.isShown()) {
                            mHistoryAccountDisplayView.setVisibility(View.GONE);
                        }
                        hidenSoftInput();
                    }
                }
        );

        setSystemBar(rootView);
        onGetAccount(loginPresenter.getHistoryAccountsFromCache(containsOaAccount()), false);
    }

    /**
     * Returns false here. It is a public method, so a subclass can override it.
     */
    public boolean filterLoginAccount() {
        return false;
    }

    /**
     * Its result is passed to every presenter history call in this class: getHistoryAccounts,
     * getHistoryAccountsFromCache and deleteAccount. Overriding it changes all of them together.
     */
    public boolean containsOaAccount() {
        return false;
    }

    /**
     * Makes the privacy row visible, which turns on the consent gate in onClick and in the sign-in
     * button's touch listener. Both the radio button and the "has read" text toggle consent. The
     * protocol link opens the privacy page.
     */
    public void initPrivacyView(View contentView) {
        mPrivacyLayout = contentView.findViewById(R.id.lyt_login_privacy);
        LanguageInterface.getInstance().getAppLanguageSetting();
        mPrivacyLayout.setVisibility(View.VISIBLE);

        mPrivacyBtn = contentView.findViewById(R.id.privacy_radio_btn);
        mPrivacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.Page_login.btn_agree_privacy.1");
                // The button's selected state is the consent flag that the login gates read. The
                // image is swapped to match, and the tracked value is "1" after selecting and "0"
                // after clearing.
                if (mPrivacyBtn.isSelected()) {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mPrivacyBtn.setSelected(false);
                    trackMap.put("isSelect", "0");
                } else {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mPrivacyBtn.setSelected(true);
                    trackMap.put("isSelect", "1");
                }
                BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_agree_privacy", trackMap);
            }
        });

        TextView privacy = contentView.findViewById(R.id.privacy_has_read);

        // Tapping the text next to the radio button toggles the same consent flag, with the same
        // image swap and the same tracking event.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.Page_login.btn_agree_privacy.1");

                if (mPrivacyBtn.isSelected()) {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_unselect);
                    mPrivacyBtn.setSelected(false);
                    trackMap.put("isSelect", "0");
                } else {
                    mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
                    mPrivacyBtn.setSelected(true);
                    trackMap.put("isSelect", "1");
                }
                BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_agree_privacy", trackMap);
            }
        });


        mPrivacyProtocol = contentView.findViewById(R.id.privacy_protocol_btn);

        // Opens the privacy protocol page through the container router and tracks the view.
        mPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerRouter.getsInstance().router(getActivity(), BizMember.getPrivacyProtocol(getActivity()));

                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.Page_login.btn_see_privacy.1");
                BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_see_privacy", trackMap);
            }
        });

    }

    /**
     * Receives the result of a history-account login. needFinish closes the dialogs and returns
     * without reporting anything. A success is reported to AppMonitor without hiding the wait
     * dialog here. A failure is reported with code "-1" and the message, or "unknown" when there
     * is none, and then handled by loginFailed.
     */
    @Override
    public void loginHistory(HistoryLoginAccountBean data) {

        if (data.needFinish) {
            dismissAlertDialog();
            hideWaitDialog();
            return;
        }

        JSONObject ja = new JSONObject();
        ja.put("loginPhase", "loginHistory");

        if (data.success) {
            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", ja.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail("ASLogin", "Login",
                    ja.toJSONString(), "-1", StringUtils.isNotEmpty(data.message) ? data.message : "unknown");
            loginFailed(data);
        }

    }

    /**
     * Presenter callback with the fetched history list. It rebuilds the page state through
     * onGetAccount.
     */
    @Override
    public void getHistoryAccount(boolean isOaLogin, List<AccountHistory> data) {
        onGetAccount(data, isOaLogin);
    }

    @Override
    public void getHistoryInput(List<HistoryAccount> historyAccounts) {
    }

    /**
     * Asks the presenter to delete the account, using the same OA filter as the history loads.
     */
    @Override
    public void onReqDeleteAccount(AccountHistory item) {
        loginPresenter.deleteAccount(item, containsOaAccount());
    }

    /**
     * Cancels any login still in flight when a LoginService is registered. It then releases the
     * cached history, clears the skip tracker and closes the wait dialog so it is not left
     * attached to a finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 登录中退出登录页面, 取消登录请求
        LoginService service = ServiceManager.getInstance().getService(LoginService.class);
        if (null != service) {
            service.cancelLogin();
        }
        mLoginHistory = null;
        QnTrackUtil.clearSkipActivityTracker(getActivity());
        hideWaitDialog();
    }

    /**
     * Passes activity results to SNSAuth for the Taobao platform, so the sign-in started by
     * SNSAuth.signIn can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_TAOBAO, requestCode, resultCode, data);
    }

    /**
     * Reports the failure first, then lets LoginCaller filter the response before the base class
     * shows its error handling. When isUniLogin is set, the failure is logged as Taobao SSO and
     * the flag is reset. Otherwise it is logged as a password login, and isLogined records whether
     * the add-account view is visible. A null message is tracked as a single space. unifyLoginRes
     * must not be null, because its code is read in both branches.
     */
    @Override
    public void onError(RpcResponse unifyLoginRes) {

        JSONObject ja = new JSONObject();
        if (isUniLogin) {
            isUniLogin = false;

            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "QuickAccessBy3rdPartyApp",
                    new TrackMap("App", "Taobao")
                            .addMap("Action", "authFail")
                            .addMap("errCode", unifyLoginRes.code)
                            .addMap("errMsg", unifyLoginRes.message)
            );

            ja.put("loginPhase", "SSOLogin");
            AppMonitor.Alarm.commitFail("ASLogin", "Login",
                    ja.toJSONString(), String.valueOf(unifyLoginRes.code), unifyLoginRes.message);

            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.login.uni_login_fail.1");
            trackMap.put("errorCode", String.valueOf(unifyLoginRes.code));
            String errorMessage = unifyLoginRes.message;
            trackMap.put("errorMsg", errorMessage != null ? errorMessage : " ");
            CustomTrackUtils.onCustomTrack("login", "uni_login_fail", trackMap);

        } else {
            ja.put("loginPhase", "ASUserLogin");
            ja.put("isLogined", mTvAddAccount != null && mTvAddAccount.getVisibility() == View.VISIBLE);
            AppMonitor.Alarm.commitFail("ASLogin", "Login",
                    ja.toJSONString(), String.valueOf(unifyLoginRes.code), unifyLoginRes.message);

            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.login.pwd_login_fail.1");
            trackMap.put("errorCode", String.valueOf(unifyLoginRes.code));
            String errorMessage = unifyLoginRes.message;
            trackMap.put("errorMsg", errorMessage != null ? errorMessage : " ");
            CustomTrackUtils.onCustomTrack("login", "pwd_login_fail", trackMap);
        }

        // The base error handling runs only after LoginCaller finishes, and only if the activity
        // is still alive at that moment.
        LoginCaller.instance().filterLogin(unifyLoginRes, new LoginCaller.LoginFragmentCallback() {
            @Override
            public void onLoginComplete() {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                SmallLoginFragment.super.onError(unifyLoginRes);
            }
        });

    }

    /**
     * For the Taobao button, without consent it remembers the Taobao path and shows the privacy
     * dialog. With consent it starts SSO, sets isUniLogin and tracks the click. Both Taobao
     * outcomes return before super.onClick. The show-password and forgot-password ids are only
     * tracked and then fall through to the base handler, as do all other ids.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.taobao_login) {
            if (mPrivacyLayout.getVisibility() == View.VISIBLE && !mPrivacyBtn.isSelected()) {
                mPasswordLogin = false;
                // Dismissing before showing restarts the dialog if it is already open.
                if (mCoAlertDialog.isShowing()) {
                    mCoAlertDialog.dismiss();
                }
                mCoAlertDialog.show();
            } else {
                SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, this);

                isUniLogin = true;
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.Page_login.btn_tblogin.1");
                BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_tblogin", trackMap);
            }
            return;
        } else if (v.getId() == R.id.aliuser_id_show_password_frag_member_signin_btn) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.Page_login.viewpwd.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login", "viewpwd", trackMap);

        } else if (v.getId() == R.id.aliuser_id_forgot_password_frag_member_signin_tv) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.Page_login.btn_forget_pwd.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_forget_pwd", trackMap);
        }

        super.onClick(v);
    }

    /**
     * Re-records the page view each time the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackPage();
        }
    }

    /**
     * When the keyboard appears, the footer is hidden and the container scrolls down by
     * SCROLLER_HIGHT_NUM pixels. When the keyboard hides, only the footer comes back and the
     * scroll position is kept.
     */
    @Override
    public void onInputMethodChanged(boolean isShow) {
        if (isShow) {
            mLytFooter.setVisibility(View.GONE);
            mViewContainers.smoothScrollBy(0, SCROLLER_HIGHT_NUM);
        } else {

            mLytFooter.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Until hasInit is set, it queues an idle handler on the current thread's message queue, which
     * is the main thread for lifecycle calls. The handler sets the flag and sends a broadcast
     * limited to this app's package. Returning false removes the handler after it runs once. Every
     * resume also hides the keyboard and records the page view while visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!hasInit) {
            //only do once
            Looper.getMainLooper();
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    SmallLoginFragment.this.hasInit = true;
                    Intent intent = new Intent("com.taobao.qianniu.initactivity");
                    intent.setPackage(AppContext.getInstance().getContext().getPackageName());
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                    return false;
                }
            });

        }
        hidenSoftInput();
        if (isVisible()) {
            trackPage();
        }
    }

    /**
     * Reports the page as gone before the base pause runs.
     */
    @Override
    public void onPause() {
        QnTrackUtil.pageDisAppearForActivity(getActivity());
        super.onPause();
    }

    /**
     * Only toasts the server message through the context chosen in init. The login parameters are
     * not used here.
     */
    @Override
    public void showFindPasswordAlert(LoginParam params, RpcResponse<LoginReturnData> result) {
        if (result != null) {
            ToastUtils.showShort(context, result.message);
        }

    }

    /**
     * Clears isUniLogin, then reports success. The branch here is chosen by loginType, not by the
     * flag. For example, "TAOBAO" or "taobao" is logged as SSO, and anything else as a password
     * login. After LoginCaller filters the response, the base success handling is posted to the
     * main thread with a 2000 ms delay.
     */
    @Override
    public void onSuccess(String loginType, RpcResponse unifyLoginRes) {
        if (isUniLogin) {
            isUniLogin = false;
        }

        JSONObject ja = new JSONObject();
        if (StringUtils.isNotEmpty(loginType) && "taobao".equalsIgnoreCase(loginType)) {

            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "QuickAccessBy3rdPartyApp",
                    new TrackMap("App", "Taobao").addMap("Action", "authSuccess"));

            ja.put("loginPhase", "SSOLogin");
            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", ja.toJSONString());

            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.login.uni_login_succ.1");
            CustomTrackUtils.onCustomTrack("login", "uni_login_succ", trackMap);
        } else {

            ja.put("loginPhase", "ASUserLogin");
            ja.put("isLogined", mTvAddAccount != null && mTvAddAccount.getVisibility() == View.VISIBLE);
            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", ja.toJSONString());

            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.login.pwd_login_succ.1");
            CustomTrackUtils.onCustomTrack("login", "pwd_login_succ", trackMap);
        }

        LoginCaller.instance().filterLogin(unifyLoginRes, new LoginCaller.LoginFragmentCallback() {
            @Override
            public void onLoginComplete() {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The activity check happens before posting. The delayed base call itself runs
                // without checking the activity again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> SmallLoginFragment.super.onSuccess(loginType, unifyLoginRes), 2000L);
            }
        });
    }

    /**
     * Tells the auth lifecycle that the login page opened, passing the target URL from the
     * launching intent, or null without one. It sets the window so the status bar is not
     * translucent and the keyboard stays hidden and pans the content. It then sets up Taobao SNS
     * and reads the guest-button experiment. getActivity must not be null at this point, because
     * its window is used directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetUrl = getActivity() == null ? null : getActivity().getIntent() != null ? getActivity().getIntent().getStringExtra("_name_sign_in_target_url") : null;
        AuthLifeCycleCenter.getInstance().notifyLoginPageOpen(targetUrl);
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initSNSSignIn();
        SNSAuth.init(SNSPlatform.PLATFORM_TAOBAO, "", "", "");

        // When the variation is missing, bFreeLoginRemoteConfig keeps its default of true. A value
        // read as "0", ignoring case, hides the guest button. Any other value, including the
        // fallback "1", shows it.
        Variation variable = UTABTest.activate("ALISUPPLIER_AB_TECH_LOGIN", "FREELOGIN").getVariation("isDisplay");
        if (null != variable) {
            String strValue1 = variable.getValueAsString("1");
            if (StringUtils.isNotEmpty(strValue1) && "0".equalsIgnoreCase(strValue1)) {
                bFreeLoginRemoteConfig = false;
            } else {
                bFreeLoginRemoteConfig = true;
            }
        }
    }

    /**
     * The base fragment inflates this layout in its onCreateView.
     */
    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_small_login_fragmet;
    }

    /**
     * Order matters here. The base onCreateView must run first, because it inflates the layout and
     * supplies mAccountET, mPasswordET, mLoginBtn and mForgetPasswordTV. Then this fragment's
     * views are bound and the privacy dialog is built. init and initPrivacyView come last, so
     * every field they touch is set. Screen capture protection is removed for developer and debug
     * builds and on Meizu devices.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().overridePendingTransition(0, 0);
        if (AppContext.getInstance().isDeveloper() || AppContext.getInstance().isDebug() || PhoneInfo.isMeiZuMobile()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The base class always receives a non-null bundle. A null one is replaced with an empty
        // Bundle.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mAccountCompleteEt = (EditText) rootView.findViewById(R.id.aliuser_id_account_frag_member_signin_et);
        mTvRegisteBtn = rootView.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv);
        EditText accountSupplierEt = rootView.findViewById(R.id.aliuser_id_password_frag_member_signin_et);

        // privacy popup
        View contentView = View.inflate(getContext(), R.layout.privacy_popup_layout, null);
        // The protocol link inside the popup opens the same privacy page as the link in the
        // privacy row.
        View protocolBtn = contentView.findViewById(R.id.privacy_popup_protocol_btn);
        protocolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerRouter.getsInstance().router(getActivity(), BizMember.getPrivacyProtocol(getActivity()));
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.Page_login.privacy_alert_see.1");
                BusinessTrackInterface.getInstance().onClickEvent("Login", "privacy_alert_see", trackMap);

            }
        });

        // privacy dialog
        mCoAlertDialog = new CoAlertDialog.Builder(getActivity())
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(R.string.icbu_seller_privacypopup_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        privacyPositive();
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("spm", "a27e9.Page_login.privacy_alert_ok.1");
                        BusinessTrackInterface.getInstance().onClickEvent("Login", "privacy_alert_ok", trackMap);
                    }
                })
                .setPositiveButtonColor(R.color.blue)
                .setNegativeButton(R.string.icbu_seller_privacypopup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackMap trackMap = new TrackMap();
                        trackMap.put("spm", "a27e9.Page_login.privacy_alert_cancel.1");
                        BusinessTrackInterface.getInstance().onClickEvent("Login", "privacy_alert_cancel", trackMap);
                    }
                })
                .create();


        rootView.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("spm", "a27e9.Page_login.btn_login.1");
                    String account = mAccountCompleteEt.getText().toString();
                    if (account != null && account.contains("@")) {
                        if (account.trim().contains(" ")) {
                            ToastUtils.showShort(context, R.string.icbu_seller_login_email_contain_space);
                            return true;
                        }
                    }
                    if (mPrivacyLayout.getVisibility() == View.VISIBLE && !mPrivacyBtn.isSelected()) {
                        mPasswordLogin = true;
                        if (mCoAlertDialog.isShowing()) {
                            mCoAlertDialog.dismiss();
                        }
                        mCoAlertDialog.show();
                        trackMap.put("agreePrivacy", "0");
                        BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_login", trackMap);
                        return true;
                    }
                    trackMap.put("agreePrivacy", "1");

                    BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_login", trackMap);
                }

                return false;
            }
        });

        mLytFooter = (LinearLayout) rootView.findViewById(R.id.lyt_login_footer);
        mInputMethodRelativeLayout = (LoginInputMethodLayout) rootView.findViewById(R.id.input_method_ryt);
        mViewContainers = (ScrollView) rootView.findViewById(R.id.viewContainers);
        lytMainContent = (LinearLayout) rootView.findViewById(R.id.lyt_main_content);
        mLoginLayout = (FrameLayout) rootView.findViewById(R.id.login_layout);
        txtHistoryAccount = (TextView) rootView.findViewById(R.id.text_history_account_list);
        imgReturn = rootView.findViewById(R.id.img_return);
        mutilAccountSelectView = (MutilAccountSelectView) rootView.findViewById(R.id.rly_history_account);

        // Guest entry cancels any running login, opens the main desktop, and marks guest mode. It
        // shows the wait dialog, then after 2000 ms closes it and finishes the activity if it is
        // still alive.
        mTvFreeLogin = rootView.findViewById(R.id.small_login_freeLogin);
        mTvFreeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消登录
                LoginService service = ServiceManager.getInstance().getService(LoginService.class);
                if (null != service) {
                    service.cancelLogin();
                }
                UIPageRouter.startActivity(context, "main_desktop", null);

                //写入游客态
                LoginUtils.setGuestLoginMode(true);
                showLoading();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    dismissLoading();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    getActivity().finish();
                }, 2000);
                TrackMap trackMap = new TrackMap();
                trackMap.put("spm", "a27e9.Page_login.btn_guest.1");
                BusinessTrackInterface.getInstance().onClickEvent("Login", "btn_guest", trackMap);
            }
        });


        // Visibility of this block is decided in onViewCreated from the system language.
        mOtherSiteLogin = rootView.findViewById(R.id.rl_other_site_login);
        mTaobaoLoginBtn = rootView.findViewById(R.id.taobao_login);
        mTaobaoLoginBtn.setOnClickListener(this);
        mHistoryAccountSwitch = rootView.findViewById(R.id.aliuser_id_iv_ctrl_account_popup);
        // Toggles the history dropdown. The dropdown field is assigned a few lines below, which is
        // before any click can arrive.
        mHistoryAccountSwitch.setOnClickListener(v -> {
            if (mHistoryAccountDisplayView.isShown()) {
                mHistoryAccountDisplayView.setVisibility(View.GONE);
            } else {
                mHistoryAccountDisplayView.setVisibility(View.VISIBLE);
            }
            TrackMap trackMap = new TrackMap();
            trackMap.put("spm", "a27e9.Page_login.history_account.1");
            BusinessTrackInterface.getInstance().onClickEvent("Login", "history_account", trackMap);
        });

        // Attaches the dropdown to the base account field. Entries are masked with
        // AccountUtil.hideAccount for display and for the selected text. shouldVisible always
        // returns false, so typing never opens the list on its own; only the switch icon opens it.
        // On selection the unmasked userInputName is stored in the base fields, so the login uses
        // the real account, not the masked text.
        mHistoryAccountDisplayView = (AutoCompleteView) rootView.findViewById(R.id.id_aliuser_history_accounty);
        mHistoryAccountDisplayView.setEditText(mAccountET);
        mHistoryAccountDisplayView.setProcessListener(new AutoCompleteView.OnProcessListener<HistoryAccount>() {
            @Override
            public String beforeDisplay(int i, String s, HistoryAccount data) {
                // should use userInputName
                return AccountUtil.hideAccount(data.userInputName);
            }

            @Override
            public boolean shouldVisible(String s) {
                return false;
            }

            @Override
            public String beforeSelect(int i, String s, HistoryAccount data) {
                return (data != null && !TextUtils.isEmpty(data.userInputName)) ? AccountUtil.hideAccount(data.userInputName) : "";
            }
        });
        mHistoryAccountDisplayView.setOnSelectListener((i, data) -> {
            if (data != null && !TextUtils.isEmpty(data.userInputName)) {
                mCurrentSelectedAccount = data.userInputName;
                isDropdownAccount = true;
            }
        });
        // Deletion from the dropdown goes through the base class's deleteAccount.
        mHistoryAccountDisplayView.setDeleteClickListener((i, historyAccount) -> deleteAccount(historyAccount));

        // Clearing the paint flags removes underline and any other paint flags from the
        // forgot-password text, and anti-aliasing is turned off.
        mForgetPasswordTV.getPaint().setFlags(0);
        mForgetPasswordTV.getPaint().setAntiAlias(false);
        mTvAddAccount = rootView.findViewById(R.id.add_account_content);

        // Runs after every findViewById above, because init and onGetAccount use these views.
        init(rootView);

        initPrivacyView(rootView);
        AppContext.setLaunchWithLoginFlag();
        TrackMap trackMap = new TrackMap();
        trackMap.put("spm", "a27e9.login.create_pwd_login.1");
        CustomTrackUtils.onCustomTrack("login", "create_pwd_login", trackMap);

        // On Android 15 and later, the page is drawn edge to edge with a light navigation bar. The
        // input layout is padded by the bottom inset of the navigation bar so the form is not
        // covered. The insets are returned unchanged, so child views still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdgeUtils.setLightNavigationBar(getActivity().getWindow(), true);
            mInputMethodRelativeLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    int insets_bottom = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom : insets.getSystemWindowInsetBottom();
                    if (mInputMethodRelativeLayout != null) {
                        mInputMethodRelativeLayout.setPadding(0, 0, 0, insets_bottom);
                    }
                    return insets;
                }
            });

        }
        return rootView;
    }

    /**
     * Marks consent, then replays the interrupted action. The password path calls onClick with the
     * login button, which reaches the base handler. The Taobao path calls onClick with the Taobao
     * button, which now passes the gate and starts SSO. The email space check already ran in the
     * touch listener before the dialog appeared.
     */
    public void privacyPositive() {
        mPrivacyBtn.setImageResource(R.drawable.privacy_radio_btn_select);
        mPrivacyBtn.setSelected(true);
        if (mPasswordLogin) {
            onClick(mLoginBtn);
        } else {
            onClick(mTaobaoLoginBtn);
        }
    }

    /**
     * Fills both fields and focuses the first empty one: the account field if empty, otherwise the
     * password field if empty. When both are filled, focus does not change.
     */
    @Override
    public void setLoginAccountInfo(String account, String pwd) {
        mAccountET.setText(account);
        mPasswordET.setText(pwd);
        if (TextUtils.isEmpty(account)) {
            mAccountET.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            mPasswordET.requestFocus();
        }
    }

    /**
     * Ends any open page record before opening a new one, so repeated calls from onResume and
     * onHiddenChanged do not stack records. It then sets the page name and a pageType of "1".
     */
    public void trackPage() {
        QnTrackUtil.pageDisAppear(this);
        QnTrackUtil.pageAppearDonotSkip(this);
        QnTrackUtil.updatePageName(getActivity(), this, "Page_login", "a2141.7631782");
        HashMap<String, String> pageProperties = new HashMap<>();
        pageProperties.put("pageType", "1");
        QnTrackUtil.updatePageProperties(getActivity(), this, pageProperties);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    private void initSNSSignIn() {
        SNSAuth.setConflictListener(mSNSConflictListener);
    }

    /**
     * Returns true here. When overridden to return false, onGetAccount always chooses NORMAL mode,
     * even with stored accounts.
     */
    public boolean showHistory() {
        return true;
    }

    @Override
    public void initSNSState() {
        super.initSNSState();
    }

    /**
     * Sets the register label. The guest button is only changed when no foreground account exists,
     * following the experiment flag; otherwise it keeps its layout default. The Taobao block is
     * hidden if the return icon is visible, the system language is empty, or it contains neither
     * "zh" nor "zt". For example, "en" hides it and "zh_CN" shows it. Each outcome is tracked.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int textColor = this.getResources().getColor(R.color.qn_c4c6cf);
        getResources().getColor(R.color.qn_3e4145);
        mTvRegisteBtn.setText(R.string.login_register);
        String systemLang = CoreApiImpl.getInstance().getLanguageImpl().getSystemLang();

        if (null == CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount()) {

            if (bFreeLoginRemoteConfig) {
                mTvFreeLogin.setVisibility(View.VISIBLE);
                BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "freeLogin",
                        new TrackMap("Action", "visible")
                );
            } else {
                mTvFreeLogin.setVisibility(View.GONE);
            }
        }

        if (imgReturn.getVisibility() == View.VISIBLE || StringUtils.isEmpty(systemLang) || !(systemLang.contains("zh") || systemLang.contains("zt"))) {
            mOtherSiteLogin.setVisibility(View.GONE);
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "QuickAccessBy3rdPartyApp",
                    new TrackMap("App", "Taobao")
                            .addMap("Action", "gone")
            );

        } else {
            mOtherSiteLogin.setVisibility(View.VISIBLE);
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("HavanaLogin"), "QuickAccessBy3rdPartyApp",
                    new TrackMap("App", "Taobao")
                            .addMap("Action", "visible")
            );

        }

    }

    private void setPasswordStyle(int textcolor) {
    }

    /**
     * Whatever history arrives, the dropdown switch is made invisible while still keeping its
     * space, and the dropdown is closed.
     */
    @Override
    public void onLoginHistoryGet(LoginHistory loginHistory) {
        mHistoryAccountSwitch.setVisibility(View.INVISIBLE);
        mHistoryAccountDisplayView.setVisibility(View.GONE);
    }

    /**
     * Switches to normal login and moves to the right-hand page, which only happens when history
     * accounts exist.
     */
    @Override
    public void onOtherButtonClick() {
        mLoginMode = LoginMode.NORMAL;
        showAnimLeft(false);
    }

    /**
     * The base class's loading calls use this fragment's own wait dialog.
     */
    @Override
    public void dismissLoading() {
        hideWaitDialog();
    }

    @Override
    public void showLoading() {
        showWaitDialog();
    }

    /**
     * Checks the network first, then ignores a null account. Only after both checks pass does it
     * show the wait dialog and start the presenter's history login. The result returns through
     * loginHistory.
     */
    @Override
    public void onLoginButtonClick(AccountHistory accountHistory) {
        boolean isNetOn = NetworkUtils.checkNetworkStatus(getActivity());

        if (!isNetOn) {
            ToastUtils.showShort(getActivity(), R.string.loading_no_network);
            return;
        }

        if (accountHistory == null) {
            return;
        }

        showWaitDialog();
        loginPresenter.historyAccountLogin(accountHistory);
    }

    /**
     * Runs only while the fragment is attached, because getResources needs a host. The error color
     * goes to setPasswordStyle, and the password error is recorded in the monitoring track.
     */
    @Override
    public void onPwdError() {
        if (isAdded()) {
            int pwdErrorColor = getResources().getColor(R.color.qn_f23c3c);
            setPasswordStyle(pwdErrorColor);
            IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error").addMap("errMsg", "password error"));
        }
    }

    @Override
    public void onHisAccountClick(AccountHistory accountHistory) {
    }

    /**
     * HISTORY corresponds to page 0 of the transformer adapter and NORMAL to page 1.
     */
    public enum LoginMode {
        NORMAL,
        HISTORY

    }

    /**
     * Turns a horizontal drag on the login layout into a page offset, measured as a fraction of
     * the view's width. A single tap also leaves edit mode in the history page adapter.
     */
    public class MyTouchListener implements View.OnTouchListener {

        private PointF downPoint = null;

        GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // Posting to the account view runs the edit-mode reset after the current touch
                // dispatch. A missing adapter is skipped.
                mutilAccountSelectView.post(new Runnable() {
                    @Override
                    public void run() {
                        HistoryPageAdapter adapter = mutilAccountSelectView.getHistoryPageAdapter();
                        if (adapter != null) {
                            adapter.setEditStatus(false);
                        }

                    }
                });

                return super.onSingleTapUp(e);
            }
        });

        private MyTouchListener() {
        }

        /**
         * Ignores null events and views of zero width, since the width is a divisor. Every event
         * goes to the gesture detector first. On DOWN the start point is kept. On MOVE and UP the
         * horizontal offset divided by the width goes to the adapter. For example, width 1080,
         * down at 900 and up at 360 give -0.5. Returning true keeps the later events of the
         * gesture coming to this listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (v == null || v.getWidth() == 0) {
                return false;
            }

            if (ev == null) {
                return false;
            }

            gestureDetector.onTouchEvent(ev);

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN://保留刚落下去的点
                    downPoint = new PointF(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (transformerAdapter == null) {
                        break;
                    }

                    if (downPoint != null) {
                        float offsetFactor = (ev.getX() - downPoint.x) / v.getWidth();
                        transformerAdapter.onViewTouching(offsetFactor);
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    if (transformerAdapter == null) {
                        break;
                    }

                    if (downPoint != null) {
                        float moveFactor = (ev.getX() - downPoint.x) / v.getWidth();
                        transformerAdapter.onAutoAnim(moveFactor);
                    }

                    break;
                default:
                    break;
            }

            return true;
        }
    }

}
