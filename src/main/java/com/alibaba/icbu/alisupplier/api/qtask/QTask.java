/*
 * Task model that extends the stored QTaskEntity with status codes, list-kind constants and status
 * helpers. Statuses 0 and 1 form the to-do group and 2 through 6 form the done group; the two
 * comma-joined strings, isTodo and isDone all follow that split. getStatusDesc maps each status to
 * a localized string read through AppContext, so that context must be set before it is called. The
 * copy constructor takes only part of an entity's fields.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class QTask extends QTaskEntity implements Serializable {
    public static final int STATUS_TODO = 0;
    public static final int STATUS_DOING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_TIMEOUT = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_IGNORE = 5;
    public static final int STATUS_TRANSFERRED = 6;

    public static final int TODO_LIST = 1;
    public static final int DONE_LIST = 2;
    public static final int MY_POST_LIST = 3;
    public static final int QTASK_DETAIL = 4 ;
    public static final int QTASK_META_DETAIL = 5;

    /**
     * Constant expressions that resolve to "0,1" and "2,3,4,5,6"; renumbering a status changes
     * these strings too.
     */
    public static final String STATUS_CODE_TODO = STATUS_TODO + "," + STATUS_DOING;
    public static final String STATUS_CODE_DONE = STATUS_FINISHED + "," + STATUS_TIMEOUT + "," + STATUS_CANCELED + ","
            + STATUS_IGNORE + "," + STATUS_TRANSFERRED;

    static {
        ReportUtil.by(-258807422);
        ReportUtil.by(1028243835);
    }

    public QTask(){}

    /**
     * Sets only the type, subtype, id, nick and tag; every other field keeps its default.
     */
    public QTask(String bizType, String bizSubType, String bizId,
            String bizNick,String tag) {
        super();
        this.setBizType(bizType);
        this.setBizSubType(bizSubType);
        this.setBizId(bizId);
        this.setBizNick(bizNick);
        this.setTag(tag);
    }

    /**
     * Copies 24 fields. Action, biz id name and action, comment count, read status, attachments,
     * all voice fields, modified time, the deletion flag, parent task id and receivers stay unset
     * on the copy.
     */
    public QTask(QTaskEntity task) {
        super();
        this.setId(task.getId());
        this.setUserId(task.getUserId());
        this.setTaskId(task.getTaskId());
        this.setTitle(task.getTitle());
        this.setContent(task.getContent());
        this.setSenderUid(task.getSenderUid());
        this.setSenderNick(task.getSenderNick());
        this.setReceiverNick(task.getReceiverNick());
        this.setReceiverUid(task.getReceiverUid());
        this.setBizType(task.getBizType());
        this.setBizTypeStr(task.getBizTypeStr());
        this.setBizSubType(task.getBizSubType());
        this.setBizId(task.getBizId());
        this.setTag(task.getTag());
        this.setBizNick(task.getBizNick());
        this.setRemindFlag(task.getRemindFlag());
        this.setRemindTime(task.getRemindTime());
        this.setMetaId(task.getMetaId());
        this.setStatus(task.getStatus());
        this.setMetaStatus(task.getMetaStatus());
        this.setFinishFlag(task.getFinishFlag());
        this.setIsOverhead(task.getIsOverhead());
        this.setCreateTime(task.getCreateTime());
        this.setTaskCount(task.getTaskCount());
    }

    /**
     * The null check must come first because switching on an Integer unboxes it. Both null and any
     * value outside 0-6 give the other-status text.
     */
    public String getStatusDesc() {
        if (getStatus() == null) {
            return AppContext.getInstance().getContext().getString(R.string.qtask_other_status);
        }
        switch (getStatus()) {
            case STATUS_TODO:
                return AppContext.getInstance().getContext().getString(R.string.qtask_pending);
            case STATUS_DOING:
                return AppContext.getInstance().getContext().getString(R.string.task_handling);
            case STATUS_FINISHED:
                return AppContext.getInstance().getContext().getString(R.string.qtask_finished);
            case STATUS_TIMEOUT:
                return AppContext.getInstance().getContext().getString(R.string.qtask_timed_out);
            case STATUS_CANCELED:
                return AppContext.getInstance().getContext().getString(R.string.qtask_canceled);
            case STATUS_IGNORE:
                return AppContext.getInstance().getContext().getString(R.string.ww_has_reject);
            case STATUS_TRANSFERRED:
                return AppContext.getInstance().getContext().getString(R.string.qtask_reassigned);
            default:
                return AppContext.getInstance().getContext().getString(R.string.qtask_other_status);
        }
    }

    /**
     * True only for a non-null value above 0; null, 0 or a negative value count as not deleted.
     */
    public boolean isDeteled() {
        return getIsDeleted() != null && 0 < getIsDeleted();
    }

    /*
     * 是否是已完成的任务，包括已完成，超时，撤销，忽略，转交
     */
    public boolean isDone() {
        // Each comparison unboxes the Integer and compares by value; the leading null check keeps
        // that unboxing from failing.
        return getStatus() != null && (getStatus() == STATUS_FINISHED || getStatus() == STATUS_TIMEOUT || getStatus() == STATUS_CANCELED
               || getStatus() == STATUS_IGNORE || getStatus() == STATUS_TRANSFERRED);
    }

    /*
     * 是否是待办或进行中
     */
    public boolean isTodo() {
        // Like isDone, a null status gives false, so a task can be neither to-do nor done.
        return getStatus() != null && (getStatus() == STATUS_TODO || getStatus() == STATUS_DOING);
    }
}
