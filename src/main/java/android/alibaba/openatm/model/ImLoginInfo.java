package android.alibaba.openatm.model;

import android.alibaba.track.base.model.TrackFrom;

/**
 * Fields default to null, 0 or false until set.
 */
public class ImLoginInfo {
    private String mLoginId;

    private long mTimeBegin;
    private long mImTimeBegin;
    private String mErrorMsg;
    private boolean mTryWxToken;
    private String mFrom;
    private String mAliId;
    private String mImChannel;
    private TrackFrom mTrackFrom;
    private long mTimeFirstRec;
    private boolean mTracked;

    public ImLoginInfo() {
    }

    public ImLoginInfo(String loginId) {
        this.mLoginId = loginId;
    }

    /**
     * A login of the account aliId through the IM channel named (such as "dt").
     */
    public ImLoginInfo(String aliId, String imChannel) {
        this.mAliId = aliId;
        this.mImChannel = imChannel;
    }

    public String getAliId() {
        return mAliId;
    }

    public String getImChannel() {
        return mImChannel;
    }

    /**
     * Where the login was started from; its whole path is kept as from.
     */
    public void setFrom(TrackFrom trackFrom) {
        this.mTrackFrom = trackFrom;
        this.mFrom = trackFrom != null ? trackFrom.fromAll() : null;
    }

    public TrackFrom getTrackFrom() {
        return mTrackFrom;
    }

    /**
     * The first step of where the login was started from.
     */
    public String getLoginFrom() {
        return mTrackFrom != null ? mTrackFrom.from() : null;
    }

    /**
     * Elapsed-realtime of the first connection status the engine reported; 0 before it.
     */
    public long getTimeFirstRec() {
        return mTimeFirstRec;
    }

    public void setTimeFirstRec(long timeFirstRec) {
        this.mTimeFirstRec = timeFirstRec;
    }

    public boolean isTracked() {
        return mTracked;
    }

    /**
     * Marks the login's timing as reported, so it is reported once.
     */
    public void tracked() {
        mTracked = true;
    }

    /**
     * True when the network goes through a proxy (or VPN) that the system names.
     */
    public boolean hasProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }

    /**
     * These setters return this so calls can be chained. setFrom returns void and ends a chain.
     */
    public ImLoginInfo setLoginId(String loginId) {
        this.mLoginId = loginId;
        return this;
    }

    public String getLoginId() {
        return mLoginId;
    }

    public ImLoginInfo setTimeBegin(long timeBegin) {
        this.mTimeBegin = timeBegin;
        return this;
    }

    /**
     * The IM start time is stored apart from mTimeBegin, so the two can differ.
     */
    public ImLoginInfo setImTimeBegin(long timeBegin) {
        this.mImTimeBegin = timeBegin;
        return this;
    }

    public long getTimeBegin() {
        return mTimeBegin;
    }

    public long getImTimeBegin() {
        return mImTimeBegin;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public ImLoginInfo setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
        return this;
    }

    public ImLoginInfo setTryWxToken(boolean tryWxToken) {
        this.mTryWxToken = tryWxToken;
        return this;
    }

    public boolean isTryWxToken() {
        return mTryWxToken;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }
}
