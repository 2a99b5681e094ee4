/*
 * Carries the options that go with a sent message: trace id, edit flag, local and wx extra maps,
 * tracking source fields, the local flag, local message type and date, and a channel string. The
 * setters for trace id, edit flag and the two maps return this so they can be chained, while the
 * remaining setters return nothing. Maps are stored and returned by reference.
 */
package android.alibaba.im.common.message;

import java.util.Map;

/**
 * 消息扩展对象
 */
public class ImMsgInfo {

    /**
     * Message type names shared by callers.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_CARD_IMAGE = "imageCard";
    public static final String TYPE_CARD_VIDEO = "videoCard";
    public static final String TYPE_CARD = "card";
    private String mTraceId;
    private boolean mSourceEdited;
    /**
     * mLocalExtra and mWxExtra are separate maps: setLocalExtra and getLocalExtra use the first,
     * while setExtra and getExtra use the second.
     */
    private Map<String, String> mLocalExtra;
    private Map<String, String> mWxExtra;

    private String mFromPage;
    private String mFromBizId;
    private String mTrackType;
    /**
     * New instances are not local until setLocal(true) is called.
     */
    private boolean mLocal = false;

    private String mReplyMsgId;
    private String mReplyPersonId;

    private String mChannel;

    private String mSceneMap;

    /**
     * 本地消息类型
     */
    private int mLocalMsgType;

    /**
     * 本地消息时间
     */
    private long mLocalMsgDate;

    /**
     * 消息来源
     */
    private String mSource;

    public ImMsgInfo() {
    }

    /**
     * Only presets the track type; every other field keeps its default.
     */
    public ImMsgInfo(String trackType) {
        mTrackType = trackType;
    }

    public ImMsgInfo setTraceId(String traceId) {
        mTraceId = traceId;
        return this;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public ImMsgInfo setSourceEdited(boolean sourceEdited) {
        mSourceEdited = sourceEdited;
        return this;
    }

    public boolean isSourceEdited() {
        return mSourceEdited;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it are visible here.
     */
    public ImMsgInfo setLocalExtra(Map<String, String> extra) {
        mLocalExtra = extra;
        return this;
    }

    public Map<String, String> getLocalExtra() {
        return mLocalExtra;
    }

    public String getSceneMap() {
        return mSceneMap;
    }

    public void setSceneMap(String sceneMap) {
        this.mSceneMap = sceneMap;
    }

    private Map<String, String> buildWxExtInfo() {
        return mWxExtra;
    }

    /**
     * Returns the wx extra map set by setExtra, or null when none was set.
     */
    public Map<String, String> getExtra() {
        return mWxExtra;
    }

    public ImMsgInfo setExtra(Map<String, String> extra) {
        mWxExtra = extra;
        return this;
    }

    public String getFromPage() {
        return mFromPage;
    }

    public void setFromPage(String fromPage) {
        this.mFromPage = fromPage;
    }

    public String getFromBizId() {
        return mFromBizId;
    }

    public void setFromBizId(String fromBizId) {
        this.mFromBizId = fromBizId;
    }

    public String getTrackType() {
        return mTrackType;
    }

    public void setTrackType(String trackType) {
        this.mTrackType = trackType;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setLocal(boolean local) {
        this.mLocal = local;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * Stores a name rather than the number: 0 becomes "wx" and any other value, for example 1 or
     * -1, becomes "oss".
     */
    public void setChannel(int channel) {
        if (channel == 0) {
            mChannel = "wx";
        } else {
            mChannel = "oss";
        }
    }
}
