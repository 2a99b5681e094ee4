/*
 * Produces session IDs for the X-Media-Session-Id header. asyncInit runs once per process and
 * fills the device ID, random source and start time on a background thread. sessionId then
 * combines these with a counter under a class lock. Until that thread finishes, rand is null, the
 * call inside the try throws, and sessionId returns null.
 */
package com.alibaba.sdk.android.media.ut;

import android.content.Context;

import com.alibaba.sdk.android.media.utils.StringUtils;
import com.ut.device.UTDevice;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

class UTSessionID {
    static final String HTTP_SESSION_ID = "X-Media-Session-Id";
    public static final String TAG = "UTSessionID";
    private static long appStartTime = 0;
    private static Random rand = null;
    private static final char separator = '-';
    private static volatile long sequence = 0;
    private static String utDeviceId = null;
    private static AtomicBoolean initialized = new AtomicBoolean(false);


    public static void asyncInit(Context context) {
        // compareAndSet means later calls start no thread, even if the first thread failed.
        if (initialized.compareAndSet(false, true)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        UTSessionID.utDeviceId = (String) UTDevice.class.getMethod("getUtdid", new Class[]{Context.class}).invoke(null, new Object[]{context});
                        // A blank UTDID is replaced by StringUtils.getUUID, so the ID never starts
                        // with an empty device part.
                        if (StringUtils.isBlank(UTSessionID.utDeviceId)) {
                            UTSessionID.utDeviceId = StringUtils.getUUID();
                        }
                        UTSessionID.rand = new Random();
                        UTSessionID.appStartTime = System.currentTimeMillis();
                    } catch (Throwable t) {
                        if (UTAgent.enableLog) {
                            "UTDevice get UTDID exception.".concat(t.toString());
                        }
                    }
                }
            }).start();
        }
    }

    public static String sessionId() {
        String str;
        synchronized (UTSessionID.class) {
            try {
                sequence++;
                // The start time follows the random number with no separator. For example, device
                // ID D, random 42, start time 1000 and sequence 3 give "D-421000-3". The sequence
                // grows on every call, so two calls that draw the same random value still differ.
                str = utDeviceId + separator + rand.nextInt(Integer.MAX_VALUE) + appStartTime + separator + sequence;
            } catch (Throwable t) {
                if (UTAgent.enableLog) {
                    "Get sessionId exception.".concat(t.toString());
                }
                return null;
            }
        }
        return str;
    }

    public UTSessionID() {
    }
}
