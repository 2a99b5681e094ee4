/*
 * Mutable carrier for per-message options handed to the send methods: business type and id, source
 * page, tracking source, scene data, sub-business type, translation input and a local extra map.
 * Fields start null, apart from mLocal, which starts false, and are filled through setters. Three
 * setters return this for chaining; the others return void.
 */
package com.alibaba.im.common.message;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import com.alibaba.im.common.model.translate.InputTranslateInfo;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ImMsgInfo {

    /**
     * These are message type keys; none of them is read inside this class.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_CARD = "card";
    public static final String TYPE_CARD_IMAGE = "imageCard"; // 卡窗的图片
    public static final String TYPE_CARD_VIDEO = "videoCard"; // 卡窗视频
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_FILE = "file";


    /**
     * Read back through getBizType, whose name drops the From prefix.
     */
    private String mFromBizType;
    private String mFromBizId;

    // 私有参数
    private IcbuMessageExtraInfo mExtra;

    // 本地字段存储用 的map
    private Map<String, String> mLocalExtra;

    private String mFromPage;

    // 标识是否是本地消息
    private boolean mLocal = false;
    private TrackFrom mTrackFrom;

    // 聊天维度的一些参数
    private MsgSceneInfo mSceneMap;

    // 二级子业务
    private String mSubBizType;

    // 输入翻译时传入的一些参数  语言信息等
    private InputTranslateInfo mInputTranslateInfo;

    public ImMsgInfo() {
    }

    /**
     * The map is created lazily, so callers can always write into the returned map. The same map
     * comes back on every call and changes to it are kept. After setLocalExtra(null) the next call
     * starts a fresh empty map.
     */
    @NonNull
    public Map<String, String> getLocalExtra() {
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        return mLocalExtra;
    }

    public void setTrackFrom(TrackFrom trackFrom) {
        this.mTrackFrom = trackFrom;
    }

    /**
     * Wraps the string in a new TrackFrom on each call, replacing any earlier value.
     */
    public void setTrackFrom(String trackFrom) {
        mTrackFrom = new TrackFrom(trackFrom);
    }

    /**
     * The no-argument constructor leaves mTrackFrom null, so getTrackFrom can return null.
     */
    public ImMsgInfo(TrackFrom trackFrom) {
        this.mTrackFrom = trackFrom;
    }

    public String getBizType() {
        return mFromBizType;
    }

    @Nullable
    public IcbuMessageExtraInfo getExtra() {
        return mExtra;
    }

    public String getFromBizId() {
        return mFromBizId;
    }

    public String getFromPage() {
        return mFromPage;
    }

    @Nullable
    public InputTranslateInfo getInputTranslateInfo() {
        return mInputTranslateInfo;
    }

    public MsgSceneInfo getSceneMap() {
        return mSceneMap;
    }

    public String getSubBizType() {
        return mSubBizType;
    }

    @Nullable
    public TrackFrom getTrackFrom() {
        return mTrackFrom;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setBizType(String bizType) {
        this.mFromBizType = bizType;
    }

    public ImMsgInfo setExtra(IcbuMessageExtraInfo extra) {
        this.mExtra = extra;
        return this;
    }

    public void setFromBizId(String fromBizId) {
        this.mFromBizId = fromBizId;
    }

    public void setFromPage(String fromPage) {
        this.mFromPage = fromPage;
    }

    public ImMsgInfo setInputTranslateInfo(InputTranslateInfo inputTranslateInfo) {
        this.mInputTranslateInfo = inputTranslateInfo;
        return this;
    }

    public void setLocal(boolean local) {
        this.mLocal = local;
    }

    /**
     * Stores the given map itself without copying, so later changes by the caller show through
     * getLocalExtra.
     */
    public ImMsgInfo setLocalExtra(Map<String, String> localExtra) {
        this.mLocalExtra = localExtra;
        return this;
    }

    public void setSceneMap(MsgSceneInfo sceneMap) {
        this.mSceneMap = sceneMap;
    }

    public void setSubBizType(String subBizType) {
        this.mSubBizType = subBizType;
    }
}
