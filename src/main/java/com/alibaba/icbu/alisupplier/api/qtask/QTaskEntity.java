/*
 * ORM-mapped row of the Q_TASK table. The class-level @Table uses TABLE_NAME, and each field's
 * @Column names its column, mostly through the nested Columns constants. The entity is a plain
 * holder with getters and setters and no validation. Boxed fields start null, while voiceSize,
 * voiceDuration and parentTaskId are primitives that start at 0. QTask extends this class with
 * status logic and reads a subset of these accessors in its copy constructor.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(QTaskEntity.TABLE_NAME)
public class QTaskEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 4554842557040146432L;
    public static final String TABLE_NAME = "Q_TASK";

    /**
     * 自增字段
     */
    @Column(value = "_id", primaryKey = true)
    private Integer id;

    /**
     * 用户的 userId
     */
    @Column(value = Columns.USER_ID)
    private Long userId;

    /**
     * 服务端 taskId，表示唯一一个 task 记录，多个任务主体，但是共用一个 taskId
     * 客户端根据 bizType、bizSubType、bizId、bizUserId确定一个具体 task
     */
    @Column(value = Columns.TASK_ID)
    private Integer taskId;

    @Column(value = Columns.TITLE)
    private String title;

    @Column(value = Columns.CONTENT)
    private String content;

    /**
     * Sender and receiver uids are boxed Longs, so readers must null-check before unboxing.
     */
    @Column(value = Columns.SENDER_UID)
    private Long senderUid;

    @Column(value = Columns.SENDER_NICK)
    private String senderNick;

    @Column(value = Columns.RECEIVER_UID)
    private Long receiverUid;

    @Column(value = Columns.RECEIVER_NICK)
    private String receiverNick;

    @Column(value = Columns.ACTION)
    private String action;

    /**
     * bizType, bizSubType and bizId are set together, with bizNick and tag, by QTask's
     * five-argument constructor.
     */
    @Column(value = Columns.BIZ_TYPE)
    private String bizType;

    @Column(value = Columns.BIZ_TYPE_STR)
    private String bizTypeStr;

    @Column(value = Columns.BIZ_SUB_TYPE)
    private String bizSubType;

    /**
     * Held as a String, not a number, so comparisons are textual.
     */
    @Column(value = Columns.BIZ_ID)
    private String bizId;

    @Column(value = Columns.BIZ_ID_NAME)
    private String bizIdName;

    /**
     * 通知客户下一步操作，服务端传
     */
    @Column(value = Columns.BIZ_ID_ACTION)
    private String bizIdAction;

    /**
     * bizType,bizSubType,bizId转化成一个 tag
     */
    @Column(value = Columns.TAG)
    private String tag;

    @Column(value = Columns.BIZ_NICK)
    private String bizNick;

    @Column(value = Columns.REMIND_FLAG)
    private Integer remindFlag;

    @Column(value = Columns.REMIND_TIME)
    private Long remindTime;

    @Column(value = Columns.META_ID)
    private Integer metaId;

    /**
     * 子任务状态
     */
    @Column(value = Columns.STATUS)
    private Integer status;

    /**
     * metaTask 状态
     */
    @Column(value = Columns.META_STATUS)
    private Integer metaStatus;

    @Column(value = Columns.FINISH_FLAG)
    private Integer finishFlag;

    @Column(value = Columns.IS_OVERHEAD)
    private Integer isOverhead;

    @Column(value = Columns.CREATE_TIME)
    private Long createTime;

    @Column(value = Columns.TASK_COUNT)
    private Integer taskCount;

    @Column(value = Columns.COMMENT_COUNT)
    private Integer commentCount;

    @Column(value = Columns.READ_STATUS)
    private Integer readStatus;

    /**
     * Attachments are stored as one String; nothing here parses or checks its format.
     */
    @Column(value = Columns.ATTACHMENTS)
    private String attachments;

    @Column(value = Columns.VOICE_KEY)
    private String voiceKey;
    /**
     * voiceSize and voiceDuration are primitive longs: an unset value reads as 0 and can't be told
     * apart from a real 0.
     */
    @Column(value = Columns.VOICE_SIZE)
    private long voiceSize;
    @Column(value = Columns.VOICE_DURATION)
    private long voiceDuration;
    @Column(value = Columns.VOICE_FILE_NAME)
    private String voiceFileName;

    /**
     * Maps the MODIFIED_TIME column to the field modifedTime; the accessors keep the field's
     * spelling, as getModifedTime and setModifedTime.
     */
    @Column(value = Columns.MODIFIED_TIME)
    private Long modifedTime;

    /**
     * QTask.isDeteled treats only a positive value here as deleted.
     */
    @Column(value = Columns.IS_DELETED)
    private Integer isDeleted;

    /**
     * Primitive int, so it is never null and reads 0 when no value was set.
     */
    @Column(value = Columns.PARENT_TASK_ID)
    private int parentTaskId;

    /**
     * 子任务的接收者的 uid
     */
    @Column(value = Columns.RECEIVERS)
    private String receivers;

    static {
        ReportUtil.by(-1611853819);
        ReportUtil.by(1028243835);
    }

    public interface Columns {
        String _ID = "_ID";

        String USER_ID = "USER_ID";

        String TASK_ID = "TASK_ID";

        String TITLE = "TITLE";

        String CONTENT = "CONTENT";

        String SENDER_UID = "SENDER_UID";

        String SENDER_NICK = "SENDER_NICK";

        String RECEIVER_UID = "RECEIVER_UID";

        String RECEIVER_NICK = "RECEIVER_NICK";

        String ACTION = "ACTION";

        String BIZ_TYPE = "BIZ_TYPE";

        String BIZ_TYPE_STR = "BIZ_TYPE_STR";

        String BIZ_SUB_TYPE = "BIZ_SUB_TYPE";

        String BIZ_ID = "BIZ_ID";

        String BIZ_ID_NAME = "BIZ_ID_NAME";

        String BIZ_ID_ACTION = "BIZ_ID_ACTION";

        String TAG = "TAG";

        String BIZ_NICK = "BIZ_NICK";

        String REMIND_FLAG = "REMIND_FLAG";

        String REMIND_TIME = "REMIND_TIME";

        String META_ID = "META_ID";

        String STATUS = "STATUS";

        String META_STATUS = "META_STATUS";

        String FINISH_FLAG = "FINISH_FLAG";

        String IS_OVERHEAD = "IS_OVERHEAD";

        String CREATE_TIME = "CREATE_TIME";

        String TASK_COUNT = "TASK_COUNT";

        String COMMENT_COUNT = "COMMENT_COUNT";

        String READ_STATUS = "READ_STATUS";

        String ATTACHMENTS = "ATTACHMENTS";

        String VOICE_KEY = "VOICE_KEY";
        String VOICE_SIZE = "VOICE_SIZE";
        String VOICE_DURATION = "VOICE_DURATION";
        String VOICE_FILE_NAME = "VOICE_FILE_NAME";

        String MODIFIED_TIME = "MODIFIED_TIME";

        String IS_DELETED = "IS_DELETED";

        String PARENT_TASK_ID = "PARENT_TASK_ID";

        String RECEIVERS = "RECEIVERS";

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

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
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

    public Long getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(Long receiverUid) {
        this.receiverUid = receiverUid;
    }

    public String getReceiverNick() {
        return receiverNick;
    }

    public void setReceiverNick(String receiverNick) {
        this.receiverNick = receiverNick;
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

    public String getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizIdName() {
        return bizIdName;
    }

    public void setBizIdName(String bizIdName) {
        this.bizIdName = bizIdName;
    }

    public String getBizIdAction() {
        return bizIdAction;
    }

    public void setBizIdAction(String bizIdAction) {
        this.bizIdAction = bizIdAction;
    }

    /**
     * Stored as given. Nothing here derives the tag from bizType, bizSubType and bizId, so callers
     * must keep them consistent.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBizNick() {
        return bizNick;
    }

    public void setBizNick(String bizNick) {
        this.bizNick = bizNick;
    }

    public Integer getRemindFlag() {
        return remindFlag;
    }

    public void setRemindFlag(Integer remindFlag) {
        this.remindFlag = remindFlag;
    }

    public Long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

    public Integer getMetaId() {
        return metaId;
    }

    public void setMetaId(Integer metaId) {
        this.metaId = metaId;
    }

    /**
     * Returns the boxed value, possibly null; QTask's helpers check for null before switching or
     * comparing.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        // Accepts any Integer; values outside 0-6 fall into QTask's other-status text and match
        // neither isTodo nor isDone.
        this.status = status;
    }

    public Integer getMetaStatus() {
        return metaStatus;
    }

    public void setMetaStatus(Integer metaStatus) {
        this.metaStatus = metaStatus;
    }

    /**
     * Boxed flag that may be null when never set; QTask's copy constructor carries it over as is.
     */
    public Integer getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(Integer finishFlag) {
        this.finishFlag = finishFlag;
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

    public Integer getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(Integer taskCount) {
        this.taskCount = taskCount;
    }

    /**
     * Not carried over by QTask's copy constructor, so a copy starts with a null comment count.
     */
    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Also skipped by QTask's copy constructor, so a copy's read status starts null.
     */
    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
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

    /**
     * Returns 0, not null, when no size was ever set.
     */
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

    /**
     * Returns 0 when no parent id was set, since the field is a primitive.
     */
    public int getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(int parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public String getReceivers() {
        return receivers;
    }

    /**
     * Receivers are kept as a single String; no splitting or uid parsing happens here.
     */
    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

}
