package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Resource tasks and their listeners are kept under one key per workspace and app. */
public class TaskCenterUtilTest {

    @Test
    public void tasksOfDifferentWorkspacesAndAppsKeepApart() {
        // workspace 1 with app "23abc" and workspace 12 with app "3abc" are two tasks
        assertNotEquals(TaskCenterUtil.getTaskKey(1, "23abc"), TaskCenterUtil.getTaskKey(12, "3abc"));
    }
}
