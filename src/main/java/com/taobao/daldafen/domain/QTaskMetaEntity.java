/*
 * Maps one row of the Q_TASK_META table to a Java object through steelorm's Table and Column
 * annotations. Column names are constants in the nested Columns interface, and each field's
 * annotation names one of them. Changing a constant's value therefore changes the column its field
 * binds to. The class is Serializable, and every field has a plain getter and setter with no
 * checks. Most fields are boxed types that can be null when a column is unset. voiceSize and
 * voiceDuration are primitive longs that default to 0.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(value = QTaskMetaEntity.TABLE_NAME)
public class QTaskMetaEntity implements Serializable {
    /**
     * Referenced by the Table annotation, so the table name is defined in one place.
     */
    public static final String TABLE_NAME = "Q_TASK_META";

    /**
     * Fixed serial version id for Java serialization. Changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 8333396423321014272L;
    /**
     * Each constant's value equals its own name, and each value is used by exactly one Column
     * annotation below.
     */
    public interface Columns {

        public static final String _ID = "_ID";

        /**
         * 用户ID (数据库中的)
         */
        public static final String USER_ID = "USER_ID";

        /**
         * 服务端获取到的ID
         */
        public static final String META_ID = "META_ID";

        /**
         * 任务标题
         */
        public static final String TITLE = "TITLE";

        /**
         * 任务内容
         */
        public static final String CONTENT = "CONTENT";

        /**
         * 操作人ID
         */
        public static final String SENDER_UID = "SENDER_UID";

        /**
         * 操作人名称
         */
        public static final String SENDER_NICK="SENDER_NICK";

        /**
         * 任务状态
         */
        public static final String STATUS = "STATUS";

        /**
         * 当前任务可操作动作
         */
        public static final String ACTION = "ACTION";

        /**
         * 当前任务所属业务类型
         */
        public static final String BIZ_TYPE = "BIZ_TYPE";

        /**
         * 当前任务所属业务类型描述
         */
        public static final String BIZ_TYPE_STR = "BIZ_TYPE_STR";

        /**
         * 是否置顶
         */
        public static final String IS_OVERHEAD = "IS_OVERHEAD";
        /**
         * 创建时间
         */
        public static final String CREATE_TIME = "CREATE_TIME";

        /**
         * 评论数
         */
        public static final String COMMENT_COUNT = "COMMENT_COUNT";

        /**
         * 附件URL列表
         */
        public static final String ATTACHMENTS = "ATTACHMENTS";

        /**
         * 语音Key
         */
        public static final String VOICE_KEY = "VOICE_KEY";

        /**
         * 语音文件大小
         */
        public static final String VOICE_SIZE = "VOICE_SIZE";

        /**
         * 语音播放时长
         */
        public static final String VOICE_DURATION = "VOICE_DURATION";

        /**
         * 语音文件名
         */
        public static final String VOICE_FILE_NAME = "VOICE_FILE_NAME";

        /**
         * 拿到服务器端的最后更新时间
         */
        public static final String MODIFIED_TIME = "MODIFIED_TIME";
        /**
         * 是否已删除
         */
        public static final String IS_DELETED="IS_DELETED";

        /**
         * 接收人列表
         */
        public static final String RECEIVERS="RECEIVERS";

    }


    /**
     * The primary key is a boxed Integer, so it can be null on an object that has no stored row id
     * yet.
     */
    @Column(primaryKey = true, value = Columns._ID)
    private Integer id;

    @Column(value = Columns.USER_ID)
    private Long userId;

    @Column(value = Columns.META_ID)
    private Integer metaId;

    @Column(value = Columns.TITLE)
    private String title;

    @Column(value = Columns.CONTENT)
    private String content;

    @Column(value = Columns.SENDER_UID)
    private Long senderUid;

    @Column(value = Columns.SENDER_NICK)
    private String senderNick;

    /**
     * A nullable Integer. QTaskMeta unboxes it and compares it against its status codes 0 to 6, so
     * a null here makes those checks throw.
     */
    @Column(value = Columns.STATUS)
    private Integer status;

    @Column(value = Columns.ACTION)
    private String action;

    @Column(value = Columns.BIZ_TYPE)
    private String bizType;

    @Column(value = Columns.BIZ_TYPE_STR)
    private String bizTypeStr;

    /**
     * Stored as an Integer flag, not a boolean. This class gives no meaning to any particular
     * value, including null.
     */
    @Column(value = Columns.IS_OVERHEAD)
    private Integer isOverhead;
    @Column(value = Columns.CREATE_TIME)
    private Long createTime;

    @Column(value = Columns.COMMENT_COUNT)
    private Integer commentCount;

    /**
     * A single String column. Any list of attachment URLs has to be packed into one string and
     * parsed back out by the code that uses it.
     */
    @Column(value = Columns.ATTACHMENTS)
    private String attachments;

    @Column(value = Columns.VOICE_KEY)
    private String voiceKey;
    /**
     * voiceSize and voiceDuration are primitive longs. Unlike the other numeric fields they cannot
     * be null, and they read as 0 on a new object.
     */
    @Column(value = Columns.VOICE_SIZE)
    private long voiceSize;
    @Column(value = Columns.VOICE_DURATION)
    private long voiceDuration;
    @Column(value = Columns.VOICE_FILE_NAME)
    private String voiceFileName;

    /**
     * The accessors are getModifedTime and setModifedTime, matching this field's name rather than
     * the column name.
     */
    @Column(value = Columns.MODIFIED_TIME)
    private Long modifedTime;

    /**
     * QTaskMeta.isDetele treats null, zero or a negative value as not deleted, and any positive
     * value as deleted.
     */
    @Column(value = Columns.IS_DELETED)
    private Integer isDeleted;

    /**
     * Like attachments, the receiver list is held in one String column.
     */
    @Column(value = Columns.RECEIVERS)
    private String receivers;

    static {
        ReportUtil.by(2102369184);
        ReportUtil.by(1028243835);
    }

    /**
     * Getters return the stored values as they are. Callers that unbox an Integer or Long result
     * must handle null first.
     */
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

    public Integer getMetaId() {
        return metaId;
    }

    public void setMetaId(Integer metaId) {
        this.metaId = metaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(Long senderUid) {
        this.senderUid = senderUid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizTypeStr() {
        return bizTypeStr;
    }

    public void setBizTypeStr(String bizTypeStr) {
        this.bizTypeStr = bizTypeStr;
    }

    public Integer getIsOverhead() {
        return isOverhead;
    }

    public void setIsOverhead(Integer isOverhead) {
        this.isOverhead = isOverhead;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    public long getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(long voiceSize) {
        this.voiceSize = voiceSize;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public Long getModifedTime() {
        return modifedTime;
    }

    public void setModifedTime(Long modifedTime) {
        this.modifedTime = modifedTime;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getReceivers() {
        return receivers;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }
}
