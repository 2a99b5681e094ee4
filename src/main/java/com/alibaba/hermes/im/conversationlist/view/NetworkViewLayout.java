/*
 * Shows or hides a tip bar according to network connectivity and the IM login state of one
 * account. A host calls setContextOnResume to register for connection callbacks and connectivity
 * broadcasts and to sync the bar, and setContextOnPause to drop both. Connection callbacks,
 * broadcasts, clicks and the resume check all lead into setLoginState, which ignores a repeat of
 * the last state and posts one runnable that picks the text, icon and visibility. The last
 * disconnect code chooses the failure text and the retry path. Subclasses inflate the layout, draw
 * the tip, word the highlighted failure reasons and decide whether a VPN tip applies.
 */
package com.alibaba.hermes.im.conversationlist.view;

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
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.login.HermesLogin;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public abstract class NetworkViewLayout extends LinearLayout
               implements View.OnClickListener, ImConnectionListener {
    /**
     * Drawable resource id from the drawId attribute, or 0 when the attribute is absent;
     * subclasses apply it only when greater than zero.
     */
    public int imageId  ;

    /**
     * String resource id from the networkStringId attribute, 0 when absent.
     */
    public int textId   ;

    /**
     * Bound by the subclass in initView; showTips writes into this view and ivSrc.
     */
    public TextView  tvName ;

    public ImageView ivSrc  ;

    /** 网络连接变化的接收器 */
    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Last connectivity seen; starts true and is refreshed only by notifyNetworkChanged and by the
     * not-logged-in path of checkImSignInStatus, so other callbacks read this cached value.
     */
    private boolean mIsNetworkAvailable = true;

    /**
     * Prefix for tracking sources; when unset, buildTrackFrom fills it with the context's simple
     * class name.
     */
    private String mImTrackFrom;

    /**
     * Last code from onDisconnect, starting at 100 and set to 0 by onReConnected; 105, 106, 107
     * and -10000 select special paths elsewhere.
     */
    private int mConnectCode = 100;

    private String mSelfAliId;

    private Handler mHandler = null;

    /**
     * Pending UI update; each new state cancels it so only the latest state is drawn.
     */
    private Runnable mPreviousRunnable = null;

    /**
     * Starts true; while logging in, the bar shows when this or the caller's flag is set.
     */
    private boolean mShowConnecting = true;

    /**
     * Last state passed to setLoginState, used to drop repeats; it starts at PRE_LOGIN_STATE_DEF,
     * so a first call with that state does nothing.
     */
    private NetworkStatus mPreLoginState = NetworkStatus.PRE_LOGIN_STATE_DEF;

    private IMConnectVisiblityChangeListener imConnectVisiblityChangeListener;

    /**
     * elapsedRealtime when reconnecting began, or 0 when no attempt is being timed.
     */
    private long mConnectingTimeCost = 0L;

    /**
     * Cached preference string shared by all instances; it is read again only while still null, so
     * once a value is loaded later changes to the preference are not picked up.
     */
    private static String sLastVpnTipsCloseTime = null;

    /**
     * Example: with mImTrackFrom unset and a context of class ChatActivity, the first call caches
     * "ChatActivity" and returns a TrackFrom of "ChatActivity_Tips_checkStatus"; later calls reuse
     * that prefix.
     */
    private TrackFrom buildTrackFrom(String from) {
        if (!TextUtils.isEmpty(mImTrackFrom)) {
            return new TrackFrom(mImTrackFrom + from);
        }
        Context context = getContext();
        if (null != context) {
            mImTrackFrom = context.getClass().getSimpleName();
            return new TrackFrom(mImTrackFrom + from);
        }
        return new TrackFrom(from);
    }

    public abstract SpannableStringBuilder getHighLightFailedReason(Context context, int connectCode);

    /**
     * 是否检测到VPN代理，检测到时给出VPN提示.
     */
    public abstract boolean checkHasVPN();

    /** 设置自身用户ID
     *
     * @param selfAliId String */
    public void setSelfInfo(String selfAliId) {
        if (!TextUtils.equals(selfAliId, mSelfAliId)) {
            mSelfAliId = selfAliId;
        }
        if (ImLog.debug()) {
            ImLog.dLogin("CLNetworkViewLayout", "selfAliId=" + selfAliId);
        }
    }

    /**
     * Falls back to the currently logged-in member account when no id was set, so every IM service
     * lookup below targets that account.
     */
    private String getSelfAliId() {
        return TextUtils.isEmpty(mSelfAliId) ? MemberInterface.getInstance()
                                                              .getCurrentAccountAlid() : mSelfAliId;
    }

    private boolean hasAccount(){
        return MemberInterface.getInstance()
                .isAccountLogin(getSelfAliId());
    }

    /** 当前连接状态 */
    public enum NetworkStatus {
        NETWORK_NOT_AVAILABLE,      //断网
        LOGIN_STATE_LOGINING,       //登录中
        LOGIN_STATE_SUCCESS,        //登录成功
        LOGIN_STATE_FAILED,         //登录失败
        LOGIN_STATE_VPN,            //VPN
        PRE_LOGIN_STATE_DEF         //默认，用来处理连接状态变化
    }

    /**
     * Unlike the attribute constructor, this one neither reads the styled attributes nor calls
     * initView, so imageId, textId, tvName and ivSrc keep their defaults.
     */
    public NetworkViewLayout(Context context) {
        super(context);
    }

    public NetworkViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, which uses imageId and textId.
        init(context, attrs);
        initView(context);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Missing attributes yield 0; the TypedArray is recycled right after because it is a
        // pooled object.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetworkViewLayout, 0, 0);
        imageId = ta.getResourceId(R.styleable.NetworkViewLayout_drawId, 0);
        textId = ta.getResourceId(R.styleable.NetworkViewLayout_networkStringId, 0);
        ta.recycle();
    }

    /**
     * imageId 图片资源id
     * textId 文字提示id
     * */
    public abstract void initView(Context context);

    /**
     * Both this and setContextOnResume look up the login service by the id current at call time,
     * so keep the id stable between the pair.
     */
    public void setContextOnPause() {
        ImEngine.withAliId(getSelfAliId()).getLoginService().unregisterConnectionListener(this);
        unregisterCommonBroadcastReceiver();
    }

    public  void setContextOnResume() {
        ImEngine.withAliId(getSelfAliId()).getLoginService().registerConnectionListener(this);
        registerCommonBroadcastReceiver();
        // Syncs the bar with the present state; passing true allows the automatic login for code
        // 105.
        checkImSignInStatus(true);
    }

    /**
     * tips 提示文字
     * resId 图片资源id
     * */
    public abstract void showTips(CharSequence tips, int resId);

    private  void checkImSignInStatus(boolean needSignIn) {
        final ImLoginService loginService = ImEngine.withAliId(getSelfAliId()).getLoginService();
        if (loginService.isLogin()) {
            // A detected proxy shows the VPN tip unless the tip was closed within the last 24
            // hours.
            if (checkHasVPN() && !vpnTipsShowedInOneDay()) {
                setLoginState(NetworkStatus.LOGIN_STATE_VPN, false);
            } else if(mPreLoginState == NetworkStatus.LOGIN_STATE_VPN){
                changeStateByLoginState(NetworkUtil.isNetworkConnected());
            } else {
                setLoginState(NetworkStatus.LOGIN_STATE_SUCCESS);
            }
        } else {
            // Refreshes the cached flag here because otherwise only notifyNetworkChanged updates
            // it.
            mIsNetworkAvailable = NetworkUtil.isNetworkConnected();
            if (!mIsNetworkAvailable) {
                setLoginState(NetworkStatus.NETWORK_NOT_AVAILABLE);
            } else {
                if (loginService.isLoggingIn()) {
                    setLoginState(NetworkStatus.LOGIN_STATE_LOGINING);
                } else {
                    setLoginState(NetworkStatus.LOGIN_STATE_FAILED);
                    // The login for code 105 starts within this call, while the failure tip is
                    // drawn later by the posted runnable; only the resume path passes true.
                    if (needSignIn && mConnectCode == 105) {
                        HermesLogin.doLogin(getSelfAliId(), null, buildTrackFrom("_Tips_checkStatus"));
                    }
                }
            }
        }
    }

    /**
     * Online and logged in gives SUCCESS, online and logging in gives LOGINING, online otherwise
     * FAILED, and offline gives NETWORK_NOT_AVAILABLE.
     */
    private void changeStateByLoginState(boolean isNetConnect){
        if(isNetConnect){
            ImLoginService loginService = ImEngine.withAliId(getSelfAliId()).getLoginService();
            if (loginService.isLogin()) {//登录成功
                setLoginState(NetworkStatus.LOGIN_STATE_SUCCESS);
            } else if (loginService.isLoggingIn()) {//登录中
                setLoginState(NetworkStatus.LOGIN_STATE_LOGINING, mShowConnecting);
            }else {//登录失败
                setLoginState(NetworkStatus.LOGIN_STATE_FAILED);
            }
        }else {//网络断开
            setLoginState(NetworkStatus.NETWORK_NOT_AVAILABLE);
        }
    }

    /**
     * Called by the connectivity receiver; acts only when connectivity flips, e.g. cached true and
     * now false gives NETWORK_NOT_AVAILABLE, while repeated broadcasts with no change are ignored.
     */
    public void notifyNetworkChanged() {
        boolean nowNetworkStatus = mIsNetworkAvailable;
        boolean newNetworkStatus = NetworkUtil.isNetworkConnected();
        if(nowNetworkStatus == newNetworkStatus){//网络状态无变化
            return;
        }
        mIsNetworkAvailable = newNetworkStatus;

        changeStateByLoginState(newNetworkStatus);
    }

    public void loginIm(String selfAliId, boolean showConnecting, TrackFrom from) {
        // Stored before the network check, so even an offline attempt changes which account later
        // lookups use.
        mSelfAliId = selfAliId;
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToastMessage(
                    getContext(),
                    getContext().getString(R.string.common_error),
                    1
            );
            return;
        }

        // Code 107 forces the member sign-in route even when the account is logged in.
        boolean hasForbidden = mConnectCode == 107;
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface.isAccountLogin(selfAliId) && !hasForbidden) {
            loginIMOnly(showConnecting, from);
        } else {
            // Only in the buyer app or for the current member account does the user reach the
            // sign-in page; other accounts just get a toast.
            boolean foreAccount = ImUtils.buyerApp() || TextUtils.equals(selfAliId, memberInterface.getCurrentAccountAlid());
            if(foreAccount) {
                if (hasForbidden) {
                    // Logs out first so the sign-in page starts from a signed-out member.
                    memberInterface.logout(getContext());
                }
                memberInterface.startMemberSignInPage(getContext());
            } else {
                ToastUtil.showToastMessage(
                        getContext(),
                        R.string.messenger_noConnection
                );
            }
            // Recorded for both the sign-in and the toast outcomes.
            ImUtils.monitorUT("ImLoginFailedTipsStartMemberSign",
                    new TrackMap("selfAliId", getSelfAliId())
                            .addMap(from)
                            .addMap("showConnecting", showConnecting)
                            .addMap("hasForbidden", hasForbidden)
                            .addMap("foreAccount", foreAccount));
        }
    }

    /**
     * Moves to LOGINING only when doLogin returns true; a false result or an exception leaves the
     * bar as it is, the exception being reported through a monitor event.
     */
    private void loginIMOnly(boolean showConnecting, TrackFrom from) {
        try {
            if (HermesLogin.doLogin(getSelfAliId(), null, from)) {
                setLoginState(NetworkStatus.LOGIN_STATE_LOGINING, showConnecting);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "ImLoginFailedTipsLoginIMOnly2")
                    .addMap(from)
                    .addMap("error", e.getMessage()));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the bar retries the login for the current account.
        loginIm(getSelfAliId(), true, buildTrackFrom("_Login_Tips_Click"));
        // 重连点击埋点
        TrackMap trackMap = new TrackMap("errCode",mConnectCode);
        // Read after loginIm, so the flag reflects the state after this click's attempt.
        trackMap.addMap("logining",ImEngine.withAliId(getSelfAliId()).getLoginService().isLoggingIn());
        BusinessTrackInterface.getInstance().onCustomEvent("CLLoginClickReconnect",trackMap);
    }

    @Override
    public void onReConnecting(int errCode) {
        // Timing starts at the first reconnect attempt only; later attempts keep the original
        // start.
        if (mConnectingTimeCost == 0) {
            mConnectingTimeCost = SystemClock.elapsedRealtime();
        }
        // When offline, the offline tip is left in place instead of switching to connecting.
        if (mIsNetworkAvailable) {
            setLoginState(NetworkStatus.LOGIN_STATE_LOGINING, mShowConnecting);
            return;
        }
    }

    @Override
    public void onReConnected(int errCode) {
        mConnectCode = 0;
        // Example: reconnecting began at 10000 ms and this runs at 12500 ms, so 2500 is reported;
        // with no recorded start nothing is reported.
        long consumedTime = (mConnectingTimeCost > 0) ?
                (SystemClock.elapsedRealtime() - mConnectingTimeCost) : 0;
        mConnectingTimeCost = 0;
        setLoginState(NetworkStatus.LOGIN_STATE_SUCCESS);
        if (consumedTime > 0) {
            ImUtils.monitorUT("CLLoginConnecting", new TrackMap("connectingTime", String.valueOf(consumedTime)));
        }
    }

    @Override
    public void onDisconnect(int errCode, String errInfo, int ticks) {
        mConnectCode = errCode;

        // Code 106 moves to PRE_LOGIN_STATE_DEF, which the runnable draws through the same failure
        // branch as FAILED; if the state already is PRE_LOGIN_STATE_DEF the call is dropped and
        // nothing is drawn.
        if(mConnectCode != 106){
            setLoginState(NetworkStatus.LOGIN_STATE_FAILED);
        } else {
            setLoginState(NetworkStatus.PRE_LOGIN_STATE_DEF);
        }
        // The next reconnect attempt then starts a fresh timing.
        mConnectingTimeCost = 0;
    }

    /**
     * Same as {@link #setLoginState(NetworkStatus, boolean)} without forcing the connecting tip:
     * while logging in, the bar shows only if mShowConnecting is on.
     */
    private void setLoginState(NetworkStatus state) {
        setLoginState(state, false);
    }

    /** 控制提示条的显示和隐藏
     *
     * @param state NetworkStatus */
    private void setLoginState(NetworkStatus state, boolean showConnecting) {
        // Repeats are dropped even if showConnecting differs, so LOGINING with a new flag does not
        // redraw.
        if(state == mPreLoginState){
            return;
        }
        mPreLoginState = state;
        // Uses the view's own handler when attached, otherwise one on the main looper, so the UI
        // work runs on the main thread.
        if (mHandler == null) {
            Handler handler = getHandler();
            mHandler = (handler==null) ? new Handler(Looper.getMainLooper()) : handler;
        }

        // Cancels a not-yet-run update, so a quick sequence such as LOGINING then SUCCESS draws
        // only SUCCESS.
        if(mPreviousRunnable != null) {
            try {
                mHandler.removeCallbacks(mPreviousRunnable);
            } catch (Throwable t) {
            }
        }
        mPreviousRunnable = new Runnable() {
            @Override
            public void run() {
                // state and showConnecting are fixed when posted, but mConnectCode,
                // mIsNetworkAvailable and mShowConnecting are read when the runnable runs.
                if (state == NetworkStatus.LOGIN_STATE_LOGINING) {
                    if (mShowConnecting || showConnecting){
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                } else if (NetworkStatus.LOGIN_STATE_SUCCESS == state) {
                    setVisibility(GONE);
                } else if (NetworkStatus.NETWORK_NOT_AVAILABLE == state) {
                    showTips(getResources().getString(R.string.messenger_networknot),
                            ImUtils.buyerApp() ? R.drawable.cl_wifi_off : R.drawable.ic_hermes_network_tips);
                } else if (NetworkStatus.LOGIN_STATE_VPN == state) {
                    showTips(getResources().getString(R.string.im_connect_tips_vpn),
                            ImUtils.buyerApp() ? R.drawable.cl_wifi_off : R.drawable.ic_hermes_network_tips);
                } else {
                    // Reached for FAILED and PRE_LOGIN_STATE_DEF; code -10000 with network and a
                    // logged-in member account retries the IM login instead of showing a failure,
                    // and that retry can post LOGINING.
                    if(mConnectCode == -10000
                            && mIsNetworkAvailable
                            && hasAccount()){//没有连接码说明网络正常但是没登录
                        setVisibility(VISIBLE);
                        loginIMOnly(showConnecting,buildTrackFrom("_Tips_UNKNOWN_CODE"));
                    }else{
                        // For code 107 the lookup runs reMemberSign, so building this text may log
                        // the member out and open the sign-in page.
                        CharSequence failedReason = getAtmLoginFailedReason(getContext(), mConnectCode,()->{
                            reMemberSign();
                        });
                        showTips(failedReason,
                                ImUtils.buyerApp() ? R.drawable.cl_wifi_info : R.drawable.ic_hermes_network_tips);
                    }
                }
            }
        };

        mHandler.post(mPreviousRunnable);
    }

    /**
     * Does nothing when no member account is logged in.
     */
    private void reMemberSign(){
        MemberInterface memberInterface = MemberInterface.getInstance();
        if(memberInterface.hasAccountLogin()) {
            memberInterface.logout(getContext());
            memberInterface.startMemberSignInPage(getContext());
        }
    }

    /**
     * A receiver already registered is kept. It uses the application context, so it lives until
     * unregistered rather than with an activity; a null context registers nothing.
     */
    private void registerCommonBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            return;
        }

        Context context = SourcingBase.getInstance().getApplicationContext();
        if (context != null) {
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

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void unregisterCommonBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            SourcingBase.getInstance().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
            // Clearing the field lets a later resume register again.
            mBroadcastReceiver = null;
        }
    }

    public void setImTrackFrom(String imTrackFrom) {
        this.mImTrackFrom = imTrackFrom;
    }

    @Override
    public void setVisibility(int visibility) {
        // Reports each change together with mPreLoginState when a listener is set; during
        // construction none is set yet.
        super.setVisibility(visibility);
        if (imConnectVisiblityChangeListener != null) {
            imConnectVisiblityChangeListener.onVisibilityChange(visibility, mPreLoginState);
        }
    }

    public interface IMConnectVisiblityChangeListener{
        void onVisibilityChange(int visible, NetworkStatus preLoginState);
    }

    /**
     * Sets the dedupe state without drawing anything; for example setting PRE_LOGIN_STATE_DEF lets
     * the next setLoginState with the earlier state redraw it.
     */
    public void setmPreLoginState(NetworkStatus state){
        mPreLoginState = state;
    }

    public void setImConnectVisiblityChangeListener(IMConnectVisiblityChangeListener listener){
        this.imConnectVisiblityChangeListener = listener;
    }

    public void setSelfAliId(String selfAliId) {
        mSelfAliId = selfAliId;
    }

    /**
     * Codes 102 to 105 use the subclass's highlighted text, 107 triggers reSign and leaves the
     * reason empty, and any other code uses LOGON_FAIL_COMMON formatted with the code.
     */
    public CharSequence getAtmLoginFailedReason(Context context, int retCode, AFunc reSign) {
        CharSequence reason = null;
        switch (retCode) {
            case 102:
            case 103:
            case 104:
            case 105:
                reason = getHighLightFailedReason(context, retCode);
                break;
            case 107:
                reSign.call();
                break;
            default:
                reason = String.format(context.getString(R.string.LOGON_FAIL_COMMON), String.valueOf(retCode));
                break;
        }
        // Empty-reason fallback: for 107 the result is LOGON_FAIL_COMMON formatted with "107", and
        // the same applies when a subclass returns empty text.
        if (TextUtils.isEmpty(reason)) {
            // Code 0 gets the LOGON_FAIL_COMMON_PAAS text and a monitor event carrying the id, or
            // "NULL", and the login flag.
            if (retCode == 0) {
                reason = context.getString(R.string.LOGON_FAIL_COMMON_PAAS);
                String selfAliId = getSelfAliId();
                ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "getAtmLoginFailedReason").addMap("selfAliId", selfAliId == null ? "NULL" : selfAliId).addMap("isLogin", ImEngine.withAliId(getSelfAliId()).getLoginService().isLogin()));
            } else {
                reason = String.format(context.getString(R.string.LOGON_FAIL_COMMON), String.valueOf(retCode));
            }
        }
        return reason;
    }


    /**
     * True when the stored close time is within 24 hours (86,400,000 ms) of now; an empty value
     * gives false.
     */
    private boolean vpnTipsShowedInOneDay() {
        if (sLastVpnTipsCloseTime == null) {
            sLastVpnTipsCloseTime = AppCacheSharedPreferences.getCacheString(getContext(), "AscFlutterSharedPreferences", "flutter.vpn_tips_close_time");
        }
        if (TextUtils.isEmpty(sLastVpnTipsCloseTime)) {
            return false;
        } else {
            long lastCloseTime;
            try {
                lastCloseTime = Long.parseLong(sLastVpnTipsCloseTime);
            } catch (NumberFormatException nfe) {
                // An unparsable value counts as time 0, which is always more than a day ago, so
                // the tip may show.
                lastCloseTime = 0L;
            }
            return (System.currentTimeMillis() - lastCloseTime <= 24 * 60 * 60 * 1000L);
        }
    }
}
