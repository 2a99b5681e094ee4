/*
 * Exercises the background job chain: on queues a job, success and error attach callbacks, and
 * fireAsync starts it. Each test records threads and values in atomic references from both sides.
 * It counts down a latch inside the job, then drives the main looper until the callback has
 * written its reference. The last test runs a plain task on the default executor.
 */
package android.nirvana.core.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Background jobs: the job runs off the main thread and its result or error comes back on it. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTest {

    /** Runs the main looper until the callback under test has been called, or 5 s pass. */
    private static void awaitMain(CountDownLatch ran, AtomicReference<?> delivered) throws InterruptedException {
        // The job has to have run first; a failed await fails the test here instead of looping.
        assertEquals(true, ran.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        // Posted callbacks run only when the main looper is idled. The loop stops as soon as the
        // awaited reference is set, or after 5 s.
        while (delivered.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the background thread post its result between idles.
            Thread.sleep(10);
        }
    }

    @Test
    public void resultReachesSuccessOnTheMainThread() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> jobThread = new AtomicReference<>();
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Thread> successThread = new AtomicReference<>();
        // The job records its own thread so the test can show it is not the main thread.
        Async.on(() -> {
            jobThread.set(Thread.currentThread());
            ran.countDown();
            return "done";
        }).success(value -> {
            result.set(value);
            successThread.set(Thread.currentThread());
        }).fireAsync();
        // Waits on successThread, which the callback sets after result, so result is already in
        // place when the asserts run.
        awaitMain(ran, successThread);
        assertEquals("done", result.get());
        assertNotSame(Looper.getMainLooper().getThread(), jobThread.get());
        assertSame(Looper.getMainLooper().getThread(), successThread.get());
    }

    @Test
    public void aThrowingJobReachesErrorAndNotSuccess() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicReference<Object> result = new AtomicReference<>();
        Async.on(() -> {
            ran.countDown();
            throw new IllegalStateException("offline");
        }).success(result::set).error(error::set).fireAsync();
        // Waits on the error reference, which only the error callback sets. If the wrong path ran,
        // the wait ends by timeout and the message assert fails.
        awaitMain(ran, error);
        assertEquals("offline", error.get().getMessage());
        // result stays null because a job that throws never reaches success.
        assertNull(result.get());
    }

    @Test
    public void aPlainRunnableRunsOnTheDefaultExecutor() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Queues.getDefaultExecutor().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
