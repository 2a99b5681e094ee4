/*
 * Base class for account lifecycle callbacks. Each hook writes a debug log and sends a custom
 * monitoring event with the trace id, action name and aliId. Subclasses override the hooks and
 * call super to keep that tracking. The shared instance comes from
 * BaseInterface.getInterfaceInstance and is held by a nested holder class.
 */
package com.alibaba.hermes.init.lifecycle;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.hermes.init.initializer.IMInitializer;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public abstract class LoginStateChangeInterface extends BaseInterface {

    private static final String TAG = "LoginStateChangeInterface";

    /**
     * 初始化时间，用于区分各次上报
     */
    private long traceId = 0;

    @Override
    public void init(Application application) {
        // Stamps the wall-clock time that groups all events from this run; until init runs, events
        // carry 0.
        traceId = System.currentTimeMillis();
    }

    /**
     * 上报登录状态变化事件
     */
    private void track(String action, String aliId) {
        // Every event goes under the class tag, so a single event name covers all actions and the
        // action field tells them apart.
        TrackMap map = new TrackMap();
        map.addMap("trackId", traceId);
        map.addMap("action", action);
        map.addMap("aliId", aliId);
        MonitorTrackInterface.getInstance().sendCustomEvent(TAG, map);
    }

    /**
     * The holder class is loaded on the first call, so the instance lookup is deferred until then.
     */
    public static LoginStateChangeInterface getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final LoginStateChangeInterface INSTANCE =
            BaseInterface.getInterfaceInstance(LoginStateChangeInterface.class);

        private SingletonHolder() {
        }
    }

    /**
     * 账号切换
     */
    public void onSwitchAccount(final String aliId, String display, boolean isBackGround) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onSwitchAccount. aliId = " + aliId + ", isBack = " + isBackGround);
        }

        track("onSwitchAccount", aliId);
    }

    public void onAccountLogin(String aliId, String loginId, String token, int loginScene, boolean isFirst,
                               boolean isBackGround) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogin. aliId=" + aliId + ", isSuccess=" + isFirst + ", isBack=" +
                isBackGround);
        }

        track("onAccountLogin", aliId);
    }

    public void onBeforeLogout(final String aliId, String display, String anti, int logoutType) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onBeforeLogout. aliId=" + aliId);
        }

        track("onBeforeLogout", aliId);
    }

    public void onAccountLogout(String aliId, String loginId) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onAccountLogout. aliId=" + aliId);
        }

        track("onAccountLogout", aliId);
    }

    public void onLogoutAll() {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onLogoutAll.");
        }

        // Logging out all accounts has no single account, so the event carries a null aliId.
        track("onLogoutAll", null);
    }

    public void onPostAccountLoadFinished(boolean hasLogin) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onPostAccountLoadFinished. hasAccountLogin=" + hasLogin);
        }
        // Sent with a null aliId because only the hasLogin flag is known at this point.
        track("onPostAccountLoadFinished", null);
    }

    public void onRefreshAccessToken(String aliId, String loginId, String token, boolean success) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "onRefreshAccessToken. aliId=" + aliId + " ,isSuccess=" + success + " ,accessToken=" +
                token);
        }

        track("onRefreshAccessToken", aliId);
    }

    @Deprecated
    public synchronized boolean isNewEnable() {
        String abBucket = IMInitializer.getInstance().getAbBucket();
        ImLog.d(TAG, "abBucket = " + abBucket);
        boolean isEnable = "login".equals(abBucket) || "all".equals(abBucket);
        if (isEnable) {
            ImUtils.monitorUT("IMInitGetDpNewEnableV257", new TrackMap("abBucket", abBucket));
        }
        return isEnable;

    }
}
