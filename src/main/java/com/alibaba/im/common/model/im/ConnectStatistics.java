package com.alibaba.im.common.model.im;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times of the steps of the IM connection (engine start, DNS, connect, TLS, register, token, login)
 * and the server address, for the connect report. Times are elapsed-realtime milliseconds; the
 * report gives each step's time from the engine start.
 */
public class ConnectStatistics {

    private static final ConnectStatistics sInstance = new ConnectStatistics();

    private final Map<String, Long> mTimes = new HashMap<>();
    private String mServerIP;
    private boolean mGetTokenFailed;

    public static ConnectStatistics getInstance() {
        return sInstance;
    }

    private synchronized void setTime(String name, long time) {
        mTimes.put(name, time);
    }

    public void setEngineStartTime(long time) {
        setTime("engineStart", time);
    }

    public void setEngineStartSuccessTime(long time) {
        setTime("engineStartSuccess", time);
    }

    public void setImSDKInitTime(long time) {
        setTime("imSDKInit", time);
    }

    public void setImSDKInitSuccessTime(long time) {
        setTime("imSDKInitSuccess", time);
    }

    public void setGetTokenStartTime(long time) {
        setTime("getTokenStart", time);
    }

    public void setGetTokenSuccessTime(long time) {
        setTime("getTokenSuccess", time);
    }

    public synchronized void setGetTokenFailed() {
        mGetTokenFailed = true;
        mTimes.put("getTokenFailed", SystemClock.elapsedRealtime());
    }

    public void setDnsStartTime(long time) {
        setTime("dnsStart", time);
    }

    public void setDnsSuccessTime(long time) {
        setTime("dnsSuccess", time);
    }

    public void setConnStartTime(long time) {
        setTime("connStart", time);
    }

    public void setConnSuccessTime(long time) {
        setTime("connSuccess", time);
    }

    public void setTlsHandleShakeStart(long time) {
        setTime("tlsStart", time);
    }

    public void setTlsHandleShakeSuccessTime(long time) {
        setTime("tlsSuccess", time);
    }

    public void setRegStartTime(long time) {
        setTime("regStart", time);
    }

    public void setRegSuccessTime(long time) {
        setTime("regSuccess", time);
    }

    public void setRefreshTokenStartTime(long time) {
        setTime("refreshTokenStart", time);
    }

    public void setRefreshTokenSuccessTime(long time) {
        setTime("refreshTokenSuccess", time);
    }

    public void setLoginSuccessTime(long time) {
        setTime("loginSuccess", time);
    }

    public synchronized void setServerIP(String serverIP) {
        mServerIP = serverIP;
    }

    /**
     * The steps seen so far, each as milliseconds since the engine start (or the raw time when the
     * engine start is not known), with the server address and whether getting the token failed.
     */
    public static Map<String, String> getConnectStatistics() {
        ConnectStatistics statistics = getInstance();
        Map<String, String> result = new HashMap<>();
        synchronized (statistics) {
            Long base = statistics.mTimes.get("engineStart");
            for (Map.Entry<String, Long> entry : statistics.mTimes.entrySet()) {
                long value = entry.getValue();
                result.put(entry.getKey(), String.valueOf(base != null ? value - base : value));
            }
            if (statistics.mServerIP != null) {
                result.put("serverIP", statistics.mServerIP);
            }
            result.put("getTokenFailed", String.valueOf(statistics.mGetTokenFailed));
        }
        return result;
    }
}
