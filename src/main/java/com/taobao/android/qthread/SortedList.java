// Written from the program's own callers: the members they use.
package com.taobao.android.qthread;

import com.taobao.android.qthread.base.timeout.TimeOutChecker;
import com.taobao.android.qthread.base.timeout.TimeOutObj;
import com.taobao.android.qthread.group.NormalGroup;
import com.taobao.android.qthread.task.ITask;

public class SortedList<T> {
    public void add(TimeOutObj arg0) {}
    public void add(ITask arg0) {}
    public void clear() {}
    public ITask get(int arg0) {
        return null;
    }
    public ITask removeItemAt(int arg0) {
        return null;
    }
    public int size() {
        return 0;
    }

    public interface Callback<T> {
        boolean areContentsTheSame(TimeOutObj arg0, TimeOutObj arg1);
        boolean areContentsTheSame(ITask arg0, ITask arg1);
        boolean areItemsTheSame(TimeOutObj arg0, TimeOutObj arg1);
        boolean areItemsTheSame(ITask arg0, ITask arg1);
        int compare(TimeOutObj arg0, TimeOutObj arg1);
        int compare(ITask arg0, ITask arg1);
        void onChanged(int arg0, int arg1);
        void onInserted(int arg0, int arg1);
        void onMoved(int arg0, int arg1);
        void onRemoved(int arg0, int arg1);
    }

    public static class BatchedCallback {
        public BatchedCallback(NormalGroup.ListCallBack arg0) {}
        public BatchedCallback(TimeOutChecker.ListCallBack arg0) {}
    }
}
