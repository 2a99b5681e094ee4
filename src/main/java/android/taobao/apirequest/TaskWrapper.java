package android.taobao.apirequest;

import android.taobao.taskmanager.Task;
import android.text.TextUtils;

/**
 * A scheduled task named by an id; two wrappers with the same id are the same task.
 */
public abstract class TaskWrapper extends Task {
    protected final String mTaskId;

    public TaskWrapper(String taskId) {
        this.mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TaskWrapper)) {
            return false;
        }
        return TextUtils.equals(mTaskId, ((TaskWrapper) o).mTaskId);
    }

    @Override
    public int hashCode() {
        return mTaskId == null ? 0 : mTaskId.hashCode();
    }
}
