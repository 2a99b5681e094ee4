package com.alibaba.android.sourcingbase.framework.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds one task flow at a time: tasks are added with their predecessors, then create() links
 * them between the flow's start and finish anchors. A task with no predecessor starts with the
 * flow; a task that nothing in the flow follows leads to the flow's end.
 */
class TaskBuilder {

    private final TaskMonitor mTaskMonitor;
    private String mTaskFlowName;
    private final List<Task> mTasks = new ArrayList<>();
    private final Set<Task> mTasksWithSuccessor = new LinkedHashSet<>();
    private final Set<Task> mTasksWithPredecessor = new LinkedHashSet<>();

    TaskBuilder(Context context, TaskMonitor taskMonitor) {
        mTaskMonitor = taskMonitor;
    }

    /**
     * Starts a new flow of that name; tasks added before without create() are dropped.
     */
    void setTaskFlowName(String taskFlowName) {
        mTaskFlowName = taskFlowName;
        mTasks.clear();
        mTasksWithSuccessor.clear();
        mTasksWithPredecessor.clear();
    }

    void add(Task task, List<Task> predecessors) {
        if (task == null || mTasks.contains(task)) {
            return;
        }
        task.mTaskMonitor = mTaskMonitor;
        mTasks.add(task);
        if (predecessors != null) {
            for (Task predecessor : predecessors) {
                if (predecessor == null || predecessor == task) {
                    continue;
                }
                predecessor.addSuccessor(task);
                mTasksWithSuccessor.add(predecessor);
                mTasksWithPredecessor.add(task);
            }
        }
    }

    TaskFlow create() {
        TaskFlow taskFlow = new TaskFlow(mTaskFlowName);
        taskFlow.mTaskMonitor = mTaskMonitor;
        taskFlow.getStartTask().mTaskMonitor = mTaskMonitor;
        taskFlow.getFinishTask().mTaskMonitor = mTaskMonitor;
        for (Task task : mTasks) {
            taskFlow.addTask(task);
            if (!mTasksWithPredecessor.contains(task)) {
                taskFlow.getStartTask().addSuccessor(task);
            }
            if (!mTasksWithSuccessor.contains(task)) {
                task.addSuccessor(taskFlow.getFinishTask());
            }
        }
        if (mTasks.isEmpty()) {
            taskFlow.getStartTask().addSuccessor(taskFlow.getFinishTask());
        }
        mTasks.clear();
        mTasksWithSuccessor.clear();
        mTasksWithPredecessor.clear();
        return taskFlow;
    }
}
