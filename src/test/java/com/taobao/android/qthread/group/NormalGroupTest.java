/*
 * task() wraps an empty runnable with Task.acquire under a name and then sets its priority. A
 * NormalGroup receives tasks with priorities 10, 50 and 300, in that order. A delete predicate
 * then removes every task except "middle". The group must hold one task and report priority 50,
 * which shows that the priority is worked out from the task that remains, not kept from a deleted
 * one.
 */
package com.taobao.android.qthread.group;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.android.qthread.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A task group of the thread pool: the priority it is scheduled by follows the task it pops next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NormalGroupTest {

    private static Task task(String name, int priority) {
        Task task = Task.acquire(new Runnable() {
            @Override
            public void run() {
            }
        }, name, true);
        task.setPriority(priority);
        return task;
    }

    @Test
    public void deletingTheTailAndALowerTaskLeavesThePriorityOfTheRemainingTask() {
        NormalGroup group = NormalGroup.acquire("group", false);
        group.add(task("low", 10));
        group.add(task("middle", 50));
        group.add(task("high", 300));

        // The predicate returns true for the tasks to delete, so "low" and "high" go; "high" is
        // the tail, since it was added last.
        group.delete(task -> !"middle".equals(task.getName()));

        assertEquals(1, group.getCount());
        // The result must be 50, not 300 from the deleted tail and not 10 from the other deleted
        // task.
        assertEquals(50, group.getPriority());
    }
}
