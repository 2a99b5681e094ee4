/*
 * A banner view shows the IM connection state for one account: connecting, no network, a proxy
 * notice, or a failure reason the user can tap to log in again. Calls to setLoginState carry state
 * in from three places: the ImConnectionListener callbacks, a connectivity broadcast receiver and
 * the resume-time status check. Each change posts a render task that replaces any pending one, so
 * only the latest state is drawn. The host must call setContextOnResume and setContextOnPause as a
 * pair to attach and detach the listener and receiver. In the seller app the account id has to
 * come from setSelfInfo or loginIm before those calls. The last disconnect code, kept in
 * mConnectCode, decides which failure text and which action apply.
 */
package com.alibaba.hermes.im.login;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImNetworkUtil;
import com.alibaba.openatm.util.ImUtils;

/**
 * Taps on the banner body start a login. The close icon is only made visible for the proxy notice.
 */
public class ImLoginFailedTipsView extends LinearLayout implements View.OnClickListener, ImConnectionListener {

    /**
     * Called from onVisibilityChanged each time this view's own visibility changes, so a host can
     * coordinate other tips with it.
     */
    public interface OnShowHideListener {
        /**
         * <pre>
         * 当前 tips 是否显示
         * 注意: 当增加新业务 tips 实现时
         * 如已有显示，则需要判断当前 tips 是否先于当前的 tips
         * 如是则直接显示，否则不显示
         * </pre>
         * @param show true 显示，false 不显示
         */
        void onLoginTipsShow(boolean show);
    }

    /**
     * Holds the last code from onDisconnect and is reset to 0 on reconnect. The failure render,
     * loginIm and the resume check read it to choose text and action.
     */
    private int mConnectCode = 100;
    private View mConnectingView;
    private TextView mFailedText;
    private OnShowHideListener mOnShowHideListener;
    private String mImTrackFrom;
    /**
     * 网络变化监听广播
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    /*
     * 登录失败
     */
    private static final int LOGIN_STATE_FAILED = 103;
    /**
     * 正在登录
     */
    private static final int LOGIN_STATE_LOGINING = 101;
    /**
     * 登录成功
     */
    private static final int LOGIN_STATE_SUCCESS = 102;
    /**
     * 网络不可用
     */
    private static final int LOGIN_STATE_NO_NET = 100;

    /**
     * VPN 环境提示
     */
    private static final int LOGIN_STATE_VPN = 105;


    /**
     * Matches none of the state constants, so the first setLoginState call is never dropped as a
     * repeat.
     */
    private static final int PRE_LOGIN_STATE_DEF = -11111;



    /**
     * Created lazily from the attached view's handler, or from a main-looper handler when the view
     * is detached, so rendering runs on the main thread.
     */
    private Handler mHandler = null;

    /**
     * Holds the last connectivity value seen. notifyNetworkChanged acts only when a fresh reading
     * differs, and onReConnecting ignores events while this is false.
     */
    private boolean mIsNetworkAvailable = true;
    /**
     * The render task posted last. It is removed before a new one is posted, so a stale state
     * cannot draw over a newer one.
     */
    private Runnable mPreviousRunnable = null;
    /**
     * When false, the connecting spinner still shows if a caller passes showConnectingAsf as true.
     */
    private boolean mShowConnecting = true;
    /**
     * The state requested last; setLoginState ignores a request that repeats it.
     */
    private int mPreLoginState = PRE_LOGIN_STATE_DEF;
    private
    @Nullable
    String mSelfAliId;
    /**
     * The elapsed-realtime stamp of the first onReConnecting since the last connect or disconnect.
     * A value of 0 means no timing is running.
     */
    private long mConnectingTimeCost = 0;
    private ImageView mIvCloseTips;
    /**
     * Static, so all instances share it: the last dismissal time of the proxy notice, as epoch
     * milliseconds in text form, loaded lazily from preferences.
     */
    private static String sLastVpnTipsCloseTime;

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

    /**
     * Puts the configured track source in front of the event name. Failing that, it uses the host
     * context's class simple name and caches it in mImTrackFrom. For example, a host class named
     * ChatActivity with event _Tips_Click gives ChatActivity_Tips_Click.
     */
    private TrackFrom buildTrackFrom(String event) {
        if (!TextUtils.isEmpty(mImTrackFrom)) {
            return new TrackFrom(mImTrackFrom + event);
        } else {
            Context context = getContext();
            if (null != context) {
                String simpleName = context.getClass().getSimpleName();
                mImTrackFrom = simpleName;
                return new TrackFrom(simpleName + event);
            }
        }
        return new TrackFrom(event);
    }


