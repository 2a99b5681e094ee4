/*
 * Runs the IM SDK login lifecycle for a single account and reports each step to listeners and
 * monitoring. login() checks the account, registers network and foreground listeners, may delete
 * the local sync-point file, and then has loginPaasBc create a DPSManager. When the manager is
 * created, message, trace, sync and auth listeners are attached and the auth service login starts.
 * Every auth callback writes mCurConnectionStatus and mConnectErrorCode, which isLogin, isKickOff
 * and the tracking code all read. imLogout undoes this through the auth service logout. Pushed and
 * synced messages are converted, sent to push listeners on the main thread, and tracked with
 * timing and trace data.
 */
package com.alibaba.im.common.login;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import anet.channel.status.NetworkStatusHelper;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.dingpaas.aim.AIMFullLinkPointBase;
import com.alibaba.dingpaas.aim.AIMFullLinkPointConv;
import com.alibaba.dingpaas.aim.AIMFullLinkPointMsg;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMMsgSourceType;
import com.alibaba.dingpaas.aim.AIMNewMessage;
import com.alibaba.dingpaas.aim.AIMTraceListener;
import com.alibaba.dingpaas.aim.AIMTraceMsgInfo;
import com.alibaba.dingpaas.aim.AIMTraceService;
import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSEngine;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogoutListener;
import com.alibaba.dingpaas.base.DPSManager;
import com.alibaba.dingpaas.base.DPSManagerCreateListener;
import com.alibaba.dingpaas.base.DPSSyncData;
import com.alibaba.dingpaas.base.DPSSyncDataExtend;
import com.alibaba.dingpaas.base.DPSSyncPlusAck;
import com.alibaba.dingpaas.base.DPSSyncPlusBizEventListener;
import com.alibaba.dingpaas.base.DPSSyncService;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.dingpaas.base.DPSUtService;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.recover.ImConvCompensation;
import com.alibaba.im.common.message.MessageTimeAnalyzer;
import com.alibaba.im.common.message.search.parse.IMSearchParseManager;
import com.alibaba.im.common.model.im.ConnectStatistics;
import com.alibaba.im.common.sync.ImSyncManager;
import com.alibaba.im.common.sync.ImSyncPerfHelper;
import com.alibaba.im.common.utils.AppForegroundBackgroundHandler;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTimeUtils;
import com.alibaba.im.common.utils.ImTracker;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.openatm.callback.AtmCallback;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImLoginCallback;
import com.alibaba.openatm.callback.ImPushListener;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.openim.DTImCore;
import android.alibaba.openatm.openim.IMEnvironment;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.monitor.DefaultDPSUtListener;
import com.alibaba.openatm.openim.service.DynamicCardSyncDataHandler;
import com.alibaba.openatm.openim.service.OpportunitySyncDataHandler;
import com.alibaba.openatm.openim.token.GetTokenManager;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Acts as the login service, its own ImLoginCallback (onSuccess, onError and onLoginStart forward
 * to mResultCallback or to tracking) and the AIMTraceListener that loginPaasBc registers once the
 * manager exists.
 */
public class ImLoginServiceDT implements ImLoginService, ImLoginCallback<Boolean>, AIMTraceListener {
    private static final String TAG = ImLoginServiceDT.class.getSimpleName();
    /**
     * The card handler and the opportunity handler are both added to the sync service under this
     * one value.
     */
    private static final int SYNC_BIZ_TYPE = 470;

    /**
     * A copy-on-write set, so the loops posted to the UI thread can iterate while other threads
     * register or unregister. Each callback made to these listeners passes 2 as its last argument.
     */
    private final Set<ImConnectionListener> mCacheConnectionListeners = new CopyOnWriteArraySet<>();

    /**
     * Set true when manager creation succeeds and false in releaseDPSManager.
     * addDpsManagerListener reads it to send status 1 at once to listeners that register late.
     */
    private boolean mDpsCreated = false;
    private final DTImCore mImCore;
    /**
     * Only ever set to true, by the background callback. After the app first goes to the
     * background, every return to the foreground calls reLoginIfNeed.
     */
    private boolean mHadEnterBackground;
    private final String mSelfAliId;
    /**
     * Connection and push listeners are notified through this main-looper handler, and the delayed
     * reconnecting notice is posted on it too.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private AtmCallback<Boolean> mResultCallback;
    private final Set<ImPushListener<ImMessage>> mPushListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Receives connect, disconnect, network and foreground events. login gives it a fetcher so it
     * can read the live status and error code.
     */
    private final ConnectStableTrack mConnectStableTrack;
    /**
     * Cleared at the start of each loginPaasBc and set when the auth service reports AUTHED.
     * getHasSucceed exposes it.
     */
    private boolean mHasSuccessForCurLogin;
    /**
     * IM server-clock time of the last AUTHED. onMsgAddedForInnerPush uses it for msgCostTime when
     * the analyzer returns 0.
     */
    private long mLastLoginSuccessTime;
    private NetworkStatusHelper.INetworkStatusChangeListener mNetworkStatusChangeListener;
    /**
     * Starts true. A network-available event that arrives without an earlier drop therefore
     * changes nothing and triggers no compensation.
     */
    private boolean mLastNetworkAvailable = true;
    private final List<DPSMangerStatusListener> mDpsManagerStatusListeners = new CopyOnWriteArrayList<>();
    private final List<OnLoginStatusChangeListener> mOnLoginStatusChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Assigned when the manager is created and set to null after logout succeeds. isLogin, reLogin
     * and unInitPaaS all branch on whether it is null.
     */
    DPSAuthService mAuthService;
    /**
     * Makes sure the sync biz event listener is added once per manager. Logout success clears it
     * so the next manager gets a listener as well.
     */
    private boolean mHasAddSyncBizEventListener;
    DPSSyncService mSyncService;
    @VisibleForTesting
    SysUtil.AppLifecycleListener mForegroundCallback;

    /**
     * OpenIM登录状态
     */
    ConnectionStatus mCurConnectionStatus = ConnectionStatus.UNCONNECTED;
    /**
     * Codes set here: 100 when connecting or authed, 101 at start, 102 when the SDK reports
     * unconnected, 103 when the network drops while not logged in, 104 when the auth code fetch
     * fails, 105 on kick-out, 106 on logout, 107 when the fetch error's errCode is "1000".
     * onFailure also stores raw SDK codes. 105 and 106 steer trackIMLoginTimeGapResult, and 105
     * makes the auth listener ignore later non-auth states.
     */
    int mConnectErrorCode = 101;

    /**
     * Holds the status seen at the last notification or at the end of the last auth event.
     * postOnLogin compares it with AUTHED to choose a delayed or an immediate reconnecting notice.
     */
    @VisibleForTesting
    ConnectionStatus mPreStatus = ConnectionStatus.UNCONNECTED;

    // 最后一次断开连接的错误信息
    private static String mLoginFailInfo;

    /**
     * The core and the account id are read once and kept in final fields, so each instance serves
     * one account. Compensation is set up for that account here.
     */
    public ImLoginServiceDT(ImEngine imEngine) {
        this.mImCore = imEngine.getDTImCore();
        this.mSelfAliId = imEngine.getAliId();
        mConnectStableTrack = new ConnectStableTrack(mSelfAliId);
        ImConvCompensation.getInstance().init(mSelfAliId);
    }

