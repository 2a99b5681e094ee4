/*
 * A banner that shows IM connection trouble at the top of a screen. It turns connectivity
 * broadcasts, IM connection-listener callbacks and its own status checks into one of four states.
 * setLoginState then posts one runnable that switches between the "connecting" view and a failure
 * text. Tapping the banner retries the IM login or sends the user to the account sign-in page.
 * Hosts call setContextOnResume and setContextOnPause so the listener and receiver stay registered
 * only while the screen is active. Pause also clears the remembered state, so the next resume
 * redraws.
 */
package android.alibaba.hermes.im.login;

import android.alibaba.hermes.HermesManager;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

/**
 * IM 登录失败 顶部的tips，网络改变、断开、重连、成功等等
 */
public class ImLoginFailedTipsView extends LinearLayout implements ImConnectionListener, View.OnClickListener {

    /**
     * Fired from onVisibilityChanged only when this view's own visibility changes, not an
     * ancestor's.
     */
    public interface OnShowHideListener {
        /**
         * 当IM 登录失败的tips状态发生改变的时候
         *
         * @param show true: tips显示出来了; false: tips消失了
         */
        void onLoginTipsShow(boolean show);
    }

    private static final int LOGIN_STATE_NO_NET = 100; // 无网
    private static final int LOGIN_STATE_LOGINING = 101; // 登录/重连中
    private static final int LOGIN_STATE_SUCCESS = 102; // 成功
    private static final int LOGIN_STATE_FAILED = 103; // 其他异常
    /**
     * Differs from all four states, so the first setLoginState after construction or pause is
     * never skipped as a duplicate.
     */
    private static final int PRE_LOGIN_STATE_DEF = -11111; // 默认状态
    private View mConnectingView;
    private TextView mFailedText;
    /**
     * Non-null exactly while registered: register sets it, unregister clears it.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    private Handler mHandler = null;
    /**
     * Starts as true, so the first notifyNetworkChanged with the network up returns without
     * touching the banner.
     */
    private boolean mIsNetworkAvailable = true;
    /**
     * Kept so a newer state can cancel a render that has not run yet.
     */
    private Runnable mPreviousRunnable = null; // 前一个runnable
    /**
     * Only the listener-driven LOGINING paths respect this; setLoginState(int) and loginIm(true,
     * ...) force the connecting view.
     */
    private boolean mShowConnecting = true;
    private int mPreLoginState = PRE_LOGIN_STATE_DEF;
    /**
     * SystemClock.elapsedRealtime of the first onReConnecting in a reconnect run; 0 means no run
     * is being timed.
     */
    private long mConnectingTimeCost = 0;
    private MemberInterface mMemberInterface;
    private OnShowHideListener mOnShowHideListener;
    private String mImTrackFrom; // IM 跟踪用的，比如希望跟踪某一个页面接口调用情况

    public ImLoginFailedTipsView(Context context) {
        super(context);
        init(context);
    }

    public ImLoginFailedTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImLoginFailedTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImLoginFailedTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The view starts hidden and appears only once a posted state render calls
        // setVisibility(VISIBLE).
        LayoutInflater.from(context).inflate(R.layout.view_im_login_tips, this);
        mConnectingView = findViewById(R.id.id_view_login_tips_connecting);
        mFailedText = (TextView) findViewById(R.id.id_tv_login_tips_failed);
        mMemberInterface = MemberInterface.getInstance();
        setOnClickListener(this);
        setVisibility(GONE);

        // Passing true here means a banner created while IM is down with disconnect code -3 also
        // starts a login.
        checkImSignInStatus(true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestor changes; the instanceof check limits the
        // work to this view. A newly shown banner re-checks the login state, while duplicate
        // states are filtered in setLoginState.
        if (changedView instanceof ImLoginFailedTipsView) {
            boolean show = (visibility == VISIBLE);
            if (show) {
                // 显示的时候，检测下IM登录状态
                checkImSignInStatus(false);
            }
            if (mOnShowHideListener != null) {
                mOnShowHideListener.onLoginTipsShow(show);
            }
        }
    }

