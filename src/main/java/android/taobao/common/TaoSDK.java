package android.taobao.common;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Whether the app has finished setting the SDK up; requests wait for it.
 */
public class TaoSDK {
    private static final long WAIT_TIMEOUT_MS = 10000;
    private static final CountDownLatch sInited = new CountDownLatch(1);

    /** Called by the app once SDKConfig is filled. */
    public static void setInited() {
        sInited.countDown();
    }

    public static boolean inited() {
        return sInited.getCount() == 0;
    }

    /**
     * Waits (at most ten seconds) until the SDK is set up; false when it still is not.
     */
    public static boolean waitInit() {
        try {
            return sInited.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
