package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.boot.launcher.Task;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a boot task as MainApplication's launcher runs it: in a QnLauncher group of its start point,
 * on the launcher's own threads (sync tasks on the main thread). It first lets the start's own tasks
 * that are due finish, so that a test sees the effect of its own run.
 */
public final class BootTasks {

    private BootTasks() {
    }

    static void run(Task task) {
        awaitStart();
        CountDownLatch done = new CountDownLatch(1);
        Task after = new Task("test-after-" + task.getName(), task.getStartPoint()) {
            @Override
            public void run() {
                done.countDown();
            }
        };
        new QnLauncher.Builder().add(task).addAfter(after, task).create().start(task.getStartPoint());
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("the launcher did not finish " + task.getName(), System.currentTimeMillis() < end);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no task of the start is running or waiting for a launcher thread (and the main looper has run what they posted). */
    public static void awaitStart() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (idle("sPool") && idle("sReuseThread")) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean idle(String poolField) {
        try {
            Field field = Task.class.getDeclaredField(poolField);
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            return pool == null || (pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
