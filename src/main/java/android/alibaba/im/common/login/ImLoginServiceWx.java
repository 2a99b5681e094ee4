/*
 * Logs one engine in to the IM context, first through a stored wx token and otherwise through a
 * fresh havana token fetched from an IHavanaToken provider. login checks the input, refuses to
 * start while an attempt runs or a session exists, registers connection and push listeners and
 * starts timing probes. The context reports back through onSuccess and onError on this object.
 * onError decides whether to stop, clear a stale token or retry through fetchHavanaToken, and
 * onErrorEnd closes a failed attempt. The fields mLogining, mRetryCount and mLoginType carry state
 * between these callbacks, and each outcome is sent as a monitoring event.
 */
package android.alibaba.im.common.login;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImContextWx;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The service is also the ImLoginCallback handed to the context, so login results come back to
 * onSuccess and onError below.
 */
public class ImLoginServiceWx implements ImLoginService, ImLoginCallback {
    private static final String TAG = "ImLoginService";

    /**
     * Error code of the ImException built in onHavanaTokenFailed, so a failed token fetch enters
     * onError like a failed IM login and can be retried.
     */
    public static final int HAVANA_LOGIN_FAILED = 101;
    /**
     * In onError, a wx token failure with this code, like one with -10001, keeps the stored wx
     * token instead of clearing it.
     */
    public static final int DISCONNECT_CODE_TIMEOUT = -2;//用户登录超时
    /**
     * Used by onError when the Throwable is not an ImException; it matches none of the special
     * codes, so the normal retry path follows.
     */
    public static final int IM_LOGIN_UNKNOWN_CODE = -10000;
    /**
     * Limit for mRetryCount: onError retries while the count is below it, so the failure seen at a
     * count of 3 ends the attempt.
     */
    private static final int MAX_RETRY_COUNT = 3;

    public static final String IM_LOGIN_TYPE_WX = "wxToken";
    public static final String IM_LOGIN_TYPE_HAVANA = "havanaToken";

    private final MonitorTrackInterface mMonitorTrackInterface;
    private OnlineImPushListener mOnlineImPushListener;
    private final ImEngine mImEngine;
    private IHavanaToken mIHavanaToken;
    private ImCallback mResultCallback;
    private DefaultImConnectionListener mImConnectionListener;

    private String mLoginId;
    private String mAliId;
    private String mCurrentHavanaToken;
    /**
     * True from the start of an attempt until onSuccess, onErrorEnd or an early stop in onError
     * clears it; while true, login only stores the new arguments.
     */
    private boolean mLogining;
    /**
     * Reset at each login start and by onErrorEnd, set by onSuccess; read by the 60 second probe
     * in trackIMLoginTimeGap.
     */
    private boolean mHasSuccessed;
    /**
     * Not reset when a login starts; only onSuccess and onErrorEnd put it back to zero.
     */
    private int mRetryCount;
    private String mFrom;
    /**
     * Holds IM_LOGIN_TYPE_WX or IM_LOGIN_TYPE_HAVANA for the current step; onError uses it to pick
     * which token to clear.
     */
    private String mLoginType;
    /**
     * Static, so shared by all instances: set by onActivityResumed, then read and zeroed by the
     * next onSuccess or onErrorEnd.
     */
    private static long mResumeRealtime;
    private static String mResumeActName;
    private int mLoginStatus = 0;
    private final List<OnLoginStatusChangeListener> mOnLoginStatusChangeListeners = new ArrayList<OnLoginStatusChangeListener>();
    //打点参数
    private boolean mForegroundStart;

    public ImLoginServiceWx(ImEngine imEngine) {
        mImEngine = imEngine;
        mMonitorTrackInterface = MonitorTrackInterface.getInstance();
    }

    @Override
    public YWIMCore getImCore() {
        ImContextWx imContext = getImContext();
        return imContext.getImCore();
    }

    @Override
    public ImEngine getImEngine() {
        return mImEngine;
    }