    /**
     * Does nothing without an account or while IM is logged in or logging in. Otherwise it
     * re-reads the network and shows FAILED or NO_NET.
     */
    private void checkImSignInStatus(boolean autoReLogin) {
        if (!mMemberInterface.hasAccountLogin()) {
            return;
        }
        final ImService.ImLoginState state = ImContextFactory.getInstance().with().getLoginState();

        if (!ImService.ImLoginState.success.equals(state) && !ImService.ImLoginState.logining.equals(state)) { // 不成功/不登陆
            mIsNetworkAvailable = NetworkUtil.isNetworkConnected();
            if (mIsNetworkAvailable) {
                setLoginState(LOGIN_STATE_FAILED); // 展示"登录失败"
                if (autoReLogin && HermesManager.getImDisconnectCode() == -3) {
                    HermesLogin.getInstance().doLogin(null, buildTrackFrom("_Tips_checkStatus"));
                }
            } else {
                setLoginState(LOGIN_STATE_NO_NET); // 展示无网络
            }
        }
    }

    /**
     * 处理网络变化
     */
    public void notifyNetworkChanged() {
        // Acts only when connectivity flips. For example, true to false shows NO_NET, and false to
        // true chooses SUCCESS, LOGINING or FAILED from the current IM login state.
        boolean preNetworkState = mIsNetworkAvailable;
        mIsNetworkAvailable = NetworkUtil.isNetworkConnected();
        if (preNetworkState == mIsNetworkAvailable) {
            return;
        }

        if (mIsNetworkAvailable) { // 有网络
            ImService.ImLoginState state = ImContextFactory.getInstance().with().getLoginState();
            if (ImService.ImLoginState.success.equals(state)) { // 已登录+成功
                setLoginState(LOGIN_STATE_SUCCESS);
            } else if (ImService.ImLoginState.logining.equals(state)) { // 已登录+登录中
                // Passes mShowConnecting, so a host that called setShowConnecting(false) keeps the
                // banner hidden during reconnects caused by network changes.
                setLoginState(LOGIN_STATE_LOGINING, mShowConnecting);
            } else {
                setLoginState(LOGIN_STATE_FAILED);
            }
        } else {
            setLoginState(LOGIN_STATE_NO_NET);
        }
    }

    /**
     * 设置登录状态，分别为 {@link #LOGIN_STATE_NO_NET}, {@link #LOGIN_STATE_LOGINING}, {@link #LOGIN_STATE_SUCCESS}
     * 建议在主线程运行
     *
     * @param loginState {@link #LOGIN_STATE_NO_NET}, {@link #LOGIN_STATE_LOGINING}, {@link #LOGIN_STATE_SUCCESS}
     */
    public void setLoginState(int loginState) {
        setLoginState(loginState, true);
    }

    /**
     * Repeating the current state is ignored. For example, two FAILED calls in a row post one
     * render. UI work is always posted, so listener callbacks may call this from other threads.
     */
    private void setLoginState(final int loginState, final boolean forceShowConnecting) {
        if (loginState == mPreLoginState) {
            return;
        }
        mPreLoginState = loginState;

        if (mHandler == null) {
            // getHandler is null while the view is detached, so the main-looper handler is used
            // instead; the first handler found is kept for later calls.
            Handler handler = getHandler();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            mHandler = handler;
        }

        // Cancels a render still queued from an older state, so only the newest state reaches the
        // screen.
        if (mPreviousRunnable != null) {
            try {
                mHandler.removeCallbacks(mPreviousRunnable);
            } catch (Throwable e) {
                // do nothing
            }
        }

        mPreviousRunnable = new Runnable() {
            @Override
            public void run() {
                if (loginState == LOGIN_STATE_LOGINING) { // 显示: “登录/重连中”
                    // Either flag is enough to show the connecting view; with both false, a
                    // LOGINING state hides the banner.
                    if (mShowConnecting || forceShowConnecting) { // 显示
                        mConnectingView.setVisibility(View.VISIBLE);
                        mFailedText.setVisibility(View.GONE);
                        setVisibility(VISIBLE);
                    } else { //隐藏
                        setVisibility(GONE);
                    }
                } else if (loginState == LOGIN_STATE_SUCCESS) { // 隐藏: "连接成功"
                    setVisibility(GONE);
                } else if (loginState == LOGIN_STATE_NO_NET) { // 显示 : 无网
                    mConnectingView.setVisibility(View.GONE);
                    mFailedText.setVisibility(View.VISIBLE);
                    mFailedText.setText(getResources().getString(R.string.messenger_networknot));
                    setVisibility(VISIBLE);
                } else { // 显示: 没连接 各种错
                    // Read when the render runs, not when it was posted, so the latest code
                    // decides the text.
                    int disconnectCode = HermesManager.getImDisconnectCode();
                    // -10000 matches ImReConnectionHandler's initial code. In that case, with
                    // network and an account present, the view retries at once instead of showing
                    // an error. A failed retry sets FAILED again, which re-enters this branch
                    // while the code stays -10000.
                    if (disconnectCode == -10000 && mIsNetworkAvailable && hasAccount()) { // 异常也尝试重连，不需要等待用户去点击
                        // 显示正在连接中
                        mConnectingView.setVisibility(View.VISIBLE);
                        mFailedText.setVisibility(View.GONE);
                        setVisibility(VISIBLE);
                        // 重连
                        loginIMOnly(false, "_Tips_UNKNOWN_CODE");
                    } else {
                        // 显示各种情况
                        mConnectingView.setVisibility(View.GONE);
                        mFailedText.setVisibility(View.VISIBLE);
                        // For some codes, building the text also calls reMemberSign right away,
                        // which logs out and opens the sign-in page.
                        CharSequence text = getAtmLoginFailedReason(getContext(), disconnectCode, new AFunc() {
                            @Override
                            public void call() {
                                reMemberSign();
                            }
                        });
                        mFailedText.setText(text);
                        setVisibility(VISIBLE);
                    }
                }
            }
        };
        mHandler.post(mPreviousRunnable);
    }

