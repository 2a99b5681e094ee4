package android.alibaba.openatm.model;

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

    public ImLoginInfo() {
    }

    public ImLoginInfo(String loginId) {
        this.mLoginId = loginId;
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
