package com.alibaba.icbu.alisupplier.boot.launcher;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boot tasks of one start point and the order among them. Starting the group starts every
 * task that waits for nothing; each other task starts when the last task it comes after has
 * finished. When all have finished, the execution records are uploaded; when the last group
 * started has finished, the boot has finished.
 */
public class TaskGroup {
    private static final String START_TASK_NAME = "==DefaultStartTask==";
    private static final String FINISH_TASK_NAME = "==DefaultFinishTask==";

    /** The groups started and not yet finished. */
    private static final Set<TaskGroup> sRunning = Collections.synchronizedSet(new HashSet<TaskGroup>());

    private final int mStartPoint;
    private final Task mStartTask;
    private boolean mStarted = false;

    private TaskGroup(int startPoint, Task startTask) {
        mStartPoint = startPoint;
        mStartTask = startTask;
    }

    public int getStartPoint() {
        return mStartPoint;
    }

    /**
     * Only the first call starts the tasks.
     */
    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        sRunning.add(this);
        mStartTask.start();
    }

    private static class AnchorTask extends Task {
        AnchorTask(String name, int startPoint) {
            super(name, startPoint);
            mIsInUiThread = true;
        }

        @Override
        public void run() {
        }
    }

    public static class Builder {
        private final int mStartPoint;
        private final List<Task> mTasks = new ArrayList<>();
        private final List<Task> mTasksWithPredecessor = new ArrayList<>();
        private Task mLastAdded;

        public Builder(int startPoint) {
            mStartPoint = startPoint;
        }

        public Builder add(Task task) {
            if (task != null && !mTasks.contains(task)) {
                mTasks.add(task);
            }
            mLastAdded = task;
            return this;
        }

        /**
         * The task added last waits for all of these.
         */
        public Builder after(Task... preTasks) {
            if (mLastAdded == null || preTasks == null) {
                return this;
            }
            for (Task pre : preTasks) {
                if (pre == null) {
                    continue;
                }
                if (!mTasks.contains(pre)) {
                    mTasks.add(pre);
                }
                mLastAdded.addPredecessor(pre);
                if (!mTasksWithPredecessor.contains(mLastAdded)) {
                    mTasksWithPredecessor.add(mLastAdded);
                }
            }
            return this;
        }

        public TaskGroup create() {
            Task startTask = new AnchorTask(START_TASK_NAME, mStartPoint);
            Task finishTask = new AnchorTask(FINISH_TASK_NAME, mStartPoint);
            for (Task task : mTasks) {
                if (!mTasksWithPredecessor.contains(task)) {
                    task.addPredecessor(startTask);
                }
                finishTask.addPredecessor(task);
            }
            if (mTasks.isEmpty()) {
                finishTask.addPredecessor(startTask);
            }
            final TaskGroup group = new TaskGroup(mStartPoint, startTask);
            finishTask.addOnFinishListener(new Runnable() {
                @Override
                public void run() {
                    BootTaskRecordSet.getInstance().uploadRecords();
                    if (sRunning.remove(group) && sRunning.isEmpty()) {
                        SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);
                    }
                }
            });
            return group;
        }
    }
}
