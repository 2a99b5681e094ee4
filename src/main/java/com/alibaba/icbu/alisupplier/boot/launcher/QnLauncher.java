/*
 * Holds one TaskGroup per start point and starts the group for the stage passed to start. The
 * nested Builder sorts tasks by their getStartPoint into per-point TaskGroup.Builders and can
 * declare predecessors. create then builds groups for the five QnLauncherConstants points into a
 * fresh launcher. Tasks registered under any other start point value are collected but never reach
 * the launcher.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

import android.util.SparseArray;

/**
 * QnLauncher 是一个全局统一的 task 调度器, qn 所有的 task 都由他来统一调配
 */
public class QnLauncher {

    /**
     * Keyed by start point value; a point with no tasks has no entry.
     */
    private SparseArray<TaskGroup> mTaskGroupArray = new SparseArray<>();

    /**
     * A start point with no group, such as 6, does nothing; repeat-start behaviour is left to
     * TaskGroup.
     */
    public void start(int startPoint){
        TaskGroup taskGroup = mTaskGroupArray.get(startPoint);
        if (taskGroup != null) {
            taskGroup.start();
        }
    }

    /**
     * Replaces the whole map instead of merging into the existing one.
     */
    public void setTaskGroup(SparseArray<TaskGroup> taskGroupMap) {
        mTaskGroupArray = taskGroupMap;
    }

    /**
     * TaskGroup 建造器
     */
    public static class Builder {
        private SparseArray<TaskGroup.Builder> mTaskGroup = new SparseArray<>();

        /**
         * The first task seen for a start point creates that point's group builder, and later
         * tasks with the same point join it.
         */
        public Builder add(Task task) {
            int startPoint = task.getStartPoint();
            TaskGroup.Builder taskGroupBuilder = mTaskGroup.get(startPoint);
            if (taskGroupBuilder == null) {
                taskGroupBuilder = new TaskGroup.Builder(startPoint);
                mTaskGroup.put(startPoint, taskGroupBuilder);
            }
            taskGroupBuilder.add(task);
            return this;
        }


        /**
         * Adds the task, then passes the predecessors to after on the same group builder, which
         * decides how they are linked. With null or empty predecessors this behaves exactly like
         * add.
         */
        public Builder addAfter(Task task, Task... preTask) {
            int startPoint = task.getStartPoint();
            TaskGroup.Builder taskGroupBuilder = mTaskGroup.get(startPoint);
            if (taskGroupBuilder == null) {
                taskGroupBuilder = new TaskGroup.Builder(startPoint);
                mTaskGroup.put(startPoint, taskGroupBuilder);
            }
            taskGroupBuilder.add(task);
            if (preTask != null && preTask.length > 0) {
                taskGroupBuilder.after(preTask);
            }
            return this;
        }

        /**
         * Checks only the five constant start points, each at most once. For example, tasks added
         * with start point 6 are skipped, and a constant point with no tasks gets no group.
         */
        public QnLauncher create() {
            SparseArray<TaskGroup> taskGroups = new SparseArray<>();

            TaskGroup.Builder appOnCreateStartPointBuilder = mTaskGroup.get(QnLauncherConstants.StartPoint_AppOncreate);
            if (appOnCreateStartPointBuilder != null) {
                TaskGroup taskGroup = appOnCreateStartPointBuilder.create();
                taskGroups.put(QnLauncherConstants.StartPoint_AppOncreate, taskGroup);
            }

            TaskGroup.Builder firstActivityOnCreateStartPointBuilder = mTaskGroup.get(QnLauncherConstants.StartPoint_FirstActivityOncreate);
            if (firstActivityOnCreateStartPointBuilder != null) {
                TaskGroup taskGroup = firstActivityOnCreateStartPointBuilder.create();
                taskGroups.put(QnLauncherConstants.StartPoint_FirstActivityOncreate, taskGroup);
            }

            TaskGroup.Builder accurateBootFinishedStartPointBuilder = mTaskGroup.get(QnLauncherConstants.StartPoint_OnAccurateBootFinished);
            if (accurateBootFinishedStartPointBuilder != null) {
                TaskGroup taskGroup = accurateBootFinishedStartPointBuilder.create();
                taskGroups.put(QnLauncherConstants.StartPoint_OnAccurateBootFinished, taskGroup);
            }

            TaskGroup.Builder bootFinishedStartPointBuilder = mTaskGroup.get(QnLauncherConstants.StartPoint_OnBootFinished);
            if (bootFinishedStartPointBuilder != null) {
                TaskGroup taskGroup = bootFinishedStartPointBuilder.create();
                taskGroups.put(QnLauncherConstants.StartPoint_OnBootFinished, taskGroup);
            }
            TaskGroup.Builder mainOnCreateStartPointBuilder = mTaskGroup.get(QnLauncherConstants.StartPoint_MainOnCreate);
            if (mainOnCreateStartPointBuilder != null) {
                TaskGroup taskGroup = mainOnCreateStartPointBuilder.create();
                taskGroups.put(QnLauncherConstants.StartPoint_MainOnCreate, taskGroup);
            }
            // Each create call builds new TaskGroups and a new launcher from the same collected
            // builders.
            QnLauncher launcher = new QnLauncher();
            launcher.setTaskGroup(taskGroups);
            return launcher;
        }

    }
}