    @Override
    public void onClick(View v) {
        // Passes true, so a tap always shows the connecting view even when
        // setShowConnecting(false) was called.
        loginIm(true, "_Tips_Click");

        // 打点
        TrackMap trackMap = new TrackMap("errCode", String.valueOf(HermesManager.getImDisconnectCode()));
        trackMap.addMap("logining", HermesLogin.getInstance().imLogining() ? "1" : "0");
        BusinessTrackInterface.getInstance().onCustomEvent("ClickReconnect", trackMap);
    }

    /**
     * Checks run in a fixed order. With no network it only shows a toast. With no account it opens
     * the sign-in page. With disconnect code 3 (shown as a security block) it logs out and signs
     * in again. Only after these does it retry the IM login alone.
     */
    public void loginIm(boolean showConnecting, String from) {
        if (!NetworkUtil.isNetworkConnected()) { // 没网
            ToastUtil.showToastMessage(getContext(), getContext().getString(R.string.common_error), Toast.LENGTH_LONG);
            return;
        }

        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountLogin()) { // 没悟空帐号登录，跳转到悟空登录界面
            memberInterface.startMemberSignInPage(getContext());
            return;
        }

        // 悟空帐号登录了
        if (HermesManager.getImDisconnectCode() == 3) {
            memberInterface.logout(getContext());
            memberInterface.startMemberSignInPage(getContext());
            return;
        }

