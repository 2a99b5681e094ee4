package com.taobao.video;

/**
 * Settings of the video platform client: the app keys, the signed-in user's id, ecode and sid,
 * and the hosts of the API and snapshot servers. The host is named by the system property
 * "taobao.video.host" (default 127.0.0.1).
 */
public class TBVcpConfig {
    private static TBVcpConfig sInstance;

    private long loginAppKey;
    private long videoAppKey;
    private String userId;
    private String ecode;
    private String sid;

    public static TBVcpConfig a() {
        return getInstance();
    }

    public static synchronized TBVcpConfig getInstance() {
        if (sInstance == null) {
            sInstance = new TBVcpConfig();
        }
        return sInstance;
    }

    private static String host() {
        return System.getProperty("taobao.video.host", "127.0.0.1");
    }

    /** Sets the app key of the login SDK. */
    public void bQ(long appKey) {
        this.loginAppKey = appKey;
    }

    /** Sets the app key of the video platform. */
    public void bP(long appKey) {
        this.videoAppKey = appKey;
    }

    /** The app key of the video platform, as set by {@link #bP(long)}. */
    public long bj() {
        return videoAppKey;
    }

    public long getLoginAppKey() {
        return loginAppKey;
    }

    public String getApiUrl() {
        return "http://" + host() + "/";
    }

    public String getSnapshotUrl() {
        return "http://" + host() + "/";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
