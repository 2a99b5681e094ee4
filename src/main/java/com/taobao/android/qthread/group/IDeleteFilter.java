package com.taobao.android.qthread.group;

import com.taobao.android.qthread.task.ITask;

/** Picks the waiting tasks of a group that a delete removes. */
public interface IDeleteFilter {
    boolean canDelete(ITask task);
}
