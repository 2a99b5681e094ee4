/*
 * A persisted advertisement or feed record. steelorm annotations map each annotated field to a
 * column of the ADVERTISEMENT table, and the nested Columns interface repeats those column names
 * as constants for queries. The fields use wrapper types, so a missing column value stays null
 * instead of becoming 0. Besides plain accessors, the class reads a feed type out of the free-form
 * JSON in extendInfo, and isSpecial builds on that value. circlesBizTags carries display tags but
 * has no @Column annotation, unlike the stored fields.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(AdvertisementEntity.TABLE_NAME)
public class AdvertisementEntity implements Serializable {

    public static final String TABLE_NAME = "ADVERTISEMENT";
    /**
     * A fixed serial id keeps serialized instances readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 871736464698070102L;
    /**
     * row id
     */
    @Column(value = "_id", primaryKey = true)
    private Integer            id;
    /**
     * 广告id
     */
    @Column(value = "ADV_ID")
    private String             advId;
    /**
     * 广告类型
     */
    @Column(value = "TYPE")
    private Integer            type;
    /**
     * 广告主题
     */
    @Column(value = "TOPIC")
    private String             topic;
    /**
     * 广告标签名字
     */
    @Column(value = "TOPIC_NAME")
    private String             topicName;
    /**
     * 广告icon
     */
    @Column(value = "TOPIC_ICON_URL")
    private String             topicIconUrl;
    /**
     * 广告时间
     */
    @Column(value = "GMT_CREATE")
    private Long               gmtCreate;
    /**
     * 推荐大标题
     */
    @Column(value = "TITLE")
    private String             title;
    /**
     * 推荐标题
     */
    @Column(value = "SUB_TITLE")
    private String             subTitle;
    /**
     * 推荐图片
     */
    @Column(value = "IMG_URL")
    private String             imgUrl;
    /**
     * 详情页url
     */
    @Column(value = "OP_URL")
    private String             opUrl;
    /**
     * =1 表明是订阅
     */
    @Column(value = "IS_SUB")
    private Integer            isSub;
    /**
     * 消息 id
     */
    @Column(value = "MSG_ID")
    private String             msgId;
    /**
     * 每个业务有自己定制的一些特殊字段，json格式，例如 feed_type
     */
    @Column(value = "EXTEND_INFO")
    private String             extendInfo;
    /**
     * 阅读数
     */
    @Column(value = "READ_COUNT")
    private Integer            readCount;
    /**
     * 评论数
     */
    @Column(value = "COMMENT_COUNT")
    private Integer            commentCount;

    /**
     * Long wrapper, so a row without a user id reads back as null.
     */
    @Column(value = "USER_ID")
    private Long               userId;

    /**
     * Not annotated as a column, so it is set only through setCirclesBizTags.
     */
    private CirclesBizStyle    circlesBizTags;

    static {
        ReportUtil.by(-68030710);
        ReportUtil.by(1028243835);
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing entity instance.
     */
    public class CirclesBizStyle implements Serializable {
        public String name;
        public String color;
    }

    public AdvertisementEntity(){
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpUrl() {
        return opUrl;
    }

    public void setOpUrl(String opUrl) {
        this.opUrl = opUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicIconUrl() {
        return topicIconUrl;
    }

    public void setTopicIconUrl(String topicIconUrl) {
        this.topicIconUrl = topicIconUrl;
    }

    public Long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns the raw Integer, which may be null. A caller comparing it with 1 must handle null
     * before unboxing.
     */
    public Integer getIsSub() {
        return isSub;
    }

    public void setIsSub(Integer isSub) {
        this.isSub = isSub;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public CirclesBizStyle getCirclesBizTags() {
        return circlesBizTags;
    }

    public void setCirclesBizTags(CirclesBizStyle tags) {
        this.circlesBizTags = tags;
    }

    /**
     * Returns -1 when extendInfo is null, is not valid JSON, lacks "feed_type", or holds a value
     * that cannot be read as an int. getInt throws in those cases before feed_type is reassigned.
     * For example, {"feed_type":6} gives 6, {"feed_type":"6"} also gives 6 because org.json
     * converts numeric strings, and {} gives -1.
     */
    public int getfeedType() {
        int feed_type = -1;
        String extendInfo = getExtendInfo();
        if (extendInfo == null) {
            return feed_type;
        }
        JSONObject jsonObject;
        try {
            // The JSON is parsed anew on every call; nothing is cached, so isSpecial pays the same
            // cost.
            jsonObject = new JSONObject(extendInfo);
            feed_type = jsonObject.getInt("feed_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feed_type;
    }

    public boolean isSpecial() {
        // Uses the same parse as getfeedType, so an unreadable or absent extendInfo yields -1 and
        // therefore false.
        int type = getfeedType();
        // feed_type 为 6 时为特殊类型
        if (type == 6) {
            return true;
        }
        return false;
    }

    public interface Columns {

        /** row id */
        public static final String _ID               = "_ID";
        /**
         * 广告id
         */
        public static final String ADV_ID            = "ADV_ID";
        /**
         * 广告类型
         */
        public static final String TYPE              = "TYPE";
        /**
         * 广告主题
         */
        public static final String TOPIC             = "TOPIC";
        /**
         * 广告标签名字
         */
        public static final String TOPIC_NAME        = "TOPIC_NAME";
        /**
         * 广告icon
         */
        public static final String TOPIC_ICON_URL    = "TOPIC_ICON_URL";
        /**
         * 广告时间
         */
        public static final String GMT_CREATE        = "GMT_CREATE";
        /**
         * 推荐大标题
         */
        public static final String TITLE             = "TITLE";
        /**
         * 推荐标题
         */
        public static final String SUB_TITLE         = "SUB_TITLE";
        /**
         * 推荐图片
         */
        public static final String IMG_URL           = "IMG_URL";
        /**
         * 详情页url
         */
        public static final String OP_URL            = "OP_URL";
        /**
         * =1 表明是订阅
         */
        public static final String IS_SUB            = "IS_SUB";
        /**
         * 消息 id
         */
        public static final String MSG_ID            = "MSG_ID";
        /**
         * 每个业务有自己定制的一些特殊字段，json格式
         */
        public static final String EXTEND_INFO       = "EXTEND_INFO";
        /**
         * 阅读数
         */
        public static final String READ_COUNT        = "READ_COUNT";
        /**
         * 评论数
         */
        public static final String COMMENT_COUNT     = "COMMENT_COUNT";

        /**
         * Matches the USER_ID column of the userId field, which has no doc comment of its own.
         */
        public static final String USER_ID           = "USER_ID";
    }

}