    /**
     * Maps the login service's live state to a banner state: logged in becomes success, logging in
     * becomes connecting (gated by mShowConnecting), and anything else becomes failure. No network
     * overrides all of them.
     */
    private void changeStateByLoginState( boolean isNetworkConnected) {
        if (isNetworkConnected) {
            final ImLoginService loginService = ImEngine.withAliId(getSelfAliId()).getLoginService();
            if (loginService.isLogin()) {
                setLoginState(LOGIN_STATE_SUCCESS);
            } else if (loginService.isLoggingIn()) {
                setLoginState(LOGIN_STATE_LOGINING, mShowConnecting);
            } else {
                setLoginState(LOGIN_STATE_FAILED);
            }
        } else {
            setLoginState(LOGIN_STATE_NO_NET);
        }
    }

    /**
     * The proxy notice applies only outside the buyer app, when the AB switch enables it and a
     * proxy is detected.
     */
    private boolean checkHasVPN() {
        if (ImUtils.buyerApp()) {
            // 买家无 VPN 环境提示，即使有，也不需要弹窗提示
            return false;
        }
        if (!ImAbUtils.enableVPNNotice()) {
            return false;
        }
        return ImNetworkUtil.hasProxy();
    }

    /**
     * When logged in, the proxy notice takes priority unless it was dismissed within the last day.
     * If the previous state was that notice, the banner is recomputed from live state rather than
     * forced to success. When not logged in, loginWhenLoging allows the one automatic retry
     * guarded below.
     */
    private void checkImSignInStatus(boolean loginWhenLoging) {
        final ImLoginService loginService = ImEngine.withAliId(getSelfAliId()).getLoginService();
        if (loginService.isLogin()) {
            //  当前已登录
            // 检测是否有 vpn 环境
            // 当前是网络已打开，但是 VPN 是关闭的，恢复展示当前的状态
            if (checkHasVPN() && !vpnTipsShowedInOneDay()) {
                setLoginState(LOGIN_STATE_VPN, false);
            } else if (mPreLoginState == LOGIN_STATE_VPN) {
                changeStateByLoginState(NetworkUtil.isNetworkConnected());
            } else {
                setLoginState(LOGIN_STATE_SUCCESS);
            }
        } else {
            // Refreshes the cached flag so that later network broadcasts are compared with current
            // connectivity.
            mIsNetworkAvailable = NetworkUtil.isNetworkConnected();
            if (!mIsNetworkAvailable) {
                setLoginState(LOGIN_STATE_NO_NET);
            } else {
                if (loginService.isLoggingIn()) {
                    setLoginState(LOGIN_STATE_LOGINING);
                } else {
                    setLoginState(LOGIN_STATE_FAILED);
                    // 登录失败，连接码为 105 时重新登录
                    if (loginWhenLoging && mConnectCode == 105) {
                        HermesLogin.doLogin(getSelfAliId(), null, buildTrackFrom("_Tips_checkStatus"));
                    }
                }
            }
        }
    }


    /**
     * Stores the dismissal time both in the static field and in preferences, so
     * vpnTipsShowedInOneDay suppresses the notice for 24 hours.
     */
    private void closeVPNTips() {
        sLastVpnTipsCloseTime = String.valueOf(System.currentTimeMillis());
        AppCacheSharedPreferences.putCacheString(getContext(), "AscFlutterSharedPreferences", "flutter.vpn_tips_close_time", sLastVpnTipsCloseTime);
        mIvCloseTips.setVisibility(GONE);
        setVisibility(GONE);
        ImUtils.monitorUT("ImLoginTipsCloseVPN", new TrackMap("selfId", getSelfAliId()));
    }

