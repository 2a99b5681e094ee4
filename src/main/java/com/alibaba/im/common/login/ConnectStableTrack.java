/*
 * Times each outage of an account's IM link and reports it once the link is back. A disconnect
 * time of 0 means no outage is open. onDisConnect opens an outage only in that case, and
 * onConnected closes it and sends one monitor event; repeated disconnects before a reconnect keep
 * the first time. Network and foreground calls update the latest state and count changes, and
 * those counts restart at each new outage. Every method that changes state is synchronized on the
 * instance.
 */
package com.alibaba.im.common.login;

import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.openatm.util.ImUtils;

/**
 * Measures how stable the IM link of one account is: each disconnect is timed until the link is
 * connected again, and the gap is reported with the state the app was in (foreground, network).
 */
public class ConnectStableTrack {

    /**
     * Reads the login state of the account when a gap is reported.
     */
    public interface ILoginStatusFetcher {
        int getErrorCode();

        ConnectionStatus getLoginStatus();

        boolean isLogin();
    }

    private final String mSelfAliId;
    @Nullable
    private ILoginStatusFetcher mLoginStatusFetcher;
    private long mDisconnectTime;
    private boolean mForeground = true;
    private boolean mNetworkAvailable = true;
    private int mForegroundChanges;
    private int mNetworkChanges;

    public ConnectStableTrack(String selfAliId) {
        mSelfAliId = selfAliId;
    }

    public void setLoginStatusFetcher(@Nullable ILoginStatusFetcher fetcher) {
        mLoginStatusFetcher = fetcher;
    }

    public synchronized void onDisConnect() {
        if (mDisconnectTime == 0) {
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes. A
            // disconnect at 10000 and a connect at 13500 report a gap of 3500 ms.
            mDisconnectTime = SystemClock.elapsedRealtime();
            mForegroundChanges = 0;
            mNetworkChanges = 0;
        }
    }

    public synchronized void onConnected() {
        if (mDisconnectTime == 0) {
            return;
        }
        long gap = SystemClock.elapsedRealtime() - mDisconnectTime;
        mDisconnectTime = 0;
        TrackMap trackMap = new TrackMap("selfAliId", mSelfAliId)
                .addMap("gap", gap)
                .addMap("foreground", mForeground)
                .addMap("networkAvailable", mNetworkAvailable)
                .addMap("foregroundChanges", mForegroundChanges)
                .addMap("networkChanges", mNetworkChanges);
        // Read into a local once, since setLoginStatusFetcher is not synchronized. Without a
        // fetcher the event has no errorCode, isLogin or status fields, and a null status is sent
        // as an empty string.
        ILoginStatusFetcher fetcher = mLoginStatusFetcher;
        if (fetcher != null) {
            trackMap.addMap("errorCode", fetcher.getErrorCode());
            trackMap.addMap("isLogin", fetcher.isLogin());
            ConnectionStatus status = fetcher.getLoginStatus();
            trackMap.addMap("status", status != null ? status.name() : "");
        }
        ImUtils.monitorUT("ImConnectStableMonitor", trackMap);
    }

    public synchronized void onNetworkChange(boolean networkAvailable) {
        mNetworkAvailable = networkAvailable;
        mNetworkChanges++;
    }

    public synchronized void onForegroundChange(boolean foreground) {
        mForeground = foreground;
        mForegroundChanges++;
    }
}