    /**
     * Arguments are stored before the in-progress checks, so a call made during a running attempt
     * replaces the callback and from value that attempt reports to, and gets no answer of its own.
     * It also returns silently when the context is already logged in or logging in. With no
     * network the callback gets an error at once. Otherwise it marks the attempt running, asks the
     * context for a wx token login and fetches a havana token only if that was not started.
     */
    @Override
    public synchronized void login(final String loginId, final String aliId, final IHavanaToken havanaToken, String from, final ImCallback resultCallback) {
        if(mImEngine == null || TextUtils.isEmpty(loginId) || havanaToken == null) {
            if(resultCallback != null) {
                resultCallback.onError(new Throwable("not init or loginId or havanaToken is null"), "not init or loginId or havanaToken is null");
            }
            return;
        }
        mLoginId = loginId;
        mAliId = aliId;
        mIHavanaToken = havanaToken;
        mFrom = from;
        mResultCallback = resultCallback;
        if(mLogining) {
            mMonitorTrackInterface.sendCustomEvent("ImLoginPre", new TrackMap("logining", "1").addMap("from", from));
            //正在登录
            return;
        }
        final ImContextWx imContext = getImContext();
        ImService.ImLoginState imLoginState = imContext.getImLoginState();
        if(ImService.ImLoginState.success.equals(imLoginState)) {
            mMonitorTrackInterface.sendCustomEvent("ImLoginPre", new TrackMap("isLogin", "1").addMap("from", from));
            //已经登录成功
            return;
        }
        if(ImService.ImLoginState.logining.equals(imLoginState)) {
            mMonitorTrackInterface.sendCustomEvent("ImLoginPre", new TrackMap("isLogin", "2").addMap("from", from));
            //正在登录
            return;
        }
        if(!NetworkUtil.isNetworkConnected(null)) {
            if(resultCallback != null) {
                resultCallback.onError(new Throwable("NetworkConnected error"), "NetworkConnected error");
            }
            return;
        }
        // Cleared so a failure report of this attempt never reflects a token from an earlier one.
        mCurrentHavanaToken = null;
        mLogining = true;
        // Foreground state at start, reported with both the success and the failure event.
        mForegroundStart = SysUtil.isForeground();
        // Registered before any login call so the listeners are in place when the context
        // connects; the connection listener is reused with the new loginId.
        registerListener(loginId);
        mMonitorTrackInterface.sendCustomEvent("openIMStartLogin", new TrackMap("imChannel", "wx")
                        .addMap("from", mFrom)
                        .addMap("foregroundStart", mForegroundStart)
                        .addMap("launchIcon", launchByIcon())
                );
        if(ImLog.debug()) {
            ImLog.eLogin("openIMStartLogin", "onLoginStart imChannel:wx loginId:"+loginId+" from:"+mFrom);
        }
        // Schedules the 3, 5 and 60 second status probes and resets mHasSuccessed.
        trackIMLoginTimeGap(imContext);
        ImLoginInfo loginInfo = wxTokenLogin(imContext, loginId);
        loginInfo.setFrom(from);
        // When the context took the wx token path, the result arrives later in onSuccess or
        // onError, and onError falls back to a havana token.
        if(loginInfo.isTryWxToken()) {
            //wxToken登录中
            return;
        }
        fetchHavanaToken(havanaToken, loginInfo);
    }

