package com.alibaba.icbu.alisupplier.boot.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The boot tasks of one start point and the order among them. Starting the group starts every
 * task that waits for nothing; each other task starts when the last task it comes after has
 * finished. When all have finished, the execution records are uploaded.
 */
public class TaskGroup {
    private static final String START_TASK_NAME = "==DefaultStartTask==";
    private static final String FINISH_TASK_NAME = "==DefaultFinishTask==";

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
            finishTask.addOnFinishListener(new Runnable() {
                @Override
                public void run() {
                    BootTaskRecordSet.getInstance().uploadRecords();
                }
            });
            return new TaskGroup(mStartPoint, startTask);
        }
    }
}
