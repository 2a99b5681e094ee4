package com.alibaba.android.sourcingbase.framework.loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The startup tasks that the modules register, grouped by task flow (e.g. "BUSINESS"), and found
 * again by name when the task manager builds each flow.
 */
public class TaskPool {

    private static final TaskPool INSTANCE = new TaskPool();

    private final Map<String, Set<Task>> mTaskGroups = new LinkedHashMap<>();
    private final Map<String, Task> mTasksByName = new HashMap<>();

    public static TaskPool getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a task to a flow under a name; a second task of the same name is ignored.
     */
    public synchronized void addTask(String taskFlowName, String taskName, Task task) {
        if (task == null || taskName == null || mTasksByName.containsKey(taskName)) {
            return;
        }
        mTasksByName.put(taskName, task);
        group(taskFlowName).add(task);
    }

    /**
     * Adds a built task flow under its name, replacing any task of that name.
     */
    public synchronized void addTaskForce(String taskFlowName, TaskFlow taskFlow) {
        if (taskFlow == null) {
            return;
        }
        mTasksByName.put(taskFlowName, taskFlow);
    }

    public synchronized Set<String> getTaskFlows() {
        return new LinkedHashSet<>(mTaskGroups.keySet());
    }

    public synchronized List<String> getTaskFlowsNameList() {
        return new ArrayList<>(mTaskGroups.keySet());
    }

    public synchronized Set<Task> getTaskByGroupName(String taskFlowName) {
        Set<Task> tasks = mTaskGroups.get(taskFlowName);
        return tasks == null ? null : new LinkedHashSet<>(tasks);
    }

    /**
     * The tasks of the names given, in their order; names without a task are left out, and no
     * names give null.
     */
    public synchronized ArrayList<Task> getTasksByNames(String[] names) {
        if (names == null || names.length == 0) {
            return null;
        }
        ArrayList<Task> tasks = new ArrayList<>(names.length);
        for (String name : names) {
            Task task = mTasksByName.get(name);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Forgets the flow groups once they have been built into task flows.
     */
    public synchronized void clearTaskFlows() {
        mTaskGroups.clear();
    }

    public synchronized void clearTasks() {
        mTaskGroups.clear();
        mTasksByName.clear();
    }

    private Set<Task> group(String taskFlowName) {
        Set<Task> tasks = mTaskGroups.get(taskFlowName);
        if (tasks == null) {
            tasks = new LinkedHashSet<>();
            mTaskGroups.put(taskFlowName, tasks);
        }
        return tasks;
    }
}