    /**
     * Listeners are removed before logging out, so pushes stop being tracked even if logout fails.
     * On success the caller's callback runs first, then the login status is set to 4 through
     * LoginStatusUtils. An exception while getting the context or starting logout is only printed
     * and the callback is not called.
     */
    @Override
    public void imLogout(final ImCallback callback) {
        unregisterListener();
        try {
            ImContextWx imContext = getImContext();
            imContext.logout(new ImCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (callback != null) {
                        callback.onSuccess(o);
                    }
                    LoginStatusUtils.changeLoginStatus(4, mLoginId, "wx");
                }

                @Override
                public void onError(Throwable e, String s) {
                    if (callback != null) {
                        callback.onError(e, s);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time counts from the start of the whole attempt, imTime from the last IM login call, which
     * onHavanaTokenSuccess moves forward; e.g. begun at 1000 ms, IM login started at 1400 ms,
     * success at 1900 ms gives time 900 and imTime 500.
     */
    @Override
    public void onSuccess(Object o, ImLoginInfo loginInfo) {
        long time0 = SystemClock.elapsedRealtime();
        long time = time0 - loginInfo.getTimeBegin();
        long imTime = time0 - loginInfo.getImTimeBegin();
        mLogining = false;
        mHasSuccessed = true;
        if(mResultCallback != null) {
            mResultCallback.onSuccess(o);
        }
        boolean launchByIcon = launchByIcon();
        TrackMap trackMap = new TrackMap("result", "success");
        // Resume data is added only when the app was not launched from the icon and an activity
        // resumed since the last report; zeroing it afterwards keeps one resume from being
        // reported twice.
        if(!launchByIcon && mResumeRealtime > 0) {
            trackMap.addMap("resume", "1");
            trackMap.addMap("resumeTime", time0 - mResumeRealtime);
            trackMap.addMap("resumeAct", mResumeActName);
        }
        mResumeRealtime = 0;
        mMonitorTrackInterface.sendCustomEvent("openIMLogin", trackMap
                        .addMap("time", time)
                        .addMap("imTime", imTime)
                        .addMap("retryCount", mRetryCount)
                        .addMap("loginType", mLoginType)
                        .addMap("loginId", mLoginId)
                        .addMap("from", mFrom)
                        .addMap("imChannel", "wx")
                        .addMap("doze", SysUtil.userDozeModel())
                        .addMap("foregroundStart", mForegroundStart)
                        .addMap("foreground", SysUtil.isForeground())
                        .addMap("launchIcon", launchByIcon)
        );
        // For icon launches only, checks that the context state agrees with the reported success
        // and sends a mismatch event when it does not.
        if(launchByIcon) {
            ImContextWx imContext = getImContext();
            if(!ImService.ImLoginState.success.equals(imContext.getImLoginState())) {
                mMonitorTrackInterface.sendCustomEvent("openIMStatusNoMatch", new TrackMap("from", mFrom));
            }
        }
        if(ImLog.debug()) {
            ImLog.eLogin(TAG, "openIMLogin success. trackMap=" + trackMap);
        }
        // Reset after the event so that event still shows how many retries were used.
        mRetryCount = 0;
    }

    /**
     * Code 3 ends the attempt at once. With no logged-in account or no network it stops with a
     * callback error but sends no openIMLogin event and leaves mRetryCount as it is. Otherwise it
     * may clear the token of the failed step and retries through a new havana token while the
     * count is below 3. Example: a failed wx token login moves the count to 1, two failed havana
     * steps move it to 3, and the next failure calls onErrorEnd.
     */
    @Override
    public void onError(Throwable e, ImLoginInfo loginInfo) {
        int code = IM_LOGIN_UNKNOWN_CODE;
        if(e instanceof ImException) {
            ImException imException = (ImException) e;
            code = imException.getErrorCode();
        }
        if(code == 3) {
            onErrorEnd(e, loginInfo, code);
            return ;
        }
        String errMsg = loginInfo.getErrorMsg();
        if(mIHavanaToken != null && !mIHavanaToken.hasAccountLogin()) {
            //无用户登录
            mLogining = false;
            if(mResultCallback != null) {
                mResultCallback.onError(e, errMsg);
            }
            mMonitorTrackInterface.sendCustomEvent("ImTryGetHavana", new TrackMap("code", String.valueOf(code))
                            .addMap("error", errMsg)
                            .addMap("case", "NoAccount")
                            .addMap("type", mLoginType)
                            .addMap("from", mFrom)
            );
            return;
        }
        if(!NetworkUtil.isNetworkConnected(null)) {
            //网络问题
            mLogining = false;
            if(mResultCallback != null) {
                mResultCallback.onError(e, errMsg + " Network error");
            }
            mMonitorTrackInterface.sendCustomEvent("ImTryGetHavana", new TrackMap("code", String.valueOf(code))
                            .addMap("error", errMsg)
                            .addMap("case", "NoNet")
                            .addMap("from", mFrom)
            );
            return;
        }
        if(isWxType()) {
            //wxToken登录失败
            long time0 = SystemClock.elapsedRealtime();
            long time = time0 - loginInfo.getTimeBegin();
            long imTime = time0 - loginInfo.getImTimeBegin();
            // Codes -10001 and DISCONNECT_CODE_TIMEOUT keep the stored wx token; any other code
            // overwrites it with an empty string for this loginId.
            boolean clearWxToken = code != -10001
                    && code != DISCONNECT_CODE_TIMEOUT;
            if(clearWxToken) {
                WXUtil.setWXToken(ImUtils.loginId2EnAliIntLongId(mLoginId), "");
            }
            TrackMap trackMap = new TrackMap("result", "failure");
            if(clearWxToken) {
                trackMap.addMap("action", "clearWxToken").addMap("clearId", mLoginId);
            }
            mMonitorTrackInterface.sendCustomEvent("WxTokenLogin", trackMap
                    .addMap("error", errMsg)
                    .addMap("code", code)
                    .addMap("time", time)
                    .addMap("imTime", imTime)
                    .addMap("from", mFrom)
            );
        }
        // Code 2 clears the provider's havana token only when the failed step was a havana login,
        // before the refetch below.
        if(code == 2 && mIHavanaToken != null) {
            if(isHavanaType()) {
                mIHavanaToken.clearHavanaToken();
                long time0 = SystemClock.elapsedRealtime();
                long time = time0 - loginInfo.getTimeBegin();
                long imTime = time0 - loginInfo.getImTimeBegin();
                TrackMap trackMap = new TrackMap("code", String.valueOf(code));
                mMonitorTrackInterface.sendCustomEvent("ImClearHavanaToken", trackMap
                                .addMap("error", errMsg)
                                .addMap("time", time)
                                .addMap("imTime", imTime)
                                .addMap("from", mFrom)
                );
            }
        }
        // The wx step and every havana step share this counter, and token fetch failures count
        // too, since onHavanaTokenFailed also lands here.
        if(mRetryCount < MAX_RETRY_COUNT) {
            mRetryCount ++;
            // 重试前，先获取最新的havanaToken
            fetchHavanaToken(mIHavanaToken, loginInfo);
        }else {
            onErrorEnd(e, loginInfo, code);
        }
    }

    /**
     * Final failure handling: clears the running flag, reports the message stored in loginInfo,
     * sends the failure event with the same timing and resume rules as onSuccess and resets the
     * retry counter. The token itself is never sent, only "***" once one was received.
     */
    private void onErrorEnd(Throwable e, ImLoginInfo loginInfo, int code) {
        long time0 = SystemClock.elapsedRealtime();
        mLogining = false;
        mHasSuccessed = false;
        if(mResultCallback != null) {
            mResultCallback.onError(e, loginInfo.getErrorMsg());
        }
        long time = time0 - loginInfo.getTimeBegin();
        long imTime = time0 - loginInfo.getImTimeBegin();
        boolean launchByIcon = launchByIcon();
        TrackMap trackMap = new TrackMap("result", "failure");
        if(!launchByIcon && mResumeRealtime > 0) {
            trackMap.addMap("resume", "1");
            trackMap.addMap("resumeTime", time0 - mResumeRealtime);
            trackMap.addMap("resumeAct", mResumeActName);
        }
        mResumeRealtime = 0;
        mMonitorTrackInterface.sendCustomEvent("openIMLogin", trackMap
                        .addMap("error", loginInfo.getErrorMsg())
                        .addMap("uniCode", code)
                        .addMap("code", code)
                        .addMap("time", time)
                        .addMap("imTime", imTime)
                        .addMap("loginType", mLoginType)
                        .addMap("loginId", mLoginId)
                        .addMap("havanaToken", mCurrentHavanaToken == null ? null : "***")
                        .addMap("netType", getNetType())
                        .addMap("retryCount", mRetryCount)
                        .addMap("from", mFrom)
                        .addMap("imChannel", "wx")
                        .addMap("doze", SysUtil.userDozeModel())
                        .addMap("foregroundStart", mForegroundStart)
                        .addMap("foreground", SysUtil.isForeground())
                        .addMap("launchIcon", launchByIcon)
        );
        if(ImLog.debug()) {
            ImLog.eLogin(TAG, "openIMLogin failure. trackMap=" + trackMap);
        }
        mRetryCount = 0;
    }

    @Override
    public boolean imLogining() {
        return mLogining;
    }

    /**
     * 登录
     */
    private ImLoginInfo wxTokenLogin(ImContext imContext, String loginId) {
        // Both timing fields start now; the context decides whether a stored wx token can be
        // tried, and the returned info tells login whether it did.
        long time0 = SystemClock.elapsedRealtime();
        // Set before the call so onError treats whatever the context reports as a wx step.
        mLoginType = IM_LOGIN_TYPE_WX;
        ImLoginInfo loginInfo = new ImLoginInfo(loginId);
        loginInfo.setTimeBegin(time0).setImTimeBegin(time0);
        return imContext.wxTokenLogin(loginInfo, this);
    }

    /**
     * 获取最新的havanaToken
     */
    private void fetchHavanaToken(IHavanaToken havanaToken, final ImLoginInfo loginInfo) {
        // The step type is switched first, so any failure that follows is handled as a havana
        // failure. The callback measures only the fetch time from timeBegin and passes the same
        // loginInfo on, so the attempt's begin time survives retries.
        mLoginType = IM_LOGIN_TYPE_HAVANA;
        final long timeBegin = SystemClock.elapsedRealtime();
        IHavanaToken.Callback haTokenCallback = new IHavanaToken.Callback() {
            @Override
            public void onToken(String token) {
                long time0 = SystemClock.elapsedRealtime();
                long time = time0 - timeBegin;
                onHavanaTokenSuccess(token, time, loginInfo);
            }
            @Override
            public void onTokenError(String errorCode, String errorMsg) {
                long time0 = SystemClock.elapsedRealtime();
                long time = time0 - timeBegin;
                onHavanaTokenFailed(errorCode, errorMsg, time, loginInfo);
            }
        };
        havanaToken.updateHavanaToken(haTokenCallback, loginInfo.getFrom());
    }

    private void onHavanaTokenSuccess(String token, long time, ImLoginInfo loginInfo) {
        TrackMap trackMap = new TrackMap("result", "success");
        mMonitorTrackInterface.sendCustomEvent("applyHavanaToken", trackMap
                        .addMap("time", time)
                        .addMap("loginId", mLoginId)
                        .addMap("retryCount", mRetryCount)
                        .addMap("from", mFrom)
        );
        // imTime now excludes the token fetch, while time still covers the whole attempt.
        loginInfo.setImTimeBegin(SystemClock.elapsedRealtime());
        // Kept so onErrorEnd can report whether a token was obtained.
        mCurrentHavanaToken = token;
        ImLoginParam loginParam = new ImLoginParam(mLoginId, mAliId, mCurrentHavanaToken);
        ImContextWx imContext = getImContext();
        imContext.login(loginParam, loginInfo, ImLoginServiceWx.this);
    }

    private void onHavanaTokenFailed(String errorCode, String errorMsg, long time, ImLoginInfo loginInfo) {
        TrackMap trackMap = new TrackMap("result", "failed");
        mMonitorTrackInterface.sendCustomEvent("applyHavanaToken", trackMap
                        .addMap("message", errorMsg == null ? "" : errorMsg)
                        .addMap("loginId", mLoginId)
                        .addMap("code", errorCode != null ? errorCode : "")
                        .addMap("retryCount", mRetryCount)
                        .addMap("time", time)
                        .addMap("from", mFrom)
        );
        // Stored so onError and onErrorEnd report the provider's message; the error is wrapped
        // with HAVANA_LOGIN_FAILED, which is not 3, so the retry rules apply.
        loginInfo.setErrorMsg(errorMsg);
        ImException imException = new ImException(HAVANA_LOGIN_FAILED, errorCode);
        onError(imException, loginInfo);
    }

    /**
     * Each listener is created once per service and reused; the connection listener gets the
     * latest loginId on later logins.
     */
    private void registerListener(String loginId) {
        if(mImConnectionListener == null) {
            mImConnectionListener = new DefaultImConnectionListener("wx", loginId);
        }else {
            mImConnectionListener.setLoginId(loginId);
        }
        if(mOnlineImPushListener == null) {
            mOnlineImPushListener = new OnlineImPushListener();
        }
        ImContextWx imContext = getImContext();
        imContext.registerConnectionListener(mImConnectionListener);
        imContext.registerMessagePushListener(mOnlineImPushListener);
    }

    /**
     * Only listeners already created are unregistered; they stay in their fields for reuse by
     * registerListener.
     */
    private void unregisterListener() {
        ImContextWx imContext = getImContext();
        if(mImConnectionListener != null) {
            imContext.unregisterConnectionListener(mImConnectionListener);
        }
        if(mOnlineImPushListener != null) {
            imContext.unregisterMessagePushListener(mOnlineImPushListener);
        }
    }

    /**
     * Looks up the wx context by engine key on each call instead of caching it.
     */
    private ImContextWx getImContext() {
        ImContextWx imContext = ImContextFactory.getInstance().withWx(mImEngine.getKey());
        return imContext;
    }

    private boolean isWxType() {
        return IM_LOGIN_TYPE_WX.equals(mLoginType);
    }

    private boolean isHavanaType() {
        return IM_LOGIN_TYPE_HAVANA.equals(mLoginType);
    }

    /**
     * Maps connection type 0 to "1", 1 to "2" and any other value to "0" for the failure event.
     */
    private String getNetType() {
        int netType = NetworkUtil.getNetworkConnectType(SourcingBase.getInstance().getApplicationContext());
        if(netType == 0) {
            return "1";
        }else if(netType == 1) {
            return "2";
        }else {
            return "0";
        }
    }

    /**
     * Clears the running flag so a later login can start; the event is sent only if an attempt was
     * marked running.
     */
    @Override
    public void forceSetLoginFlag() {
        if(mLogining) {
            //强制重置了标记位
            mMonitorTrackInterface.sendCustomEvent("ImLoginForceSetLogin", new TrackMap("from", mFrom));
        }
        mLogining = false;
    }

    /**
     * Tracks each incoming message from another user as one received-message event.
     */
    private class OnlineImPushListener implements ImPushListener<ImMessage> {

        @Override
        public void logout() {
        }

        @Override
        public void onPush(ImMessage message) {
            if(ImUtils.isMessageSentByMySelf(message, mLoginId)) {
                //过滤自己发的消息
                return;
            }
            String senderId = "";
            // senderId stays empty when the message has no author.
            if (message.getAuthor() != null) {
                senderId = message.getAuthor().getLoginId();
            }
            BusinessTrackInterface.getInstance().onCustomEvent("atm_new_messages_received",
                            new TrackMap("conversationId", message.getConversationId())
                                    .addMap("msgCount", "1")
                                    .addMap("receiverId", mLoginId)
                                    .addMap("messageId", message.getId())
                                    .addMap("senderId", senderId)
                                    .addMap("currentTime", System.currentTimeMillis())
                                    .addMap("msgTime", message.getSendTimeInMillisecond())
            );
        }
    }

    /**
     * Records when and which activity resumed; the next login outcome reports the gap from this
     * time. With a null activity the time updates but the previous name stays.
     */
    public static void onActivityResumed(Activity activity) {
        mResumeRealtime = SystemClock.elapsedRealtime();
        if(activity != null) {
            mResumeActName = activity.getClass().getSimpleName();
        }
    }

    @Override
    public int getLoginStatus() {
        return mLoginStatus;
    }

    @Override
    public void setLoginStatus(int loginStatus) {
        mLoginStatus = loginStatus;
    }

    /**
     * A listener already present is ignored, so each is held once.
     */
    @Override
    public void addLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        if(mOnLoginStatusChangeListeners.contains(listener)) {
            return;
        }
        mOnLoginStatusChangeListeners.add(listener);
    }

    @Override
    public void removeLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        mOnLoginStatusChangeListeners.remove(listener);
    }

    /**
     * Returns the list field itself, so changes made by the caller affect this service.
     */
    @Override
    public List<OnLoginStatusChangeListener> getAllLoginStatusChangeListeners() {
        return mOnLoginStatusChangeListeners;
    }

    @Override
    public IHavanaToken getHavanaToken() {
        return mIHavanaToken;
    }

    /**
     * Cached on first use so every event of this instance reports the same launch source.
     */
    private Boolean mLaunchIcon;

    private boolean launchByIcon() {
        if (mLaunchIcon == null) {
            mLaunchIcon = AppStartMonitor.getInstance().isLaunchByIcon();
        }
        return mLaunchIcon;
    }

    /**
     * Checks the context's login state 3, 5 and 60 seconds after the start, each delay counted
     * from the previous check (3 + 2 + 55 seconds). Once a check finds a session, the later gaps
     * are reported as true at once and no more checks are posted. The 60 second check also counts
     * a success seen by onSuccess in between.
     */
    private void trackIMLoginTimeGap(final ImContextWx imContext) {
        mHasSuccessed = false;
        // Main looper, so the checks run on the main thread whatever thread called login.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean loginStatus3S = imContext.isLogin();
                trackIMLoginTimeGapResult(3000, loginStatus3S);
                if (loginStatus3S) {
                    //3s 登录成功，不再打点
                    trackIMLoginTimeGapResult(5000, true);
                    trackIMLoginTimeGapResult(60000, true);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final boolean loginStatus5S = imContext.isLogin();
                            trackIMLoginTimeGapResult(5000, loginStatus5S);
                            if (loginStatus5S) {
                                //5s 登录成功，不再打点
                                trackIMLoginTimeGapResult(60000, true);
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        trackIMLoginTimeGapResult(60000, mHasSuccessed || imContext.isLogin());
                                    }
                                }, 55 * 1000);
                            }
                        }
                    }, 2 * 1000);
                }
            }
        }, 3 * 1000);
    }

    /**
     * Sends two events per gap: one with this context's state, the other with the state of the
     * default context from ImContextFactory, plus degradeConfig 0 when resetChannelABTestClose is
     * true, else 1, and hasDegrade 1 when hasResetChannel is true.
     */
    private void trackIMLoginTimeGapResult(int timeGap, boolean loginStatus) {
        TrackMap trackMap = new TrackMap("imChannel", "wx");
        mMonitorTrackInterface.sendCustomEvent("openIMLoginAfterTime", trackMap
                        .addMap("loginId", mLoginId)
                        .addMap("from", mFrom)
                        .addMap("timeGap", timeGap)
                        .addMap("loginStatus", loginStatus)
                        .addMap("launchIcon", launchByIcon())
        );
        mMonitorTrackInterface.sendCustomEvent("user_openIMLoginAfterTime", new TrackMap("loginId", mLoginId)
                        .addMap("from", mFrom)
                        .addMap("timeGap", timeGap)
                        .addMap("loginStatus", ImContextFactory.getInstance().with().isLogin())
                        .addMap("degradeConfig", ImChannelHelper.getInstance().resetChannelABTestClose() ? 0 : 1)
                        .addMap("hasDegrade", ImChannelHelper.getInstance().hasResetChannel() ? 1 : 0)
                        .addMap("launchIcon", launchByIcon())
        );
        if(ImLog.debug()) {
            ImLog.eLogin(TAG, "trackIMLoginTimeGapResult. trackMap=" + trackMap);
        }
    }
}
