/*
 * The constructor starts one handler thread per command queue and builds the EGL driver
 * asynchronously on queue 0, where its context is made current. The latch and the initialized
 * callback fire whether setup succeeded or not; on failure the driver stays null. acquire and
 * release adjust a reference count, and reaching 0 queues driver teardown and thread shutdown on
 * queue 0 behind pending commands. The driver and description are published through volatile
 * fields for readers on other threads.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGLSurface;
import android.os.HandlerThread;
import android.view.Surface;

import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.logging.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A GL device: an EGL context shared by one or more command queues, each with its own thread.
 * The device lives while it is acquired; the last release closes it.
 */
public class GraphicsDevice {
    private static final String TAG = "GraphicsDevice";

    private final HandlerThread[] threads;
    private final DefaultCommandQueue[] queues;
    private final CountDownLatch initialized = new CountDownLatch(1);
    private volatile DriverEGL driver;
    private volatile GraphicsDeviceDescription description;
    /**
     * The creator holds the first reference, so a single release without any acquire closes the
     * device.
     */
    private int refCount = 1;

    GraphicsDevice(int queueCount, int[] configAttribs, Consumer<GraphicsDevice> initializedCallback) {
        threads = new HandlerThread[queueCount];
        queues = new DefaultCommandQueue[queueCount];
        for (int i = 0; i < queueCount; i++) {
            threads[i] = new HandlerThread("GraphicsDevice-" + i);
            threads[i].start();
            queues[i] = new DefaultCommandQueue(this, threads[i].getLooper());
        }
        // Setup runs on queue 0's thread, and the context is made current only there.
        queues[0].enqueue(() -> {
            try {
                DriverEGL d = new DriverEGL(configAttribs);
                if (d.makeCurrent()) {
                    description = GraphicsDeviceDescription.fromCurrentContext();
                }
                // Set only once construction has finished, so a non-null driver is fully set up.
                driver = d;
            } catch (Throwable t) {
                Log.e(TAG, "failed to initialize the graphics device", t);
            }
            // Counted down even on failure, so waiters are not held past setup; description then
            // stays null.
            initialized.countDown();
            if (null != initializedCallback) {
                initializedCallback.accept(this);
            }
        });
    }

    public DefaultCommandQueue getCommandQueue(int index) {
        return queues[index];
    }

    public int getCommandQueueCount() {
        return queues.length;
    }

    public Driver getDriver() {
        return driver;
    }

    public GraphicsDeviceDescription getDescription() {
        return description;
    }

    /** Waits up to the given milliseconds for the device to initialize; null if it has not. */
    public GraphicsDeviceDescription getDescriptionWithTimeout(long timeoutMillis) {
        try {
            // The await result is not checked: after a timeout or interrupt the caller gets
            // whatever description is set so far, possibly null.
            initialized.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        return description;
    }

    public synchronized void acquire() {
        refCount++;
    }

    public synchronized void release() {
        if (--refCount == 0) {
            // Teardown is queued behind commands already pending on queue 0, so earlier work still
            // runs with the driver in place.
            queues[0].enqueue(() -> {
                if (null != driver) {
                    driver.close();
                    driver = null;
                }
                for (HandlerThread t : threads) {
                    // quitSafely lets each looper finish the messages already due before it stops.
                    t.quitSafely();
                }
            });
        }
    }

    public void close() {
        release();
    }

    /** Call on a thread of the device. */
    public RenderOutput createWindowSurfaceRenderOutput(Surface surface) {
        // Returns null before initialization finishes or after close, since the driver is null
        // then.
        DriverEGL d = driver;
        if (null == d) {
            return null;
        }
        return new RenderOutputEGL(d, d.createWindowSurface(surface));
    }

    /** Call on a thread of the device. */
    public RenderOutput createWindowSurfaceRenderOutputFromEglSurface(EGLSurface surface) {
        DriverEGL d = driver;
        if (null == d) {
            return null;
        }
        return new RenderOutputEGL(d, surface);
    }
}