        loginIMOnly(showConnecting, from);
    }

    private void loginIMOnly(boolean showConnecting, String trackFrom) {
        // LOGINING is set before the login starts, so the FAILED set by onError differs from the
        // current state and is not dropped as a duplicate.
        setLoginState(LOGIN_STATE_LOGINING, showConnecting);
        HermesLogin.getInstance().doLogin(new ImCallback() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(Throwable connectionerror, String atmErrorCode) {
                setLoginState(LOGIN_STATE_FAILED);
            }
        }, buildTrackFrom(trackFrom));
    }

    private void reMemberSign() {
        MemberInterface memberInterface = MemberInterface.getInstance();
        // Only an account that is signed in is logged out before the sign-in page opens; otherwise
        // nothing happens.
        if (memberInterface.hasAccountLogin()) { // 悟空登录了悟空登录界面
            memberInterface.logout(getContext());
            memberInterface.startMemberSignInPage(getContext());
        }
    }

    @Override
    public void onDisconnect(int errorCode, String err1) {
        // A zero code leaves the banner as it is; the reconnect timer is reset in both cases.
        if (errorCode != 0) {
            setLoginState(LOGIN_STATE_FAILED);
        }
        mConnectingTimeCost = 0;
    }

    @Override
    public void onReConnecting() {
        // Only the first onReConnecting of a run records the start time.
        if (mConnectingTimeCost == 0) {
            mConnectingTimeCost = SystemClock.elapsedRealtime();
        }
        // While offline, the NO_NET banner is kept instead of switching to connecting.
        if (mIsNetworkAvailable) {
            setLoginState(LOGIN_STATE_LOGINING, mShowConnecting);
        }
    }

    @Override
    public void onReConnected() {
        long costTime = 0;
        // Example: onReConnecting at 10000 ms and onReConnected at 12500 ms give costTime 2500,
        // which is sent to monitoring. Without a prior onReConnecting, cost stays 0 and nothing is
        // sent.
        if (mConnectingTimeCost > 0) {
            costTime = SystemClock.elapsedRealtime() - mConnectingTimeCost;
        }
        mConnectingTimeCost = 0;
        setLoginState(LOGIN_STATE_SUCCESS);

        if (costTime > 0) {// 监控重连消耗的时间
            MonitorTrackInterface.getInstance().sendCustomEvent(
                    "ASCOpenIMConnecting",// 监控项名称, ASC: Alibaba sourcing client
                    new TrackMap("connectingTime", String.valueOf(costTime))
            );
        }
    }

    public void setContextOnResume() {
        // 重新注册一遍
        ImContextFactory.getInstance().with().registerConnectionListener(this);
        registerCommonBroadcastReceiver();

        // A hidden banner re-checks status without auto-login. A visible banner with code 0 and a
        // successful login is hidden directly, without going through setLoginState.
        if (getVisibility() != View.VISIBLE && HermesManager.maybeCheckImDisconnect()) {
            checkImSignInStatus(false);
        } else if (getVisibility() == View.VISIBLE
                && HermesManager.getImDisconnectCode() == 0
                && ImService.ImLoginState.success.equals(ImContextFactory.getInstance().with().getLoginState())) {
            // 显示 + 成功
            setVisibility(GONE);
        }
    }

    public void setContextOnPause() {
        ImContextFactory.getInstance().with().unregisterConnectionListener(this);
        unregisterCommonBroadcastReceiver();
        // Forgetting the last state lets the first state after resume render even if it equals the
        // one before pause.
        mPreLoginState = PRE_LOGIN_STATE_DEF;
    }

    private void registerCommonBroadcastReceiver() {
        // Prevents registering a second receiver when resume is called twice.
        if (mBroadcastReceiver != null) { // 已经注册了
            return;
        }

        Application application = SourcingBase.getInstance().getApplicationContext();
        // With no application context, nothing is registered and the field stays null, so the next
        // resume tries again.
        if (application != null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        notifyNetworkChanged();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            application.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterCommonBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            // Unregisters through the same application context used to register.
            SourcingBase.getInstance().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    public void setShowConnecting(boolean show) {
        mShowConnecting = show;
    }

    private boolean hasAccount() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    public void setOnShowHideListener(OnShowHideListener listener) {
        mOnShowHideListener = listener;
    }

    /**
     * Maps a disconnect code to banner text. Codes 1, 2, 9, 37, 38 and 40 also trigger the
     * re-sign-in action. For example, 101 gives LOGON_FAIL_HAVANA formatted with "101", and an
     * unlisted code such as 42 gives LOGON_FAIL_COMMON with "42".
     */
    private CharSequence getAtmLoginFailedReason(Context context, int errorCode, AFunc reMemberSignFunc) {
        CharSequence message = null;
        switch (errorCode) {
            case -4:
            case -5:
            case -255:
            case -251:
            case 6:
            case 255:
            case 262:
                message = context.getString(R.string.LOGON_FAIL_INVALIDSERVER);
                break;
            case 1:
                message = context.getString(R.string.LOGON_FAIL_INVALIDUSER);
                reMemberSignFunc.call();
                break;
            case 2:
                message = context.getString(R.string.LOGON_FAIL_INVALIDPWD);
                reMemberSignFunc.call();
                break;
            case 7:
                message = context.getString(R.string.LOGON_FAIL_WANGHAO_PROHIBITED);
                break;
            case 9:
                message = context.getString(R.string.LOGON_FAIL_INVALID_WANGHAO);
                reMemberSignFunc.call();
                break;
            case 16:
                message = context.getString(R.string.LOGON_FAIL_ENUID_DISABLED);
                break;
            case 34: // 版本过低
                message = context.getString(R.string.LOGON_FAIL_OLD_VERSION);
                break;
            case 40:
                message = context.getString(R.string.LOGON_FAIL_INVALIDPWD_NEEDAUTHCHECK);
                reMemberSignFunc.call();
                break;
            case 37:
                message = context.getString(R.string.LOGON_FAIL_NOT_FIT_SERVER);
                reMemberSignFunc.call();
                break;
            case 38: // 需要登录认证
                message = context.getString(R.string.LOGIN_FAIL_NEED_AUTH);
                reMemberSignFunc.call();
                break;
            case 39:
                message = context.getString(R.string.LOGIN_FAIL_WRONG_AUTH);
                break;
            case 101:
                message = String.format(context.getString(R.string.LOGON_FAIL_HAVANA), String.valueOf(errorCode));
                break;
            case -3:
            case -2:
                message = getHighLightFailedReason(context, errorCode);
                break;
            case 254:
                message = context.getString(R.string.LOGON_FAIL_UNKNOWN);
                break;
            case 3:
                message = context.getString(R.string.atm_login_failed_security_block);
                break;
            case 0:
            case 32:
                // 交给下面的默认错误处理
                message = null;
                break;
            default:
                message = String.format(context.getString(R.string.LOGON_FAIL_COMMON), String.valueOf(errorCode));
                break;
        }

        // Also reached when a looked-up string resource is empty, not only for codes 0 and 32.
        if (TextUtils.isEmpty(message)) { // 给一个默认错误
            // Code 0 on channel 1 gets the PAAS text plus a monitor event on connection status.
            // Anything else gets the common text with the code, for example "32".
            if (errorCode == 0 && ImChannelHelper.getInstance().getChannel() == 1) {
                message = context.getString(R.string.LOGON_FAIL_COMMON_PAAS);
                MonitorTrackInterface.getInstance()
                        .sendCustomEvent("ImLoginMonitor", new TrackMap("case", "getAtmLoginFailedReason")
                                .addMap("loginId", MemberInterface.getInstance().getCurrentAccountLoginId())
                                .addMap("wx", ImContextFactory.getInstance().withWx().isLogin())
                                .addMap("paas", ImContextFactory.getInstance().withPaas().isLogin())
                                .addMap("accs", ImChannelHelper.getInstance().accsConnected())
                        );

            } else {
                message = String.format(context.getString(R.string.LOGON_FAIL_COMMON), String.valueOf(errorCode));
            }
        }
        return message;
    }

    /**
     *  针对 网络错误(-2)和登录错误(-3) 高亮显示
     *
     * @param context Context
     * @param errorCode ATM 错误码
     * @return {@link #mFailedText} 支持的数类型
     */
    private SpannableStringBuilder getHighLightFailedReason(Context context, int errorCode) {
        // Chooses the no-connection sentence for -2 and the not-signed-in sentence for -3. It then
        // colors the highlight keyword inside it.
        CharSequence reason;
        if (errorCode == -2) { // 错误原因是无网
            reason = context.getString(R.string.messenger_noConnection);
        } else {
            reason = context.getString(R.string.messenger_notsignin);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(reason);
        String keyWord = context.getString(R.string.messenger_noConnection_hightlight);
        // Only the first occurrence is colored; if the keyword is absent, the text stays plain.
        int start = reason.toString().indexOf(keyWord);
        if (start >= 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_B1_6)),
                    start,
                    start + keyWord.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return spannableStringBuilder;
    }

    public void setImTrackFrom(String mImTrackFrom) {
        this.mImTrackFrom = mImTrackFrom;
    }

    /**
     * 注意：不要传入空字符串
     * @param trackFrom 防止 mImTrackFrom 为空的时候，追加传入的参数
     */
    private String buildTrackFrom(String trackFrom) {
        if (!TextUtils.isEmpty(mImTrackFrom)) {
            return mImTrackFrom + trackFrom;
        } else {
            Context context = getContext();
            if (context != null) {
                mImTrackFrom = context.getClass().getSimpleName();
                return mImTrackFrom + trackFrom;
            }
            return trackFrom;
        }
    }
}
