/*
 * Adds status codes and derived checks to the task entity. The seven codes 0 to 6 drive
 * getStatusDesc, which turns the stored status into a localized label. They also drive isDone and
 * isTodo, which split the codes into closed and open groups. isDetele reads the deleted flag.
 */
package com.taobao.daldafen.domain;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

@SuppressWarnings("ALL")
public class QTaskMeta extends QTaskMetaEntity {
    public static final int STATUS_TODO = 0;
    public static final int STATUS_DOING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_TIMEOUT = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_IGNORE = 5;
    public static final int STATUS_TRANSFERRED = 6;

    static {
        ReportUtil.by(2134967645);
    }

    public String getStatusDesc() {

        // getStatus returns an Integer, so a null status throws when the switch unboxes it. A code
        // outside 0 to 6 gets the generic "other" label.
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

    public boolean isDetele() {
        // The null check runs first, so an unset flag counts as not deleted. For example, 1 gives
        // true, while 0 or a negative value gives false.
        return getIsDeleted() != null && getIsDeleted().intValue() > 0;
    }

    public boolean isDone() {
        return getStatus().intValue() == STATUS_FINISHED ||
                getStatus().intValue() == STATUS_TIMEOUT ||
                getStatus().intValue() == STATUS_CANCELED ||
                getStatus().intValue() == STATUS_IGNORE ||
                getStatus().intValue() == STATUS_TRANSFERRED;
    }

    public boolean isTodo() {
        // True only for 0 and 1, so isTodo and isDone never both hold for the same status.
        return getStatus().intValue() == STATUS_TODO ||
                getStatus().intValue() == STATUS_DOING;
    }
}