    /**
     * Registers the listener under biz type 40 at most once per manager. Both guards are needed:
     * the manager can be null, and a repeated create callback must not add a second listener. The
     * listener acks onTooLong2 at once and returns false from onDispatchRetryFailed.
     */
    private void addSyncBizEventListener(DPSManager dpsManager) {
        if (dpsManager == null) {
            return;
        }
        if (mHasAddSyncBizEventListener) {
            return;
        }
        mHasAddSyncBizEventListener = true;
        mSyncService = dpsManager.getSyncService();
        mSyncService.addSyncBizEventListener(
                40,
                new DPSSyncPlusBizEventListener() {
                    @Override
                    public String onGetTag() {
                        return "icbuSearchService";
                    }

                    @Override
                    public boolean onDispatchRetryFailed(ArrayList<DPSSyncData> list) {
                        return false;
                    }

                    @Override
                    public void onTooLong2(
                            final DPSSyncDataExtend extend, final DPSSyncPlusAck ack) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG, "onTooLong2 extend=" + extend + ",ack=" + ack);
                        }
                        // A null ack is skipped. Any other ack is confirmed straight away without
                        // processing the extended data.
                        if (ack != null) {
                            ack.onSuccess();
                        }
                    }
                });
    }

    /**
     * Deletes the file named sync inside <databasePath>/<aliId>@<domain>/sync. If the delete
     * fails, it returns without reporting and without resetting the flag, so the next login tries
     * again. If the file is gone or missing, it reports the elapsed time and sets the flag read by
     * shouldClearSyncPoint back to false, so one flag set causes one clear. Any throwable is
     * reported with its message and leaves the flag as it was.
     */
    private void clearSyncPoint(String selfAliId) {
        try {
            long start = SystemClock.elapsedRealtime();
            File file = new File(IMEnvironment.getDatabasePath() + "/" + selfAliId + "@" + IMEnvironment.getDomain() + "/sync", "sync");
            if (file.exists()) {
                if (!file.delete()) {
                    return;
                }
            }
            ImUtils.monitorUT("ImClearImSyncPoint", new TrackMap("selfAliId", selfAliId).addMap("success", "true").addMap("consume", SystemClock.elapsedRealtime() - start));
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "SP_KEY_LIST_NEWEST_FAILED1" + selfAliId, false);
        } catch (Throwable e) {
            ImUtils.monitorUT("ImClearImSyncPoint", new TrackMap("selfAliId", selfAliId).addMap("error", e.getMessage()));
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void imLogout(@Nullable ImCallback<Boolean> callback, @NonNull TrackFrom trackFrom) {
        // Listeners are removed first, so a network or foreground event cannot start reLogin
        // during logout. Code 106 is set before notifying, so status listeners receive UNCONNECTED
        // together with 106. The SDK logout runs last and is asynchronous.
        unRegisterNetworkAndForegroundListener();
        mConnectErrorCode = 106;
        notifyLoginStatusChanged(ConnectionStatus.UNCONNECTED, trackFrom);
        unInitPaaS(callback, trackFrom);
    }

    @Override
    public void login(@Nullable AtmCallback<Boolean> outterCompletionCallback, @Nullable TrackFrom trackFrom) {
        // isLogin may promote the status from the auth service. When the account is already
        // authed, the caller gets success and nothing else runs.
        if (isLogin()) {
            if (outterCompletionCallback != null) {
                outterCompletionCallback.onSuccess(Boolean.TRUE, "dt");
            }
            return;
        }

        // The analyzer start and mLastLoginStartTime are recorded before the account check, so
        // they change even when the login then fails for an empty id. reviseReceiveMsgCostTime
        // depends on mLastLoginStartTime.
        MessageTimeAnalyzer.getInstance().onLoginStart(mSelfAliId);
        mLastLoginStartTime = ImTimeUtils.getImServerTimeClock();
        ImSyncManager.Companion.getSyncManager(mSelfAliId).setup();
        if (trackFrom == null) {
            trackFrom = new TrackFrom(TAG);
        }
        // An empty account id fails here before any status change, listener registration or
        // manager creation.
        if (TextUtils.isEmpty(mSelfAliId)) {
            if (outterCompletionCallback != null) {
                outterCompletionCallback.onError(new ImException("not init or loginId or aliId is null"), "dt");
            }
            ImUtils.monitorUT("LoginErr", new TrackMap("errMsg", "selfAliIdEmpty").addMap(trackFrom));
            return;
        }

        if (outterCompletionCallback != null) {
            mResultCallback = outterCompletionCallback;
        }

        ImLoginInfo loginInfo = new ImLoginInfo(mSelfAliId, "dt");
        loginInfo.setFrom(trackFrom);
        // Clears the token custom-domain flag. trackIMLoginTimeGapResult later reports it as
        // callTokenGet.
        ImChannelHelper.getInstance().setTokenGetCustomDomain(false);
        // ConnectStableTrack reads the error code and status through this fetcher each time, so it
        // always sees the current fields.
        mConnectStableTrack.setLoginStatusFetcher(new ConnectStableTrack.ILoginStatusFetcher() {
            @Override
            public int getErrorCode() {
                return mConnectErrorCode;
            }

            @Override
            public ConnectionStatus getLoginStatus() {
                return ImLoginServiceDT.this.getLoginStatus();
            }

            @Override
            public boolean isLogin() {
                return ImLoginServiceDT.this.isLogin();
            }
        });
        // Each registration is guarded by its field being null, so calling login again does not
        // stack listeners.
        registerNetworkAndForegroundListener();
        // The sync-point clear runs before loginPaasBc creates the manager, and only when the
        // per-account flag is set.
        if (shouldClearSyncPoint(mSelfAliId)) {
            clearSyncPoint(mSelfAliId);
        }
        loginPaasBc(loginInfo);
    }

    @VisibleForTesting
    public void loginPaasBc(@NonNull final ImLoginInfo loginInfo) {
        final DPSEngine dpsEngine = DPSEngine.getDPSEngine();
        if (dpsEngine == null) {
            onError(new ImException(-10003, "dpsEngineNotInit"), loginInfo);
            ImUtils.monitorUT("LoginErr", new TrackMap("errMsg", "dpsEngineNull").addMap(loginInfo.getTrackFrom()).addMap("selfAliId", loginInfo.getAliId()));
            return;
        }
        // Set before the asynchronous create, so isLoggingIn returns true while the manager is
        // being created. Clearing the success flag starts a new login attempt.
        mCurConnectionStatus = ConnectionStatus.CONNECTING;
        mConnectErrorCode = 100;
        mHasSuccessForCurLogin = false;

        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "createDPSManager start. selfAliId=" + loginInfo.getAliId());
        }

        ConnectStatistics.getInstance().setImSDKInitTime(SystemClock.elapsedRealtime());
        // The base URL is always sent. Each of the two switches is added as "1" only when its AB
        // flag is on.
        HashMap<String, String> dpsConfig = new HashMap<>();
        dpsConfig.put("aladdin_base_url", IMEnvironment.getAladdinBaseUrl());
        if (ImAbUtils.fixDingPaasMsgMergeError()) {
            dpsConfig.put("merge_rpc_msg_switch", "1");
        }
        if (ImAbUtils.fixDingPaasNewMsgReadPointError()) {
            dpsConfig.put("calc_absent_convs_redpoint_switch", "1");
        }

        dpsEngine.createDPSManager(ImUtils.getDPSUserId(loginInfo.getAliId()), dpsConfig, new DPSManagerCreateListener() {
            @Override
            public void onSuccess(DPSManager dpsManager) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "createDPSManager success. selfAliId=" + loginInfo.getAliId());
                }
                /**
                 * DPS 主会话 后台前台状态回调
                 */
                if (SysUtil.isForeground()) {
                    AppForegroundBackgroundHandler.getInstance().post(() -> dpsEngine.onAppWillEnterForeground());
                } else {
                    AppForegroundBackgroundHandler.getInstance().post(() -> dpsEngine.onAppDidEnterBackground());
                }

                //AIMTraceService
                AIMTraceService traceService = mImCore.getTraceService();
                if (traceService != null) {
                    traceService.registerTraceListener(ImLoginServiceDT.this);
                }

                // The core and this service are both marked as created before listeners receive
                // status 1.
                mImCore.setDPSCreated(true);
                ConnectStatistics.getInstance().setImSDKInitSuccessTime(SystemClock.elapsedRealtime());
                mDpsCreated = true;
                notifyDpsManagerStatus(1);
                DefaultDPSUtListener defaultDPSUtListener = new DefaultDPSUtListener();
                dpsManager.getUtService().addListener(defaultDPSUtListener);
                registerDTPushMessageListener();
                registerDTMessageChangeListener();
                registerTribeChangeListener();
                registerCardSyncDataHandler(dpsManager);
                registerOpportunitySyncDataHandler(dpsManager);
                // Existing auth listeners are removed first, so a repeated create does not leave
                // two auth listeners driving the status fields.
                mAuthService = dpsManager.getAuthService();
                mAuthService.removeAllListeners();
                mAuthService.addListener(new DPSAuthListener() {
                    @Override
                    public void onConnectionStatusChanged(DPSConnectionStatus status) {
                        if (ImLog.debug()) {
                            ImLog.dLogin(TAG, "onConnectionStatusChanged=" + status.name() + ",selfAliId=" + loginInfo.getAliId());
                        }
                        ImLog.tlogLogin("MPMSGS", "Others Event=" + status.name() + ",from=" + loginInfo.getFrom());
                        // Only the first connection event of this login records its time.
                        // trackIMLoginTimeGapResult reports it as firstRecTime relative to the
                        // begin time.
                        if (loginInfo.getTimeFirstRec() == 0) {
                            loginInfo.setTimeFirstRec(SystemClock.elapsedRealtime());
                        }
                        /*
                         * 连接状态变化时，会分别返回不同的连接状态，其中：
                         * 1. DPSConnectionStatus_UNCONNECTED：未连接
                         * 2. DPSConnectionStatus_CONNECTING：连接中
                         * 3. DPSConnectionStatus_CONNECTED：已连接
                         * 4. DPSConnectionStatus_AUTHING：鉴权中
                         * 5. DPSConnectionStatus_AUTHED：鉴权通过
                         */
                        if (status == DPSConnectionStatus.CS_AUTHED) {  //鉴权成功
                            // Authed: the error code returns to 100, and onLoginConnectedSuccess
                            // notifies listeners and the result callback.
                            mCurConnectionStatus = ConnectionStatus.AUTHED;
                            mConnectErrorCode = 100;
                            loginInfo.getTrackFrom().addNode("ConnectionAUTHED");
                            onLoginConnectedSuccess(loginInfo, loginInfo.getTrackFrom());
                        } else if (status == DPSConnectionStatus.CS_AUTHING) {  //鉴权中
                            // Authing: postOnLogin sends the reconnecting notice, either delayed
                            // or immediately depending on mPreStatus.
                            mCurConnectionStatus = ConnectionStatus.AUTHING;
                            postOnLogin();
                        } else {
                            // After a kick-out (105), later unconnected, connecting or connected
                            // events return here. They keep 105, do not notify and do not update
                            // mPreStatus, until a new loginPaasBc or an AUTHED event resets the
                            // code to 100.
                            if (mConnectErrorCode == 105)//被踢
                            {
                                return;
                            }
                            // Offline: the stable tracker and all listeners see a disconnect with
                            // code 102 and an empty message.
                            if (status == DPSConnectionStatus.CS_UNCONNECTED)//下线
                            {
                                mCurConnectionStatus = ConnectionStatus.UNCONNECTED;
                                mConnectStableTrack.onDisConnect();
                                postOnDisconnect(102, "");
                            } else if (status == DPSConnectionStatus.CS_CONNECTING)   //连接中
                            {
                                // Connecting and connected only update the field. Listeners are
                                // not notified.
                                mCurConnectionStatus = ConnectionStatus.CONNECTING;
                            } else if (status == DPSConnectionStatus.CS_CONNECTED)  //已连接
                            {
                                mCurConnectionStatus = ConnectionStatus.CONNECTED;
                            }
                        }
                        // Records this event's result so the next AUTHING event can tell whether
                        // it follows an AUTHED state.
                        mPreStatus = mCurConnectionStatus;
                    }

                    @Override
                    public void onLocalLogin() {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG, "onLocalLogin. selfAliId=" + mSelfAliId);
                        }
                    }

                    @Override
                    public void onMainServerCookieRefresh(String s) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG, "onMainServerCookieRefresh. selfAliId=" + mSelfAliId);
                        }
                    }

                    @Override
                    public void onKickout(String s) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG, "onKickout. message=" + s + ",selfAliId=" + mSelfAliId);
                        }
                        // The cached token for the account is invalidated before the disconnect
                        // with 105, so the next login fetches a new token. This path sets the
                        // status directly rather than through onConnectionStatusChanged.
                        GetTokenManager.INSTANCE.invalidate(mSelfAliId);
                        mCurConnectionStatus = ConnectionStatus.UNCONNECTED;
                        postOnDisconnect(105, "KICK_OFF");
                        trackImLoginKickOff(loginInfo.getTrackFrom());
                        MessageTimeAnalyzer.getInstance().onLogout(mSelfAliId);
                    }

                    @Override
                    public void onGetAuthCodeFailed(int errorCode, String errorMsg) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG, "onGetAuthCodeFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg + ",selfAliId=" + loginInfo.getAliId());
                        }
                        // The result callback gets the raw error first and the code becomes 104.
                        // If errorMsg parses as JSON with errCode "1000", e.g.
                        // {"errCode":"1000","tips":"x"}, postOnDisconnect(107, ...) notifies
                        // listeners and onError calls the result callback a second time. Text that
                        // is not JSON throws, which is caught, so 104 stays and listeners get no
                        // disconnect notice although the status is now UNCONNECTED.
                        ConnectStatistics.getInstance().setGetTokenFailed();
                        if (mResultCallback != null) {
                            mResultCallback.onError(new ImException(errorCode, errorMsg), "dt");
                        }
                        ImUtils.monitorUT("ImGetAuthCodeFailed",
                                new TrackMap("selfAliId", loginInfo.getAliId()).addMap("errorCode", errorCode).addMap("errorMsg", errorMsg).addMap(loginInfo.getTrackFrom()));
                        mCurConnectionStatus = ConnectionStatus.UNCONNECTED;
                        mConnectErrorCode = 104;
                        trackImLoginGetTokenError(loginInfo);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            try {
                                JSONObject jsonObject = new JSONObject(errorMsg);
                                final String errCode = jsonObject.optString("errCode");
                                final String tips = jsonObject.optString("tips");
                                if (ImLog.debug()) {
                                    ImLog.eLogin(TAG, "errorCode:" + errCode + ",tips=" + tips);
                                }
                                if (TextUtils.equals(errCode, "1000")) {
                                    postOnDisconnect(107, errorMsg);
                                    onError(new ImException(107, errorMsg), loginInfo);
                                    trackImLoginError(loginInfo, 107, errorMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDeviceStatus(int type, int deviceType, int deviceStatus, long deviceStatusTime) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG, "onDeviceStatus. type=" + type + ",deviceType=" + deviceType + ",status=" + deviceStatus + ",time=" + deviceStatusTime + ",selfAliId=" + mSelfAliId);
                        }
                    }
                });

                // The begin time is taken just before the auth login. Login-time tracking, and the
                // 60-second check it schedules, therefore measure from here.
                addSyncBizEventListener(dpsManager);
                loginInfo.setTimeBegin(SystemClock.elapsedRealtime());
                onLoginStart(loginInfo);
                mAuthService.login();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "onFailure. reason=" + dpsError + "," + mLoginFailInfo + ",selfAliId=" + loginInfo.getAliId());
                }
                mCurConnectionStatus = ConnectionStatus.UNCONNECTED;
                Pair<Integer, String> errorPair = new Pair<>(dpsError.code, dpsError.toString());
                int code = errorPair.first;
                String errMsg = errorPair.second;
                postOnDisconnect(code, errMsg);
                onError(new ImException(code, errMsg), loginInfo);
                trackImLoginError(loginInfo, code, errMsg);
            }
        });
    }

    /**
     * Not null only while it is registered with the message service.
     * unregisterDTPushMessageListener sets it back to null.
     */
    private DTPushMessageListener mDTPushMessageListener;

    private static boolean launchByIcon() {
        return AppStartMonitor.getInstance().isLaunchByIcon();
    }

    /**
     * Status listeners are notified synchronously with CONNECTING. Each connection listener's
     * failure is caught and reported, so one failing listener does not stop the others.
     */
    private void notifyConnecting(final String trackFrom) {
        notifyLoginStatusChanged(ConnectionStatus.CONNECTING, new TrackFrom(trackFrom));
        for (ImConnectionListener listener : mCacheConnectionListeners) {
            try {
                listener.onReConnecting(2);
            } catch (Throwable e) {
                ImUtils.monitorUT("ImConnectionListenerError", new TrackMap("from", "onReConnecting").addMap("listener", listener.getClass().getName()).addMap("error", e.getMessage()));
            }
        }
    }

    /**
     * Sends 1 after the manager is created and 0 after it is released. Listeners are called on the
     * caller's thread.
     */
    private void notifyDpsManagerStatus(int status) {
        if (!mDpsManagerStatusListeners.isEmpty()) {
            for (DPSMangerStatusListener listener : mDpsManagerStatusListeners) {
                listener.status(status);
            }
        }
    }

    /**
     * mPreStatus takes the current status before anyone is notified. The listener list comes from
     * the login service that ImEngine returns for this account. Each listener is called
     * synchronously with the new status, the current error code, the account id and "dt". An empty
     * or null list is only logged.
     */
    private void notifyLoginStatusChanged(ConnectionStatus status, TrackFrom trackFrom) {
        mPreStatus = mCurConnectionStatus;
        List<OnLoginStatusChangeListener> list = ImEngine.withAliId(mSelfAliId).getLoginService().getAllLoginStatusChangeListeners();
        if (list == null || list.isEmpty()) {
            trackNotifyLoginStatusChanged(status, trackFrom, false);
            return;
        }
        for (OnLoginStatusChangeListener onLoginStatusChangeListener : list) {
            if (onLoginStatusChangeListener != null) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "notifyLoginStatusChanged status=" + status + ",aliId=" + mSelfAliId + ",trackFrom=" + trackFrom + ",loginStatus = " + mCurConnectionStatus.name() + ",errorCode = " + mConnectErrorCode + ",preStatus =" + mPreStatus.name());
                }
                onLoginStatusChangeListener.onLoginStatusChanged(status, mConnectErrorCode, mSelfAliId, "dt");
            }
        }
        trackNotifyLoginStatusChanged(status, trackFrom, true);
    }

    /**
     * Order matters: the success flag and time are set and status listeners hear AUTHED
     * synchronously. Tracking and onReConnected are then posted to the UI thread, and the result
     * callback and stable tracker follow.
     */
    private void onLoginConnectedSuccess(final ImLoginInfo loginInfo, final TrackFrom tackFrom) {
        mHasSuccessForCurLogin = true;
        mLastLoginSuccessTime = ImTimeUtils.getImServerTimeClock();
        notifyLoginStatusChanged(ConnectionStatus.AUTHED, tackFrom);
        ImTracker.mConnectedDuring = SystemClock.elapsedRealtime();
        mUiHandler.post(() -> {
            // Marks loginInfo as tracked. The 60-second check scheduled at login start then skips
            // its main report, except when it takes the after-logout branch.
            trackIMLoginTimeGapResult(loginInfo, true, ConnectionStatus.AUTHED, tackFrom);
            for (ImConnectionListener listener : mCacheConnectionListeners) {
                try {
                    listener.onReConnected(2);
                } catch (Throwable e) {
                    ImUtils.monitorUT("ImConnectionListenerError", new TrackMap("from", "onReConnected").addMap("listener", listener.getClass().getName()).addMap("error", e.getMessage()));
                }
            }
        });
        if (loginInfo != null) {
            onSuccess(Boolean.TRUE, loginInfo);
        }
        mConnectStableTrack.onConnected();
    }

    /**
     * The message is converted on the calling thread and the conversion time is measured. Delivery
     * to push listeners is posted to the UI thread, and the tracking map is built after the post.
     * needCheckSelfSender picks the syncMode value: true for SDK push and false for remote sync.
     */
    private void onMsgAddedForInnerPush(AIMMessage aimMessage, boolean needCheckSelfSender) {
        final long start = SystemClock.elapsedRealtime();
        ImMessage imMessage = PaasMessageUtils.convertMessageByAIM(mSelfAliId, aimMessage);
        final long convertMessageCostTime = SystemClock.elapsedRealtime() - start;
        mUiHandler.post(() -> {
            for (ImPushListener<ImMessage> item : mPushListenerSet) {
                if (ImLog.debug()) {
                    ImLog.dPush(TAG, "onMsgAddedForInnerPush. cId=" + imMessage.getConversationId() + ",content=" + imMessage.getMessageElement().content() + ",clientId=" + imMessage.getClientId() + ",msgId=" + imMessage.getId() + ",sendStatus=" + imMessage.getSendStatus().name());
                }
                item.onPush(imMessage);
            }
        });
        long serverTime = ImTimeUtils.getImServerTimeClock();
        TrackMap trackMap = new TrackMap("conversationId", imMessage.getConversationId())
                .addMap("msgCount", "1").addMap("selfAliId", mSelfAliId).addMap("messageId", imMessage.getId())
                .addMap("serverTimeStamp", serverTime)
                .addMap("currentTime", System.currentTimeMillis())
                .addMap("imChannel", "dt")
                .addMap("msgTime", imMessage.getSendTimeInMillisecond())
                .addMap("loginStatus", isLogin())
                .addMap("isBg", !ImUtils.foreground())
                .addMap("lastBgTime", ImTimeUtils.getLatestBackgroundTime())
                .addMap("lastForegroundTime", ImTimeUtils.getLatestForegroundTime())
                .addMap("lastScreenOnTime", ImTimeUtils.getLatestScreenOnTime())
                .addMap("lastScreenOffTime", ImTimeUtils.getLatestScreenOffTime())
                .addMap("syncMode", needCheckSelfSender ? "ding" : "icbu");

        // For messages from others, the cost time and the success flags are derived. For example,
        // a costTime of 12000 ms gives successRate10 false and successRate60 true.
        if (!ImUtils.messageSentByMySelf(imMessage, mSelfAliId)) {
            String senderAlId = "";
            if (aimMessage.getSender() != null) {
                senderAlId = aimMessage.getSender().getUid();
            }
            int lastActionAfterMsgSendTime = MessageTimeAnalyzer.getInstance().getLastActionAfterMsgSendTime(mSelfAliId, imMessage.getSendTimeInMillisecond());
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "onMsgAddedForInnerPush lastActionAfterMsgSendTime=" + lastActionAfterMsgSendTime);
            }
            long costTime = reviseReceiveMsgCostTime(lastActionAfterMsgSendTime, imMessage);
            trackMap.addMap("isSelf", false)
                    .addMap("senderAliId", senderAlId).addMap("receiverAliId", mSelfAliId)
                    .addMap("msgConvertTime", convertMessageCostTime)
                    .addMap("costTime", costTime)
                    .addMap("successRate10", costTime <= 10000)
                    .addMap("successRate60", costTime <= 60000)
                    .addMap("lastActionAfterMsgSend", lastActionAfterMsgSendTime);
            // remove, not get: the trace data for a message id is merged into at most one report
            // and then dropped from the map.
            Map<String, String> traceMsg = mMsgTraceMap.remove(imMessage.getId());
            if (traceMsg != null && traceMsg.size() > 0) {
                trackMap.addMapAll(traceMsg);
            }
            // When the analyzer returns 0, msgCostTime is the time since the last successful login
            // instead of the revised cost time.
            trackMap.addMap("msgCostTime", lastActionAfterMsgSendTime == 0 ? ImTimeUtils.getImServerTimeClock() - mLastLoginSuccessTime : costTime);
        } else {
            String senderAliId = mSelfAliId;
            String receiverAlId = "NULL";
            // For self-sent messages, only the first receiver's uid is recorded. Without receivers
            // the value is the string "NULL".
            ArrayList<DPSUserId> receivers = aimMessage.getReceivers();
            if (receivers != null && receivers.size() > 0) {
                receiverAlId = receivers.get(0).getUid();
            }
            trackMap.addMap("isSelf", true)
                    .addMap("senderAliId", senderAliId).addMap("receiverAliId", receiverAlId);
        }
        ImUtils.monitorUT("atm_new_messages_received", trackMap);
    }

    /**
     * Stores the code and "code message" in the static fail info. For example, (105, "KICK_OFF")
     * gives "105 KICK_OFF" and the TrackFrom "onDisconnectKickOff", and code 0 gives
     * "onDisconnectLogOut". Status listeners hear UNCONNECTED synchronously, and connection
     * listeners are called later on the UI thread.
     */
    private void postOnDisconnect(final int errorCode, final String errorMsg) {
        mConnectErrorCode = errorCode;
        mLoginFailInfo = (errorCode + " " + errorMsg);
        if (errorCode == 0) {
            notifyLoginStatusChanged(ConnectionStatus.UNCONNECTED, new TrackFrom("onDisconnectLogOut"));
        } else if (errorCode == 105) {
            notifyLoginStatusChanged(ConnectionStatus.UNCONNECTED, new TrackFrom("onDisconnectKickOff"));
        } else {
            notifyLoginStatusChanged(ConnectionStatus.UNCONNECTED, new TrackFrom("onDisconnect"));
        }
        mUiHandler.post(() -> {
            for (ImConnectionListener listener : mCacheConnectionListeners) {
                try {
                    listener.onDisconnect(errorCode, errorMsg, 2);
                } catch (Throwable e) {
                    ImUtils.monitorUT("ImConnectionListenerError", new TrackMap("from", "onDisconnect").addMap("listener", listener.getClass().getName()).addMap("error", e.getMessage()));
                }
            }
        });
    }

    /**
     * Authing right after authed means a reconnect. The notice waits 2500 ms and is sent only if
     * the status is still connecting or authing, so a re-auth that finishes inside that window
     * produces no reconnecting notice. Authing after any other state is posted at once.
     */
    private void postOnLogin() {
        if (ConnectionStatus.AUTHED.equals(mPreStatus)) {
            mUiHandler.postDelayed(() -> {
                if (isLoggingIn()) {
                    notifyConnecting("onReConnectingDelay");
                } else {
                    ImLog.tlogLogin(TAG, "notifyLoginStatusChanged not call. onReConnectingDelay. paasStatus=" + mCurConnectionStatus.name());
                }
            }, 2500);
        } else {
            mUiHandler.post(() -> notifyConnecting("onReConnecting"));
        }
    }

    /**
     * After 60 s on the main thread, it reports the login result unless it was already reported,
     * and starts SDK conversation reconciliation for the account.
     */
    private void postTrackIMLoginTimeGap(final ImLoginInfo loginInfo) {
        TrackFrom trackFrom = loginInfo.getTrackFrom();
        if (trackFrom != null) {
            trackFrom.addNode("postTrackIMLoginTimeGap");
        }
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(() -> {
            trackIMLoginTimeGapResult(loginInfo, isLogin(), getLoginStatus(), trackFrom);
            ImSyncPerfHelper.startSDKConvReconciliation(mSelfAliId);
        }, 60000L);
    }

    /**
     * The change listener is created once and reused. It is added to the message service on every
     * call while the service exists.
     */
    private synchronized void registerDTMessageChangeListener() {
        ImLog.dMsg(TAG, "registerDTMessageChangeListener: 0");
        AIMMsgService aimMsgService = mImCore.getMsgService();
        if (aimMsgService != null) {
            if (mDTMessageChangeListener == null) {
                mDTMessageChangeListener = new DTMessageChangeListener();
            }
            ImLog.dMsg(TAG, "registerDTMessageChangeListener: 1");
            aimMsgService.addMsgChangeListener(mDTMessageChangeListener);
        }
    }

    /**
     * Created and added only when the field is null, so a repeated manager create does not add a
     * second push listener.
     */
    private synchronized void registerDTPushMessageListener() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "registerPaasPushMessageListener 0");
        }
        AIMMsgService aimMsgService = mImCore.getMsgService();
        if (aimMsgService != null) {
            if (mDTPushMessageListener == null) {
                mDTPushMessageListener = new DTPushMessageListener(this);
                aimMsgService.addMsgListener(mDTPushMessageListener);
            }
            ImLog.dMsg(TAG, "registerDTPushMessageListener: 1");
        }
    }

    private void registerNetworkAndForegroundListener() {
        registerNetworkStateReceiver();
        registerForegroundChangeListener();
    }

    private void registerNetworkStateReceiver() {
        // The instance is kept in the field so unregisterNetworkStateReceiver can pass the same
        // object to NetworkStatusHelper.w. While logged in, only the stable tracker sees the
        // change. Trace: logged out and the network drops, so the code becomes 103, last becomes
        // false and it returns. The network comes back, so last becomes true and compensation runs
        // if the app is in the foreground.
        if (mNetworkStatusChangeListener == null) {
            mNetworkStatusChangeListener = status -> {
                boolean networkAvailable = status != NetworkStatusHelper.NetworkStatus.NO;
                // The stable tracker receives every change, including those that happen while
                // logged in.
                mConnectStableTrack.onNetworkChange(networkAvailable);
                if (isLogin()) {
                    return;
                }
                if (!networkAvailable) {
                    mConnectErrorCode = 103;
                }
                if (mLastNetworkAvailable == networkAvailable) {
                    return;
                }
                mLastNetworkAvailable = networkAvailable;
                //当前无网状态，直接返回
                if (!networkAvailable) {
                    return;
                }
                //当前在后台，也直接返回
                if (!SysUtil.isForeground()) {
                    return;
                }
                ImConvCompensation.getInstance().compensation(mSelfAliId);
            };
            NetworkStatusHelper.a(mNetworkStatusChangeListener);
        }
    }

    /**
     * UT listeners are removed from the manager before it is released. The release passes no
     * completion listener, so flags are cleared and status 0 is sent without waiting for it.
     */
    private void releaseDPSManager() {
        DPSEngine dpsEngine = DPSEngine.getDPSEngine();
        if (dpsEngine == null) {
            return;
        }
        DPSManager dpsManager = dpsEngine.getDPSManager(ImUtils.getDPSUserId(mSelfAliId));
        if (dpsManager != null) {
            DPSUtService utService = dpsManager.getUtService();
            if (utService != null) {
                utService.removeAllListeners();
            }
        }
        dpsEngine.releaseDPSManager(ImUtils.getDPSUserId(mSelfAliId), null);
        mDpsCreated = false;
        notifyDpsManagerStatus(0);
    }

    /**
     * Reported when a login-time check finds the account logged out because of kick-out (105) or
     * logout (106).
     */
    private static void trackImLoginAfterLogout(final String from) {
        TLog.loge("[ATM", "MPMSGS", "paasLoginAfterLogout. from=" + from);
        ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "paasLoginAfterLogout").addMap("from", from).addMap("imChannel", "dt"));
    }

    /**
     * A null code is reported as "0". The event type is 102.
     */
    private void trackImLoginError(final ImLoginInfo loginInfo, final Integer code, final String msg) {
        String finalCode = "0";
        if (code != null) {
            finalCode = String.valueOf(code);
        }
        TLog.loge("[ATM", "MPMSGS", "trackImLoginError. from=" + loginInfo.getTrackFrom() + ",code=" + finalCode);
        ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "paasLoginOnEvent").addMap("type", 102)
                .addMap("finalCode", finalCode).addMap("finalErrMsg", msg).addMap(loginInfo.getTrackFrom()).addMap("hasAccountLogin", MemberInterface.getInstance().isAccountLogin(loginInfo.getAliId()))
                .addMap("imChannel", "dt")
        );
    }

    /**
     * The same monitor event as trackImLoginError, with type 104. It is sent from
     * onGetAuthCodeFailed.
     */
    private void trackImLoginGetTokenError(final ImLoginInfo loginInfo) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "onEvent GET_TOKEN_FAILED ");
        }
        TLog.loge("[ATM", "MPMSGS", "trackImLoginGetTokenError. from=" + loginInfo.getTrackFrom());
        ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "paasLoginOnEvent").addMap("type", 104).addMap(loginInfo.getTrackFrom()).addMap("hasAccountLogin", MemberInterface.getInstance().isAccountLogin(loginInfo.getAliId())).addMap("imChannel", "dt"));
    }

    /**
     * The same monitor event with type 105. It is sent from onKickout.
     */
    private void trackImLoginKickOff(@NonNull final TrackFrom trackFrom) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "onEvent KICK_OFF ");
        }
        TLog.loge("[ATM", "MPMSGS", "trackImLoginKickOff. from=" + trackFrom);
        ImUtils.monitorUT("ImLoginMonitor", new TrackMap("case", "paasLoginOnEvent").addMap("type", 105).addMap(trackFrom).addMap("imChannel", "dt"));
    }

    /**
     * The start event is monitored only while the app is in the foreground. The log line and the
     * 60-second result check happen in either state.
     */
    private void trackLoginAfterTime(@NonNull ImLoginInfo paasLoginInfo) {
        ImChannelHelper imChannelHelper = ImChannelHelper.getInstance();
        TrackMap trackMap = new TrackMap("imChannel", "dt");
        trackMap.addMap("selfAliId", paasLoginInfo.getAliId()).addMap("from", paasLoginInfo.getFrom()).addMap("loginFrom", paasLoginInfo.getLoginFrom())
                .addMap("accsInApp", imChannelHelper.accsInApp()).addMap("accsErrCode", imChannelHelper.accsErrCode()).addMap("accsErrDetail", imChannelHelper.accsErrDetail())
                .addMap("launchIcon", launchByIcon()).addMap("hasProxy", paasLoginInfo.hasProxy()).addMap("netAvailable", NetworkUtil.isNetworkConnected(SourcingBase.getInstance().getApplicationContext()))
                .addMap("foreground", ImUtils.foreground());
        if (ImUtils.foreground()) {
            ImUtils.monitorUT("openIMStartLogin", trackMap);
        }
        if (ImLog.debug()) {
            ImLog.eLogin("openIMStartLogin", "onLoginStart. trackMap=" + trackMap);
        }
        TLog.loge("MPMSGS.", TAG, "openIMLoginAfterTime begin. selfAliId=" + paasLoginInfo.getAliId() + ",from=" + paasLoginInfo.getFrom() + ",launchIcon=" + launchByIcon());
        postTrackIMLoginTimeGap(paasLoginInfo);
    }

    /**
     * Every status change is logged, whether or not any listener received it.
     */
    private static void trackNotifyLoginStatusChanged(ConnectionStatus status, TrackFrom trackFrom, boolean hasListener) {
        if (!hasListener) {
            if (ImLog.debug()) {
                ImLog.eLogin(TAG, "notifyLoginStatusChanged listeners Empty.,trackFrom=" + trackFrom);
            }
        }
        TLog.loge("[ATM", "MPMSGS", "notifyLoginStatusChanged. status=" + status + ",trackFrom=" + trackFrom);
    }

    /**
     * Without an auth service the callback gets an error and no SDK call is made. On SDK failure,
     * only the callback and monitoring hear about it, and the auth service and manager stay in
     * place. On success: token invalidated, auth listeners removed and reference cleared, message
     * listeners removed, code 106, status UNCONNECTED, callback, analyzer logout, manager
     * released, sync-listener guard reset.
     */
    private void unInitPaaS(@Nullable final ImCallback<Boolean> callback, @NonNull final TrackFrom from) {
        if (mAuthService == null) {
            if (callback != null) {
                callback.onError(new ImException("unInitPaaS authService null"), "unInitPaaS authService null");
            }
            return;
        }
        mAuthService.logout(new DPSLogoutListener() {
            @Override
            public void onFailure(DPSError error) {
                String errMsg = "onFailure errorCode=" + error.code + ",errorInfo=" + error.reason;
                if (callback != null) {
                    callback.onError(new ImException(error.code, errMsg), errMsg);
                }
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, errMsg);
                }
                ImUtils.monitorUT("ImLogoutError", new TrackMap("errMsg", errMsg).addMap(from));
                TLog.loge("[ATM", "MPMSGS", "unInitPaaS " + errMsg);
            }

            @Override
            public void onSuccess() {
                GetTokenManager.INSTANCE.invalidate(mSelfAliId);
                mAuthService.removeAllListeners();
                mAuthService = null;
                unregisterDTPushMessageListener();
                unRegisterDTMessageChangeListener();
                mConnectErrorCode = 106;
                mCurConnectionStatus = ConnectionStatus.UNCONNECTED;
                if (callback != null) {
                    callback.onSuccess(Boolean.TRUE);
                }
                MessageTimeAnalyzer.getInstance().onLogout(mSelfAliId);
                releaseDPSManager();
                mHasAddSyncBizEventListener = false;
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "onLogoutSuccess " + mSelfAliId);
                }
                TLog.loge("[ATM", "MPMSGS", "unInitPaaS onLogoutSuccess. aliId=" + mSelfAliId);
            }
        });
    }

    /**
     * The field is kept after removal, so the next register adds this same instance again.
     */
    private synchronized void unRegisterDTMessageChangeListener() {
        AIMMsgService aimMsgService = mImCore.getMsgService();
        if (aimMsgService != null) {
            if (mDTMessageChangeListener != null) {
                ImLog.dMsg(TAG, "unRegisterDTMessageChangeListener: ");
                aimMsgService.removeMsgChangeListener(mDTMessageChangeListener);
            }
        }
    }

    private void unRegisterNetworkAndForegroundListener() {
        unregisterNetworkStateReceiver();
        unRegisterForegroundChangeListener();
    }

    private synchronized void unregisterDTPushMessageListener() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "unregisterPaasPushMessageListener");
        }
        if (mDTPushMessageListener == null) {
            return;
        }
        AIMMsgService aimMsgService = mImCore.getMsgService();
        if (aimMsgService == null) {
            return;
        }
        aimMsgService.removeMsgListener(mDTPushMessageListener);
        mDTPushMessageListener = null;
    }

    /**
     * The field is cleared so the next registerNetworkStateReceiver builds and registers a new
     * listener.
     */
    private void unregisterNetworkStateReceiver() {
        if (mNetworkStatusChangeListener != null) {
            NetworkStatusHelper.w(mNetworkStatusChangeListener);
            mNetworkStatusChangeListener = null;
        }
    }

    /**
     * Every change callback only logs. The private constructor means only the enclosing class
     * creates it.
     */
    public static class DTMessageChangeListener implements AIMMsgChangeListener {
        private DTMessageChangeListener() {
        }

        @Override
        public void onMsgLocalExtensionChanged(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgLocalExtensionChanged: ");
        }

        @Override
        public void onMsgUserExtensionChanged(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgUserExtensionChanged: ");
        }

        @Override
        public void onMsgExtensionChanged(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgExtensionChanged: ");
        }

        @Override
        public void onMsgStatusChanged(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgStatusChanged: ");
        }

        @Override
        public void onMsgReadStatusChanged(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgReadStatusChanged");
        }

        @Override
        public void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress aimMsgSendMediaProgress) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgSendMediaProgressChanged: ");
        }

        @Override
        public void onMsgRecalled(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgRecalled: ");
        }

        @Override
        public void onMsgUnreadCountChanged(ArrayList<AIMMessage> messages) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onMsgUnreadCountChanged.");
        }
    }

    /**
     * Sends status 1 immediately if the manager already exists. The list is not checked for
     * duplicates, so a listener added twice is notified twice.
     */
    @Override
    public void addDpsManagerListener(DPSMangerStatusListener listener) {
        if (mDpsCreated) {
            listener.status(1);
        }
        mDpsManagerStatusListeners.add(listener);
    }

    /**
     * Skips a listener that is already present, so each one is notified once per change.
     */
    @Override
    public void addLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        if (mOnLoginStatusChangeListeners.contains(listener)) {
            return;
        }
        mOnLoginStatusChangeListeners.add(listener);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    @Override
    public List<OnLoginStatusChangeListener> getAllLoginStatusChangeListeners() {
        return mOnLoginStatusChangeListeners;
    }

    @Override
    public int getConnectionErrorCode() {
        return mConnectErrorCode;
    }

    @NonNull
    @Override
    public DTImCore getDTImCore() {
        return mImCore;
    }

    @Override
    public boolean getHasSucceed() {
        return mHasSuccessForCurLogin;
    }

    @Override
    public String getLoginFailInfo() {
        return mLoginFailInfo;
    }

    @Override
    public ConnectionStatus getLoginStatus() {
        return mCurConnectionStatus;
    }

    @Override
    public boolean isKickOff() {
        return mConnectErrorCode == 105;
    }

    /**
     * Without AUTHED and without an auth service, the result is false. Without AUTHED but with an
     * auth service reporting CS_AUTHED, the field is promoted to AUTHED without notifying
     * listeners, and the result is true. A stored AUTHED returns true even after the auth service
     * has been set to null.
     */
    @Override
    public boolean isLogin() {
        if ((mCurConnectionStatus != ConnectionStatus.AUTHED) && (mAuthService == null)) {
            return false;
        }
        if ((mCurConnectionStatus != ConnectionStatus.AUTHED) && (mAuthService != null) && (mAuthService.getConnectionStatus() == DPSConnectionStatus.CS_AUTHED)) {
            mCurConnectionStatus = ConnectionStatus.AUTHED;
        }
        return mCurConnectionStatus == ConnectionStatus.AUTHED;
    }

    /**
     * True in both middle states: from loginPaasBc until an auth event, and during authing.
     */
    @Override
    public boolean isLoggingIn() {
        return (mCurConnectionStatus == ConnectionStatus.CONNECTING) || (mCurConnectionStatus == ConnectionStatus.AUTHING);
    }

    @Override
    public void onCommitBasePoint(AIMFullLinkPointBase aimFullLinkPointBase) {

    }

    @Override
    public void onCommitConvPoint(AIMFullLinkPointConv aimFullLinkPointConv) {

    }

    /**
     * Only trace type "1" with subtype "2" is handled. A non-empty ext map is merged into each
     * listed message's entry in mMsgTraceMap, and then the step event is reported.
     */
    @Override
    public void onCommitMsgPoint(AIMFullLinkPointMsg aimFullLinkPointMsg) {
        if ("1".equals(aimFullLinkPointMsg.basePoint.traceType)) {
            if ("2".equals(aimFullLinkPointMsg.basePoint.subTraceType)) {
                ArrayList<AIMTraceMsgInfo> msgInfoList = aimFullLinkPointMsg.msgInfos;
                HashMap<String, String> extMap = aimFullLinkPointMsg.getBasePoint().ext;
                if (msgInfoList != null && extMap != null && extMap.size() > 0) {
                    for (AIMTraceMsgInfo msgInfo : msgInfoList) {
                        processMsgInfo(msgInfo, extMap);
                    }
                }
                updateMsgReceiveFullTrace(aimFullLinkPointMsg);
            }
        }
    }

    /**
     * A null exception gives code -1 and an empty message. The result callback receives the login
     * info's error message, not the exception's. Time is measured from the login info's begin
     * time.
     */
    @Override
    public void onError(ImException exception, @NonNull ImLoginInfo paasLoginInfo) {
        final long now = SystemClock.elapsedRealtime();
        String loginErrMsg = "";
        int code = -1;
        if (null != exception) {
            code = exception.getErrorCode();
            loginErrMsg = exception.getErrorMessage();
        }
        if (mResultCallback != null) {
            mResultCallback.onError(new ImException(code, paasLoginInfo.getErrorMsg()), "dt");
        }
        long time = now - paasLoginInfo.getTimeBegin();

        ImUtils.monitorUT("openIMLogin",
                new TrackMap("result", "failure")
                        .addMap("error", paasLoginInfo.getErrorMsg())
                        .addMap("uniCode", code)
                        .addMap("code", code)
                        .addMap("errMsg", loginErrMsg)
                        .addMap("time", time)
                        .addMap("selfAliId", paasLoginInfo.getAliId())
                        .addMap("netType", ImUtils.getNetType())
                        .addMap("from", paasLoginInfo.getFrom())
                        .addMap("loginFrom", paasLoginInfo.getLoginFrom())
                        .addMap("imChannel", "dt")
                        .addMap("imNetStatus", getLoginStatus().name())
                        .addMap("accsInApp", ImChannelHelper.getInstance().accsInApp())
                        .addMap("accsConnected", ImChannelHelper.accsConnected())
                        .addMap("accsErrCode", ImChannelHelper.getInstance().accsErrCode())
                        .addMap("accsErrDetail", ImChannelHelper.getInstance().accsErrDetail())
                        .addMap("launchIcon", launchByIcon())
        );
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "openIMLogin onError.  time:" + time + " aliId:" + paasLoginInfo.getAliId() + " imNetStatus:" + getLoginStatus().name() + " code:" + code + " from:" + paasLoginInfo.getFrom());
        }
    }

    /**
     * Login-start tracking and the 60-second result check both begin here.
     */
    @Override
    public void onLoginStart(@NonNull ImLoginInfo paasLoginInfo) {
        trackLoginAfterTime(paasLoginInfo);
    }

    /**
     * Skips messages whose sender uid matches this account. A message with no sender still goes
     * through. needCheckSelfSender is false on this path.
     */
    @Override
    public void onMsgAddedBySyncRemote(final List<AIMMessage> list) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        for (AIMMessage msg : list) {
            DPSUserId userId = msg.getSender();
            if ((userId != null) && TextUtils.equals(userId.getUid(), mSelfAliId)) {
                continue;
            }
            onMsgAddedForInnerPush(msg, false);
        }
    }

    /**
     * Successes go only to the callback stored by login. Nothing happens when none was given.
     */
    @Override
    public void onSuccess(Boolean resultObj, @NonNull ImLoginInfo paasLoginInfo) {
        if (mResultCallback != null) {
            mResultCallback.onSuccess(resultObj, "dt");
        }
    }

    /**
     * Works only while an auth service exists, that is, after the manager was created and before
     * logout succeeded. It restarts the auth login but does not create a new manager.
     */
    @Override
    public void reLogin() {
        if ((!isLogin()) && (mAuthService != null)) {
            MessageTimeAnalyzer.getInstance().onLoginStart(mSelfAliId);
            mAuthService.login();
        }
    }

    /**
     * After a kick-out, the relogin is skipped when the AB flag for the kick-out tips dialog is
     * on.
     */
    @Override
    public void reLoginIfNeed() {
        if ((isKickOff()) && (ImAbUtils.showTipsDialogWhenKickOut())) {
            return;
        }
        reLogin();
    }

    /**
     * A listener already in the set returns early, and a null listener is ignored. The add is
     * synchronized on the set, and so is unregisterConnectionListener.
     */
    @Override
    public void registerConnectionListener(ImConnectionListener listener) {
        if (mCacheConnectionListeners.contains(listener)) {
            return;
        }
        if (listener != null) {
            synchronized (mCacheConnectionListeners) {
                mCacheConnectionListeners.add(listener);
            }
        }
    }

    /**
     * Null is ignored. The set ignores duplicates, so each listener gets each message once.
     */
    @Override
    public void registerMessagePushListener(ImPushListener<ImMessage> listener) {
        if (listener != null) {
            mPushListenerSet.add(listener);
        }
    }

    /**
     * Registered once until unregistered. Background sets the flag and informs the tracker.
     * Foreground relogs in if the app was ever backgrounded, informs the tracker, and runs
     * compensation 3000 ms later.
     */
    @VisibleForTesting
    public void registerForegroundChangeListener() {
        if (mForegroundCallback == null) {
            mForegroundCallback = new SysUtil.AppLifecycleListener() {
                public void background() {
                    mHadEnterBackground = true;
                    mConnectStableTrack.onForegroundChange(false);
                }

                public void foreground() {
                    if (mHadEnterBackground) {
                        reLoginIfNeed();
                    }
                    mConnectStableTrack.onForegroundChange(true);
                    mUiHandler.postDelayed(() -> ImConvCompensation.getInstance().compensation(mSelfAliId), 3000);
                }
            };
            SysUtil.registerLifecycleListener(mForegroundCallback);
        }
    }

    @Override
    public void removeDpsManagerListener(DPSMangerStatusListener listener) {
        mDpsManagerStatusListeners.remove(listener);
    }

    @Override
    public void removeLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        mOnLoginStatusChangeListeners.remove(listener);
    }

    /**
     * Holds the service so SDK message callbacks reach its account id and its private
     * onMsgAddedForInnerPush.
     */
    public static class DTPushMessageListener implements AIMMsgListener {
        private final ImLoginServiceDT mImLoginServiceDT;

        private DTPushMessageListener(ImLoginServiceDT imLoginServiceDT) {
            mImLoginServiceDT = imLoginServiceDT;
        }

        @Override
        public void onStoredMessages(ArrayList<AIMMessage> msgList) {
            if (ImLog.debug()) {
                StringBuilder strBuilder = new StringBuilder(ImLoginServiceDT.TAG);
                for (AIMMessage message : msgList) {
                    strBuilder.append(" sender=").append(message.sender.uid).append(",bizText=").append(message.bizInfo.bizText);
                }
                ImLog.dMsg(ImLoginServiceDT.TAG, "onStoredMessages " + strBuilder.toString());
            }
            // Stored messages are handed to the account's search parser, to be saved for parsing
            // asynchronously.
            IMSearchParseManager imSearchParseManager = IMSearchParseManager.getInstance(mImLoginServiceDT.mSelfAliId);
            imSearchParseManager.saveMessagesToBeParsedToDBAsync(msgList);
        }

        @Override
        public void onAddedMessages(final ArrayList<AIMNewMessage> msgList) {
            if (ImLog.debug()) {
                StringBuilder stringBuilder = new StringBuilder(ImLoginServiceDT.TAG);
                for (AIMNewMessage newMessage : msgList) {
                    stringBuilder.append(" sender=").append(newMessage.msg.sender.uid).append(",bizText=").append(newMessage.msg.bizInfo.bizText);
                }
                ImLog.dMsg(ImLoginServiceDT.TAG, "onAddedMessages " + stringBuilder.toString());
            }
            // Messages whose source type is SEND, and local messages, are skipped. The rest are
            // pushed with needCheckSelfSender true.
            for (AIMNewMessage newMessage : msgList) {
                AIMMessage message = newMessage.getMsg();
                if (newMessage.getType() != AIMMsgSourceType.SOURCE_TYPE_SEND && !HermesAtmUtils.isLocalAIMMessage(message)) {
                    mImLoginServiceDT.onMsgAddedForInnerPush(message, true);
                }
            }
        }

        /**
         * Removals are only logged. Push listeners are not told.
         */
        @Override
        public void onRemovedMessages(ArrayList<AIMMessage> msgList) {
            ImLog.dMsg(ImLoginServiceDT.TAG, "onRemovedMessages: ");
        }
    }

    /**
     * Returns the per-account cached flag, which defaults to false. clearSyncPoint sets it back to
     * false after a clear.
     */
    @VisibleForTesting
    public boolean shouldClearSyncPoint(String selfAliId) {
        final boolean hasClearedSyncPoint = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "SP_KEY_LIST_NEWEST_FAILED1" + selfAliId, false);
        return hasClearedSyncPoint;
    }

    @Override
    public void unregisterConnectionListener(ImConnectionListener listener) {
        synchronized (mCacheConnectionListeners) {
            mCacheConnectionListeners.remove(listener);
        }
    }

    @Override
    public void unregisterMessagePushListener(ImPushListener<ImMessage> listener) {
        if (listener != null) {
            mPushListenerSet.remove(listener);
        }
    }

    @VisibleForTesting
    public void unRegisterForegroundChangeListener() {
        if (mForegroundCallback != null) {
            SysUtil.unregisterLifecycleListener(mForegroundCallback);
            mForegroundCallback = null;
        }
    }

    /**
     * Starts from the analyzer's cost. When the analyzer returns -1 and the message was sent
     * before this login started, the cost becomes the time since login start. Example: login start
     * 1000000, send 900000, now 1003000 gives 3000.
     */
    @VisibleForTesting
    public long reviseReceiveMsgCostTime(int lastActionAfterMsgSendTime, @NonNull ImMessage imMessage) {
        long costTime = MessageTimeAnalyzer.getInstance().getMsgReceiveCostTime(mSelfAliId, imMessage.getSendTimeInMillisecond());
        // 本次登录之前收到的消息
        if (lastActionAfterMsgSendTime == -1 && imMessage.getSendTimeInMillisecond() < mLastLoginStartTime) {
            costTime = ImTimeUtils.getImServerTimeClock() - mLastLoginStartTime;
        }
        return costTime;
    }

    /**
     * Not logged in with code 105 or 106 is reported as login-after-logout and stops there. A null
     * login info is reported and replaced by one for the current account. Both remaining paths
     * pass a gap of 60000.
     */
    public void trackIMLoginTimeGapResult(final ImLoginInfo loginInfo, boolean isLogin, final ConnectionStatus paasStatus, final TrackFrom trackFrom) {
        if ((!isLogin) && (mConnectErrorCode == 105 || mConnectErrorCode == 106)) {
            String from = "UNKNOWN";
            if (loginInfo != null) {
                from = loginInfo.getFrom();
            }
            trackImLoginAfterLogout(from);
            return;
        }
        if (loginInfo == null) {
            ImUtils.monitorUT("IMLoginAfterTimeResult",
                    new TrackMap("case", "ImLoginInfoNull").addMap("loginStatus", isLogin).addMap("paasStatus", paasStatus.name()).addMap("errorCode", mConnectErrorCode).addMap(trackFrom));
            trackIMLoginTimeGapResult(new ImLoginInfo(MemberInterface.getInstance().getCurrentAccountAlid(), "dt"), isLogin, paasStatus, 60000);
        } else {
            trackIMLoginTimeGapResult(loginInfo, isLogin, paasStatus, 60000);
        }
    }

    /**
     * Runs at most once per login info. When logged out but the device has no connected network,
     * the result is reported as logged in with connectNetwork "0". A negative first-receive cost,
     * for example begin 5000 and first 0 giving -5000, omits both timing fields.
     */
    private void trackIMLoginTimeGapResult(final ImLoginInfo loginInfo, boolean isLogin, final ConnectionStatus paasStatus, int timeGap) {
        if (loginInfo.isTracked()) {
            return;
        }
        loginInfo.tracked();
        final long timeFirstRecCost = loginInfo.getTimeFirstRec() - loginInfo.getTimeBegin();
        final long timeCost = SystemClock.elapsedRealtime() - loginInfo.getTimeBegin();
        String from = loginInfo.getFrom();
        Application application = SourcingBase.getInstance().getApplicationContext();
        TrackMap trackMap = new TrackMap("imChannel", loginInfo.getImChannel());
        ImChannelHelper imChannelHelper = ImChannelHelper.getInstance();
        if (!isLogin) {
            if (!NetworkUtil.isNetworkConnected(application)) {
                trackMap.addMap("connectNetwork", "0");
                isLogin = true;
            }
            if (!NetworkStatusHelper.q()) {
                trackMap.addMap("isNetworkAvailable", false);
            }
        }
        trackMap.addMap(loginInfo.getTrackFrom());
        boolean launchByIcon = launchByIcon();
        if (timeFirstRecCost >= 0) {
            trackMap.addMap("firstRecTime", timeFirstRecCost);
            trackMap.addMap("costTime", timeCost);
        }
        trackMap.putAll(ConnectStatistics.getConnectStatistics());
        trackMap.addMap("imNetStatus", paasStatus.name());
        trackMap.addMap("errorCode", mConnectErrorCode);
        trackMap.addMap("callTokenGet", imChannelHelper.tokenGetCustomDomain());
        trackMap.addMap("isVPNOn", loginInfo.hasProxy());
        trackMap.addMap("localCountryCode", ApplicationUtil.getLocaleCountryInfo(application));
        // The monitor event is sent only in the foreground. The log line after it is always
        // written.
        if (ImUtils.foreground()) {
            ImUtils.monitorUT("openIMLoginAfterTime",
                    trackMap
                            .addMap("selfAliId", loginInfo.getAliId())
                            .addMap("curAliId", MemberInterface.getInstance().getCurrentAccountAlid())
                            .addMap("from", loginInfo.getFrom()).addMap("loginFrom", loginInfo.getLoginFrom())
                            .addMap("timeGap", timeGap)
                            .addMap("loginStatus", isLogin).addMap("launchIcon", launchByIcon)
                            .addMap("foreground", ImUtils.foreground())
                            .addMap("isAutoLogin", "HermesAuthLifeCycle_AccountLoadFinished".equals(from))
                            .addMap("longLinkAddressOption", ImAbUtils.getIMLongLinkAddressOption())
                            .addMap("preInitImSDK", ImAbUtils.preInitImSDK().intValue())
                            .addMap("getServiceAfterDPSCreated", ImAbUtils.getImServiceAfterDPSCreated())
                            .addMap("fixDingPaasMsgMergeError", ImAbUtils.fixDingPaasMsgMergeError()));
        }
        TLog.loge("[ATM", "MPMSGS", "openIMLoginAfterTime end. trackMap=" + trackMap);
        if (ImLog.debug() && timeGap == 60000) {
            ImLog.eLogin(TAG, "loginAfterTime. trackMap=" + trackMap);
        }
    }

    /**
     * The handler is built with the manager's own uid. With no manager, nothing is registered.
     */
    private void registerCardSyncDataHandler(DPSManager dpsManager) {
        if (dpsManager == null)
            return;
        dpsManager.getSyncService().addSyncDataHandler(
                SYNC_BIZ_TYPE,
                new DynamicCardSyncDataHandler(dpsManager.getUserId().getUid()));
    }

    /**
     * Uses the same biz type as the card handler and is registered right after it in the create
     * callback.
     */
    private void registerOpportunitySyncDataHandler(DPSManager dpsManager) {
        if (dpsManager == null)
            return;
        dpsManager.getSyncService().addSyncDataHandler(
                SYNC_BIZ_TYPE,
                new OpportunitySyncDataHandler(dpsManager.getUserId().getUid()));
    }

    /**
     * Tribe listeners are registered through the engine for this account once the manager exists.
     */
    private void registerTribeChangeListener() {
        /**
         * 注册群聊相关回调监听
         */
        ImEngine imEngine = ImEngine.withAliId(mSelfAliId);
        imEngine.getTribeService().registerTribeListener();
    }

    /**
     * stepId selects the event name, and an unknown step sends nothing. Message ids are joined
     * with single spaces, so ids "a" and "b" give "a b". The result is true only when the base
     * point code is "1000". With no non-empty ids, nothing is reported.
     */
    @VisibleForTesting
    public void updateMsgReceiveFullTrace(@NonNull AIMFullLinkPointMsg aimFullLinkPointMsg) {
        if (aimFullLinkPointMsg.msgInfos == null) {
            return;
        }
        String eventName = new HashMap<String, String>() {{
            put("100", "msgParseSyncData");
            put("200", "msgBeforeSaveDB");
            put("210", "msgExistBulkMerge");
            put("220", "msgAbsentGetConv");
            put("221", "msgAbsentBulkMerge");
            put("300", "msgAfterSaveDB");
        }}.get(aimFullLinkPointMsg.basePoint.stepId);
        if (!TextUtils.isEmpty(eventName)) {
            String bset = "";
            for (AIMTraceMsgInfo msg : aimFullLinkPointMsg.msgInfos) {
                if (bset.length() == 0) {
                    bset = msg.msgId;
                } else {
                    bset = bset + " " + msg.msgId;
                }
            }
            if (!TextUtils.isEmpty(bset)) {
                boolean result = "1000".equals(aimFullLinkPointMsg.basePoint.code);
                ImUtils.monitorUT(eventName, new TrackMap().addMap("businessLine", "msg").addMap(
                        "operateType", "reach").addMap(
                        "selfAliId", mSelfAliId).addMap(
                        "result", result).addMap(
                        "businessId", bset).addMap(
                        "traceId", aimFullLinkPointMsg.basePoint.tcId));
            }
        }
    }


    /**
     * An empty message id is ignored. Each id gets its own concurrent map, and later ext keys
     * overwrite earlier ones. onMsgAddedForInnerPush takes the entry out when a message from
     * another user arrives.
     */
    @VisibleForTesting
    public void processMsgInfo(AIMTraceMsgInfo msgInfo, HashMap<String, String> ext) {
        if (!TextUtils.isEmpty(msgInfo.getMsgId())) {
            String msgId = msgInfo.getMsgId();
            Map<String, String> traceMsg = mMsgTraceMap.get(msgId);
            if (traceMsg == null) {
                traceMsg = new ConcurrentHashMap<>();
                mMsgTraceMap.put(msgId, traceMsg);
            }
            traceMsg.putAll(ext);
        }
    }

    /**
     * Maps a message id to the trace ext values gathered for it. It is concurrent because trace
     * callbacks and message callbacks can run on different threads.
     */
    @VisibleForTesting
    final Map<String, Map<String, String>> mMsgTraceMap = new ConcurrentHashMap<>();

    /**
     * IM server-clock time set in login before the account check. reviseReceiveMsgCostTime
     * compares message send times against it.
     */
    @VisibleForTesting
    long mLastLoginStartTime = 0;
    /**
     * Created lazily by registerDTMessageChangeListener and kept after removal, so one instance is
     * reused across logins.
     */
    private DTMessageChangeListener mDTMessageChangeListener;
}
