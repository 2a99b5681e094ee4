/*
 * Logs one user into the PaaS IM context tied to an engine key and reports the outcome both to the
 * caller's callback and to a monitoring tracker. login checks its input and the network, registers
 * a reused connection listener, then passes itself to the context as the login callback, so
 * onLoginStart, onSuccess and onError come back to this class. onLoginStart sends a start event
 * and schedules follow-up checks at 3, 5 and 60 seconds on the main thread, and onSuccess and
 * onError time the attempt and send a result event. The latest loginId, from value and result
 * callback live in fields shared by these callbacks, while login status and listeners are only
 * stored here for other classes to read and change.
 */
package android.alibaba.im.common.login;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImContextPaas;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.alibaba.mobileim.YWIMCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录paas
 */
public class LoginServicePaaS implements ImLoginService, ImLoginCallback {
    private static final String TAG = "PaaSLoginPaaS";

    public static final String PAAS_APPKEY = "YOUR_PAAS_APPKEY";

    /**
     * Holds each listener at most once; getAllLoginStatusChangeListeners hands out this list
     * object itself.
     */
    private final List<OnLoginStatusChangeListener> mOnLoginStatusChangeListeners = new ArrayList<OnLoginStatusChangeListener>();
    private final ImEngine mImEngine;
    private final MonitorTrackInterface mMonitorTrackInterface;
    /**
     * These fields are set by the latest login call and read by the later callbacks, so a second
     * login before the first one finishes sends the results and tracking of both attempts to the
     * newer values.
     */
    private ImCallback mResultCallback;
    private String mLoginId;
    private String mFrom;
    /**
     * Changed only through setLoginStatus; nothing in this class updates it on success or failure.
     */
    private int mLoginStatus = 0;
    private DefaultImConnectionListener mImConnectionListener;
    /**
     * Null until launchByIcon first asks the start monitor, after which the answer is kept for the
     * life of this object.
     */
    private Boolean mLaunchIcon;

    public LoginServicePaaS(ImEngine imEngine) {
        mImEngine = imEngine;
        mMonitorTrackInterface = MonitorTrackInterface.getInstance();
    }

    @Override
    public YWIMCore getImCore() {
        return getImContext().getImCore();
    }

    @Override
    public ImEngine getImEngine() {
        return mImEngine;
    }

    @Override
    public synchronized void login(String loginId, String aliId, IHavanaToken havanaToken, String from, ImCallback resultCallback) {
        // Bad input returns before any field is written, so the previous loginId, from value and
        // callback stay in place.
        if (mImEngine == null || TextUtils.isEmpty(loginId) || TextUtils.isEmpty(aliId)) {
            if (resultCallback != null) {
                Throwable e = new Throwable("not init or loginId or aliId is null");
                resultCallback.onError(e, e.getMessage());
            }
            return;
        }

        // Stored before the network check, so a call made while offline still replaces these
        // fields even though it reports an error.
        mLoginId = loginId;
        mFrom = from;
        mResultCallback = resultCallback;

        if (!NetworkUtil.isNetworkConnected(null)) {
            if (resultCallback != null) {
                Throwable e = new Throwable("NetworkConnected error");
                resultCallback.onError(e, e.getMessage());
            }
            return;
        }

        final ImContextPaas imContext = getImContext();
        // One listener is created per service and is pointed at the new loginId on later logins
        // instead of a new one being built.
        if (mImConnectionListener == null) {
            mImConnectionListener = new DefaultImConnectionListener("paas", loginId);
        } else {
            mImConnectionListener.setLoginId(loginId);
        }
        imContext.registerConnectionListener(mImConnectionListener);
        String token = null;
        ImLoginParam param = new ImLoginParam(loginId, aliId, token);
        ImLoginInfo loginInfo = new ImLoginInfo(loginId);
        loginInfo.setFrom(from);
        // Passing this as the callback routes the context's start, success and error events to the
        // methods below.
        imContext.login(param, loginInfo, this);
    }

    @Override
    public void imLogout(ImCallback resultCallback) {
        getImContext().logout(resultCallback);
        // Status 4 is applied after the logout request is issued; LoginStatusUtils skips it if the
        // engine's service already holds 4.
        LoginStatusUtils.changeLoginStatus(4, mLoginId, "paas");
    }

    @Override
    public void forceSetLoginFlag() {

    }

    @Override
    public void onLoginStart(ImLoginInfo loginInfo) {
        trackLoginAfterTime(loginInfo);
    }

