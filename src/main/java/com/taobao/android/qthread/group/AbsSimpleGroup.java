/*
 * Carries out the add, delete and pop steps of a task group on top of abstract storage hooks that
 * subclasses fill in. Subclasses order their storage so that the last index holds the next task to
 * pop. The group's cached priority is the priority of that task, or 200 when the group is empty,
 * and getPriority adds a caller-set offset to it.
 */
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;

abstract class AbsSimpleGroup extends SyncGroup {
    private int fPriority = 200;
    private String name;
    private int offsetPriority = 0;


    public AbsSimpleGroup() {

    }

    @Override
    public final boolean doAdd(ITask task) {
        if (task == null) {
            return false;
        }
        // A rejected task is marked with status 6, reported and released here, so the caller must
        // not use it after a false return.
        if (!canAdd(task)) {
            task.setStatus(6);
            Debug.taskExceptionTrace(task, ThreadPoolError.acquire(0));
            task.release();
            return false;
        }

        beforeAddTask(task, fPriority);
        doAddTask(task);
        afterAddTask(task, fPriority);

        task.setStatus(1);
        Debug.taskTrace(task, name);

        // Recomputed after every add, because the new task may now sit at the last index.
        resetGroupPriority();
        return true;
    }

    @Override
    public final void doDelete(IDeleteFilter filter) {
        if (filter == null) {
            return;
        }

        int count = doGetCount();
        if (count == 0) {
            Debug.execTraceEnd();

            return;
        }

        int i, last;
        last = i = count - 1;
        // Records whether the last-index task was removed, since only that task feeds the group
        // priority; removals elsewhere leave the priority unchanged, and the backward walk keeps
        // each removal from shifting indices still to be visited.
        boolean tailRemove = false;
        // 从后向前 移除
        for (; i >= 0; i--) {
            ITask task = doGetTask(i);
            if (filter.canDelete(task)) {
                tailRemove |= i == last;
                doRemoveTask(i);
                if (task != null) {
                    onTaskRemoved(task);
                    task.release();
                }
            }
        }
        if (tailRemove) {
            resetGroupPriority();
        }

    }

    @Override
    public final ITask doPop() {
        if (!canPopTask(fPriority)) {
            return null;
        }

        // 弹出group的逻辑
        int size = getCount();
        // When sync is on, getCount above re-enters the lock that pop already holds, which a
        // ReentrantLock allows. The scan starts at the last index and skips null entries; for
        // example, with priorities stored as [5, 10] it returns the 10 task and the group priority
        // becomes 5.
        for (int index = size - 1; index >= 0; index--) {
            ITask task = doRemoveTask(index);
            if (Debug.DEBUG) {
                TaskLogger.d("AbsSimpleGroup", "AbsGroup" + name + " -- remove -- " + task);
            }

            if (null != task) {
                resetGroupPriority();

                afterPopTask(task, fPriority);

                return task;
            }
        }

        return null;
    }

    @Override
    public void doReset(boolean toPool) {
        offsetPriority = 0;
        fPriority = 200;
        name = null;
    }

    private void resetGroupPriority() {
        fPriority = getNextTaskPriority();
    }


    public abstract void afterAddTask(ITask task, int priority);

    public abstract void afterPopTask(ITask task, int priority);

    public abstract void beforeAddTask(ITask task, int priority);

    public abstract boolean canAdd(ITask task);

    public abstract boolean canPopTask(int priority);

    public abstract void doAddTask(ITask task);

    public abstract ITask doGetTask(int index);

    public abstract ITask doRemoveTask(int index);

    public abstract int getNextTaskPriority();

    public abstract void onTaskRemoved(ITask task);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String groupName) {
        this.name = groupName;
    }


    @Override
    public int getPriority() {
        return fPriority + offsetPriority;
    }

    @Override
    public void setPriorityOffset(int fPriorityOffset) {
        this.offsetPriority = fPriorityOffset;
    }

}