    /**
     * Returns the explicit id when one is set. Otherwise the buyer app falls back to the member
     * service's current account and caches it. The seller app instead logs a monitor event and, in
     * debug builds, throws; in other builds it returns null.
     */
    @Nullable
    private String getSelfAliId() {
        if (!TextUtils.isEmpty(mSelfAliId)) {
            return mSelfAliId;
        }
        if (ImUtils.buyerApp()) {
            MemberInterface memberService = MemberInterface.getInstance();
            mSelfAliId = memberService.getCurrentAccountAlid();
        } else {
            ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "ImLoginFailedTipsNotSetIdForSeller").addMap("trackFrom", mImTrackFrom));
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("you should set selfAliId for sellerApp. trackFrom=" + mImTrackFrom);
            }
        }
        return mSelfAliId;
    }

    /**
     * The inflated content starts hidden. Both the close icon and the whole view send clicks to
     * onClick.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_im_login_tips, this);
        mConnectingView = findViewById(R.id.id_view_login_tips_connecting);
        mFailedText = findViewById(R.id.id_tv_login_tips_failed);
        mIvCloseTips = findViewById(R.id.id_iv_tips_close);
        mIvCloseTips.setOnClickListener(this);
        setOnClickListener(this);
        setVisibility(GONE);
    }


    /**
     * Switches to connecting only when HermesLogin accepted the request. Any exception is printed
     * and reported rather than propagated.
     */
    private void loginIMOnly(boolean showConnectingAsf, TrackFrom trackFrom) {
        try {
            boolean doLogin = HermesLogin.doLogin(getSelfAliId(), null, trackFrom);
            if (doLogin) {
                setLoginState(LOGIN_STATE_LOGINING, showConnectingAsf);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "ImLoginFailedTipsLoginIMOnly2").addMap(trackFrom).addMap("error", e.getMessage()));
        }
    }

    /**
     * Acts only when a member account is signed in: it logs that account out and opens the sign-in
     * page.
     */
    private void reMemberSign() {
        MemberInterface memberService = MemberInterface.getInstance();
        if (memberService.hasAccountLogin()) {
            memberService.logout(getContext());
            memberService.startMemberSignInPage(getContext());
        }
    }

    /**
     * Registers at most one connectivity receiver, on the application context. It stays registered
     * until unregisterCommonBroadcastReceiver runs.
     */
    private void registerCommonBroadcastReceiver() {
        if (null != mBroadcastReceiver) {
            return;
        }
        Context appContext = SourcingBase.getInstance().getApplicationContext();
        if (null != appContext) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        notifyNetworkChanged();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Shared by the no-network, proxy and failure states. Only the proxy notice passes showClose
     * as true.
     */
    private void showTips(CharSequence tvTip, boolean showClose) {
        mIvCloseTips.setVisibility(showClose ? VISIBLE : GONE);
        mFailedText.setVisibility(VISIBLE);
        mFailedText.setText(tvTip);
        setVisibility(VISIBLE);
    }



    private void unregisterCommonBroadcastReceiver() {
        if (null != mBroadcastReceiver) {
            Context appContext = SourcingBase.getInstance().getApplicationContext();
            appContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * True when the stored close time is within the last 24 hours, which is 86,400,000 ms. Text
     * that cannot be parsed leaves time at 0, so the difference far exceeds the window and the
     * notice shows again.
     */
    private boolean vpnTipsShowedInOneDay() {
        if (sLastVpnTipsCloseTime == null) {
            sLastVpnTipsCloseTime = AppCacheSharedPreferences.getCacheString(getContext(), "AscFlutterSharedPreferences", "flutter.vpn_tips_close_time");
        }
        if (TextUtils.isEmpty(sLastVpnTipsCloseTime)) {
            return false;
        }
        long time = 0;
        try {
            time = Long.parseLong(sLastVpnTipsCloseTime);
        } catch (NumberFormatException ignore) {

        }
        return System.currentTimeMillis() - time <= 24 * 60 * 60 * 1000;
    }

    /**
     * The close icon dismisses the proxy notice. Any other tap starts a login and reports the
     * current disconnect code and the logging-in flag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_iv_tips_close) {
            closeVPNTips();
        } else {
            clickToLoginIm(buildTrackFrom("_Tips_Click"));
            TrackMap trackMap = new TrackMap("errCode", mConnectCode);
            trackMap.addMap("logining", ImEngine.withAliId(getSelfAliId()).getLoginService().isLoggingIn());
            BusinessTrackInterface.getInstance().onCustomEvent("ClickReconnect", trackMap);
        }
    }

    private void clickToLoginIm(TrackFrom trackFrom) {
        loginIm(getSelfAliId(), true, trackFrom);
    }

    /**
     * Stores the code for the failure text. Code 106 leaves the current banner in place instead of
     * switching to failure. The connecting timer is cleared either way.
     */
    @Override
    public void onDisconnect(int errorCode, String errorInfo, int channel) {
        mConnectCode = errorCode;
        if (errorCode != 106) {
            setLoginState(LOGIN_STATE_FAILED);
        }
        mConnectingTimeCost = 0;
    }

    /**
     * Reports how long reconnecting took. For example, a first onReConnecting at 10,000 ms elapsed
     * and a reconnect at 12,500 ms logs 2500. Nothing is logged when no timing was started.
     */
    @Override
    public void onReConnected(int i) {
        mConnectCode = 0;
        long consumed = 0;
        if (mConnectingTimeCost > 0) {
            consumed = SystemClock.elapsedRealtime() - mConnectingTimeCost;
        }
        mConnectingTimeCost = 0;
        setLoginState(LOGIN_STATE_SUCCESS);
        if (consumed > 0) {
            ImUtils.monitorUT("ASCOpenIMConnecting", new TrackMap("connectingTime", String.valueOf(consumed)));
        }
    }

    /**
     * Only the first event starts timing, so repeated reconnecting events do not reset it.
     */
    @Override
    public void onReConnecting(int i) {
        if (mConnectingTimeCost == 0) {
            mConnectingTimeCost = SystemClock.elapsedRealtime();
        }
        if (mIsNetworkAvailable) {
            setLoginState(LOGIN_STATE_LOGINING, mShowConnecting);
        }
    }

    /**
     * The instanceof filter skips changes that arrive here from ancestor views.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView instanceof ImLoginFailedTipsView) {
            final boolean show = visibility == VISIBLE;
            if (null != mOnShowHideListener) {
                mOnShowHideListener.onLoginTipsShow(show);
            }
        }
    }

    /**
     * 当前发生网络变化时回调
     */
    public void notifyNetworkChanged() {
        // Returns early on broadcasts that do not flip connectivity, so repeated connectivity
        // actions do not re-render.
        final boolean tmp = mIsNetworkAvailable;
        final boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        if (tmp == isNetworkConnected) {
            return;
        }
        mIsNetworkAvailable = isNetworkConnected;
        changeStateByLoginState(isNetworkConnected);
    }

    /**
     * Counterpart of setContextOnResume: detaches the connection listener and the receiver.
     */
    public void setContextOnPause() {
        ImEngine.withAliId(getSelfAliId()).getLoginService().unregisterConnectionListener(this);
        unregisterCommonBroadcastReceiver();
    }

    /**
     * Attaches the listener and the receiver, then syncs the banner straight away with an
     * automatic retry allowed.
     */
    public void setContextOnResume() {
        ImEngine.withAliId(getSelfAliId()).getLoginService().registerConnectionListener(this);
        registerCommonBroadcastReceiver();
        checkImSignInStatus(true);
    }

    /**
     * This public form always lets the connecting spinner show.
     */
    public void setLoginState(int loginState) {
        setLoginState(loginState, true);
    }

    public void setOnShowHideListener(final OnShowHideListener listener) {
        mOnShowHideListener = listener;
    }

    public void setSelfInfo(String selfAliId) {
        if (!TextUtils.equals(mSelfAliId, selfAliId)) {
            mSelfAliId = selfAliId;
        }
        if (ImLog.debug()) {
            ImLog.dLogin("ImLoginFailedTipsView", "selfAliId=" + mSelfAliId);
        }
    }

    public void setShowConnecting(boolean showConnecting) {
        mShowConnecting = showConnecting;
    }

    /**
     * Records the id first. With no network, only an error toast is shown. If the account is
     * signed in and the last code is not 107, only IM logs in again. Otherwise the foreground
     * account (always the case in the buyer app) is sent to sign-in, after a logout when the code
     * is 107, and any other account just gets a no-connection toast.
     */
    public void loginIm(String selfAliId, boolean showConnectingAsf, TrackFrom trackFrom) {
        mSelfAliId = selfAliId;
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToastMessage(getContext(), getContext().getString(R.string.common_error), Toast.LENGTH_LONG);
            return;
        }
        boolean hasForbidden = mConnectCode == 107;
        boolean foreAccount = false;
        MemberInterface memberService = MemberInterface.getInstance();
        if (memberService.isAccountLogin(selfAliId) && !hasForbidden) {
            loginIMOnly(showConnectingAsf, trackFrom);
        } else {
            foreAccount = ImUtils.buyerApp() || TextUtils.equals(selfAliId, memberService.getCurrentAccountAlid());
            if (foreAccount) {
                if (hasForbidden) {
                    memberService.logout(getContext());
                }
                memberService.startMemberSignInPage(getContext());
            } else {
                ToastUtil.showToastMessage(getContext(), R.string.messenger_noConnection);
            }
            ImUtils.monitorUT("ImLoginFailedTipsStartMemberSign",
                    new TrackMap("selfAliId", getSelfAliId())
                            .addMap(trackFrom)
                            .addMap("showConnecting", showConnectingAsf)
                            .addMap("hasForbidden", hasForbidden)
                            .addMap("foreAccount", foreAccount)
            );
        }
    }

    private boolean hasAccount() {
        return MemberInterface.getInstance().isAccountLogin(getSelfAliId());
    }

    public void setImTrackFrom(String imTrackFrom) {
        mImTrackFrom = imTrackFrom;
    }

    /**
     * Codes 102 to 105 get highlighted text. Code 107 runs the sign-in callback and leaves the
     * reason empty, so it falls back to the common text formatted with 107. Other codes are
     * formatted directly with their number.
     */
    @VisibleForTesting
    public CharSequence getAtmLoginFailedReason(final Context context, int errorCode, AFunc finalMemberSign) {
        CharSequence reason = null;
        switch (errorCode) {
            case 102:
            case 103:
            case 104:
            case 105:
                reason = getHighLightFailedReason(context, errorCode);
                break;
            case 107:
                finalMemberSign.call();
                break;
            default:
                reason = String.format(context.getString(R.string.LOGON_FAIL_COMMON), String.valueOf(errorCode));
                break;
        }
        if (TextUtils.isEmpty(reason)) {
            if (errorCode == 0) {
                reason = context.getString(R.string.LOGON_FAIL_COMMON_PAAS);
                String selfAliId = getSelfAliId();
                ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "getAtmLoginFailedReason").addMap("selfAliId", selfAliId == null ? "NULL" : selfAliId).addMap("isLogin", ImEngine.withAliId(getSelfAliId()).getLoginService().isLogin()));
            } else {
                reason = String.format(context.getString(R.string.LOGON_FAIL_COMMON), String.valueOf(errorCode));
            }
        }
        return reason;
    }

    @VisibleForTesting
    public SpannableStringBuilder getHighLightFailedReason(Context context, int connectCode) {
        String reason;
        if (connectCode == 103
                || connectCode == 102
                || connectCode == 104) {
            reason = context.getString(R.string.messenger_noConnection);
        } else {
            reason = context.getString(R.string.messenger_notsignin);
        }
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(reason);
        String clickText = context.getString(R.string.messenger_noConnection_hightlight);
        int index = reason.indexOf(clickText);
        if (index >= 0) {
            spannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_B1_6)), index, index + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableBuilder;
    }

    /**
     * Does nothing when the layout has no view with that id.
     */
    public void setTipsBackgroundColor(@ColorInt int color) {
        View tipsLayout = findViewById(R.id.id_view_login_tips_failed);
        if (tipsLayout != null) {
            tipsLayout.setBackgroundColor(color);
        }
    }

    /**
     * Drops a repeat of the last state, then posts a render task in place of any pending one. The
     * task reads mConnectCode and mShowConnecting when it runs, not when it is posted.
     */
    private void setLoginState(final int loginState, final boolean showConnectingAsf) {
        if (loginState == mPreLoginState) {
            return;
        }
        mPreLoginState = loginState;
        if (null == mHandler) {
            Handler h = getHandler();
            mHandler = null == h ? new Handler(Looper.getMainLooper()) : h;
        }
        if (null != mPreviousRunnable) {
            // Failures while removing the old task are ignored, so the new state is still posted.
            try {
                mHandler.removeCallbacks(mPreviousRunnable);
            } catch (Throwable ignored) {
            }
        }
        mPreviousRunnable = new Runnable() {
            @Override
            public void run() {
                if (loginState == LOGIN_STATE_LOGINING) {
                    if (mShowConnecting || showConnectingAsf) {
                        mConnectingView.setVisibility(VISIBLE);
                        mFailedText.setVisibility(GONE);
                        mIvCloseTips.setVisibility(GONE);
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                } else if (loginState == LOGIN_STATE_SUCCESS) {
                    setVisibility(GONE);
                } else if (loginState == LOGIN_STATE_NO_NET) {
                    mConnectingView.setVisibility(GONE);
                    showTips(getResources().getString(R.string.messenger_networknot), false);
                } else if (loginState == LOGIN_STATE_VPN) {
                    showTips(getResources().getString(R.string.im_connect_tips_vpn), true);
                } else {
                    int errorCode = mConnectCode;
                    // 未知错误码时直接重新登录
                    if (errorCode == -10000 && mIsNetworkAvailable && hasAccount()) {
                        mConnectingView.setVisibility(VISIBLE);
                        mFailedText.setVisibility(GONE);
                        mIvCloseTips.setVisibility(GONE);
                        setVisibility(VISIBLE);
                        loginIMOnly(showConnectingAsf, buildTrackFrom("_Tips_UNKNOWN_CODE"));
                    } else {
                        mConnectingView.setVisibility(GONE);
                        // reMemberSign is passed in so that code 107 can send the user to the
                        // sign-in page.
                        CharSequence reason = getAtmLoginFailedReason(getContext(), errorCode, () -> reMemberSign());
                        showTips(reason, false);
                    }
                }
            }
        };
        mHandler.post(mPreviousRunnable);
    }

}
