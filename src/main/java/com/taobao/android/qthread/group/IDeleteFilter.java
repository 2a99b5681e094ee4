// Written from the program's own callers: the members they use.
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.task.ITask;

public class IDeleteFilter {
    public boolean canDelete(ITask arg0) {
        return false;
    }
}