    @Override
    public void onSuccess(Object data, ImLoginInfo loginInfo) {
        // Elapsed time is this end time minus loginInfo's begin time; e.g. a begin of 10000 and an
        // end of 12500 puts 2500 ms in the event.
        long timeEnd = SystemClock.elapsedRealtime();
        if (mResultCallback != null) {
            mResultCallback.onSuccess(data);
        }
        long time = (timeEnd - loginInfo.getTimeBegin());

        boolean launchByIcon = launchByIcon();
        // The tracked from value comes from the field, not from loginInfo, so it reflects the most
        // recent login call.
        TrackMap trackMap = new TrackMap("result", "success").addMap("time", time)
                .addMap("loginId", loginInfo.getLoginId()).addMap("from", mFrom)
                .addMap("imChannel", "paas").addMap("imNetStatus", getImContext().getLoginNetStatus())
                .addMap("accsInApp", ImChannelHelper.getInstance().accsInApp()).addMap("accsConnected", ImChannelHelper.getInstance().accsConnected())
                .addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime())
                .addMap("launchIcon", launchByIcon);

        mMonitorTrackInterface.sendCustomEvent("openIMLogin", trackMap);
        if (ImLog.debug())
            ImLog.eLogin(TAG, "openIMLogin success. imChannel:" + "paas"
                    + " time:" + time + " loginId:" + loginInfo.getLoginId() + " from:" + mFrom);
    }

    @Override
    public void onError(Throwable throwable, ImLoginInfo loginInfo) {
        long timeEnd = SystemClock.elapsedRealtime();
        // Stays -1 unless the throwable is an ImException, and the same value is sent under both
        // uniCode and code.
        int uniCode = -1;
        if (throwable instanceof ImException)
            uniCode = ((ImException) throwable).getErrorCode();
        if (mResultCallback != null) {
            // The callback receives loginInfo's error message rather than the throwable's own
            // message.
            mResultCallback.onError(throwable, loginInfo.getErrorMsg());
        }
        long time = (timeEnd - loginInfo.getTimeBegin());

        boolean launchByIcon = launchByIcon();
        TrackMap trackMap = new TrackMap("result", "failure").addMap("error", loginInfo.getErrorMsg()).addMap("uniCode", uniCode).addMap("code", uniCode)
                .addMap("time", time).addMap("loginId", loginInfo.getLoginId()).addMap("netType", getNetType())
                .addMap("from", mFrom).addMap("imChannel", "paas").addMap("imNetStatus", getImContext().getLoginNetStatus())
                .addMap("accsInApp", ImChannelHelper.getInstance().accsInApp()).addMap("accsConnected", ImChannelHelper.getInstance().accsConnected())
                .addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime())
                .addMap("launchIcon", launchByIcon);
        mMonitorTrackInterface.sendCustomEvent("openIMLogin", trackMap);
        if (ImLog.debug())
            ImLog.eLogin(TAG, "openIMLogin onError. imChannel:" + "paas"
                    + " time:" + time + " loginId:" + loginInfo.getLoginId() + " imNetStatus:"
                    + getImContext().getLoginNetStatus() + " code:" + uniCode + " from:" + mFrom);
    }

    public ImContextPaas getImContext() {
        // Looks the context up by engine key on every call, so mImEngine must be non-null here;
        // login is the only method that checks this.
        return ImContextFactory.getInstance().withPaas(mImEngine.getKey());
    }

    private String getNetType() {
        // Maps connect type 0 to "1", type 1 to "2" and every other value to "0" for the failure
        // event's netType.
        int networkType = NetworkUtil.getNetworkConnectType(SourcingBase.getInstance().getApplicationContext());
        if (networkType == 0)
            return "1";
        else if (networkType == 1)
            return "2";
        else
            return "0";
    }

    @Override
    public int getLoginStatus() {
        return mLoginStatus;
    }

    @Override
    public void setLoginStatus(int loginStatus) {
        mLoginStatus = loginStatus;
    }

    @Override
    public void addLoginStatusChangeListener(OnLoginStatusChangeListener loginStatusChangeListener) {
        // contains compares with equals, so adding an equal listener twice leaves one entry.
        if (mOnLoginStatusChangeListeners.contains(loginStatusChangeListener)) {
            return;
        }
        mOnLoginStatusChangeListeners.add(loginStatusChangeListener);
    }

    @Override
    public void removeLoginStatusChangeListener(OnLoginStatusChangeListener loginStatusChangeListener) {
        mOnLoginStatusChangeListeners.remove(loginStatusChangeListener);
    }

    @Override
    public List<OnLoginStatusChangeListener> getAllLoginStatusChangeListeners() {
        // Returns the internal list itself, so callers see, and can change, later additions and
        // removals.
        return mOnLoginStatusChangeListeners;
    }

    @Override
    public IHavanaToken getHavanaToken() {
        return null;
    }

    @Override
    public boolean imLogining() {
        return false;
    }

    private boolean launchByIcon() {
        // A boxed Boolean lets null mean that the monitor has not been asked yet, so it is queried
        // once and later calls reuse the stored answer.
        if (mLaunchIcon == null) {
            mLaunchIcon = AppStartMonitor.getInstance().isLaunchByIcon();
        }
        return mLaunchIcon;
    }

    /**
     * IM登录结果track：3s后track一次，5s后再track一次，60s后再track一次。
     *
     * @param loginInfo 登录信息
     */
    private void trackLoginAfterTime(ImLoginInfo loginInfo) {
        // The context and helper are captured now and passed to the delayed checks, which read
        // their state later.
        final ImContextPaas imContext = getImContext();
        final ImChannelHelper imChannelHelper = ImChannelHelper.getInstance();

        boolean launchByIcon = launchByIcon();
        TrackMap trackMap = new TrackMap("imChannel", "paas").addMap("loginId", loginInfo.getLoginId()).addMap("from", mFrom)
                .addMap("accsInApp", imChannelHelper.accsInApp()).addMap("accsConnected", imChannelHelper.accsConnected())
                .addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime())
                .addMap("launchIcon", launchByIcon);
        mMonitorTrackInterface.sendCustomEvent("openIMStartLogin", trackMap);
        if (ImLog.debug())
            ImLog.eLogin("openIMStartLogin", "onLoginStart imChannel:" + "paas" + " loginId:" + loginInfo.getLoginId()
                    + " accsInApp:" + imChannelHelper.accsInApp() + " accsConnected:" + imChannelHelper.accsConnected() + " from:" + mFrom);

        trackIMLoginTimeGap(loginInfo, imContext, imChannelHelper);
    }

    private void trackIMLoginTimeGap(final ImLoginInfo loginInfo, final ImContextPaas imContext, final ImChannelHelper imChannelHelper) {
        // Posting to the main looper makes every check run on the main thread; each delay counts
        // from the previous check, so 3000, then 2000, then 55000 ms give checks at 3, 5 and 60
        // seconds after the start.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean loginStatus = imContext.isLogin();
                String imNetStatus = imContext.getLoginNetStatus();
                trackIMLoginTimeGapResult(loginInfo, imChannelHelper, 3000, loginStatus, imNetStatus);
                // Once a check finds the context logged in, the remaining time gaps are sent at
                // once as logged in with the same net status instead of being checked later; e.g.
                // a login seen at 3 s sends the 5 s and 60 s events immediately.
                if (!loginStatus) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean loginStatus = imContext.isLogin();
                            String imNetStatus = imContext.getLoginNetStatus();
                            trackIMLoginTimeGapResult(loginInfo, imChannelHelper, 5000, loginStatus, imNetStatus);
                            if (!loginStatus) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the 60 s check also counts an earlier success of
                                        // the PaaS service, so a login that succeeded and later
                                        // dropped still reports true here.
                                        boolean loginStatus = imContext.isLogin() || imContext.getImServicePaas().getHasSuccessed();
                                        String imNetStatus = imContext.getLoginNetStatus();
                                        trackIMLoginTimeGapResult(loginInfo, imChannelHelper, 60000, loginStatus, imNetStatus);
                                    }
                                }, 55000);
                            } else {
                                trackIMLoginTimeGapResult(loginInfo, imChannelHelper, 60000, true, imNetStatus);
                            }
                        }
                    }, 2000);
                } else {
                    trackIMLoginTimeGapResult(loginInfo, imChannelHelper, 5000, true, imNetStatus);
                    trackIMLoginTimeGapResult(loginInfo, imChannelHelper, 60000, true, imNetStatus);
                }
            }
        }, 3000);
    }

    /**
     * timeGap is the scheduled gap since the start in milliseconds (3000, 5000 or 60000), not a
     * measured time.
     */
    private void trackIMLoginTimeGapResult(ImLoginInfo loginInfo, ImChannelHelper imChannelHelper, int timeGap, boolean loginStatus, String imNetStatus) {
        boolean launchByIcon = launchByIcon();
        TrackMap trackMap = new TrackMap("imChannel", "paas").addMap("loginId", loginInfo.getLoginId()).addMap("from", mFrom)
                .addMap("timeGap", timeGap).addMap("loginStatus", loginStatus).addMap("imNetStatus", imNetStatus)
                .addMap("accsInApp", imChannelHelper.accsInApp()).addMap("accsConnected", imChannelHelper.accsConnected())
                .addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime())
                .addMap("launchIcon", launchByIcon);
        mMonitorTrackInterface.sendCustomEvent("openIMLoginAfterTime", trackMap);
        if (ImLog.debug())
            ImLog.eLogin(TAG, "loginAfterTime" + timeGap
                    + " imChannel:" + "paas"
                    + " loginStatus:" + loginStatus + " imNetStatus:" + imNetStatus
                    + " loginId:" + loginInfo.getLoginId() + " accsInApp:" + imChannelHelper.accsInApp()
                    + " accsConnected:" + imChannelHelper.accsConnected()
                    + " paasDelayTime:" + ImChannelHelper.getInstance().getImLoginDelayTime()
                    + " from:" + mFrom);
    }

}
