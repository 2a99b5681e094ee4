// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.task.ITask;

public interface IGroup {
    boolean add(ITask task);
    void delete(IDeleteFilter filter);
    int getCount();
    String getName();
    void setName(String name);
    default int getPriority() {
        return 0;
    }
    boolean isEmpty();
    ITask pop();
    void release();
    void setPriorityOffset(int arg0);
}
