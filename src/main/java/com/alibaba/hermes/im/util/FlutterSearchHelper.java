/*
 * Asks the Flutter side to run its search sync, passing a force flag. The generic helper posts a
 * method-channel call to the main looper and, off the main thread, blocks on a one-count latch
 * that any of the three result callbacks releases; the first success payload is returned,
 * otherwise null.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@Deprecated
public class FlutterSearchHelper {

    private static final String TAG = "FlutterSearchHelper";

    @SuppressWarnings("unchecked")
    private static <T> T syncCallFlutter(String plugin, String method, Map<String, Object> params) {
        // Released once by success, error or notImplemented; only success stores a value, so the
        // other two make the call return null.
        CountDownLatch latch = new CountDownLatch(1);
        final List list = new ArrayList();
        Runnable runnable = () -> {
            FlutterInterface.getInstance().invokeFlutterMethod("common", plugin, method, params,
                    new MethodChannelResult() {
                        @Override
                        public void success(@Nullable Object o) {
                            list.add(o);
                            latch.countDown();
                        }

                        @Override
                        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                            if (ImLog.debug()) {
                                ImLog.eMsg(TAG, "sdlu local search: error" + errorMessage);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void notImplemented() {
                            latch.countDown();
                        }
                    });
        };
        // on the main thread the call is made directly without waiting; otherwise block until flutter answers
        if(Looper.myLooper() == Looper.getMainLooper()){
            // Nothing waits here, so the result is null unless success was delivered before run
            // returned.
            runnable.run();
        }else {
            new Handler(Looper.getMainLooper()).post(runnable);
            try {
                latch.await();
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag and continues, so the caller gets whatever list
                // holds then, empty if no success has arrived.
                Thread.currentThread().interrupt();
            }
        }

        if (list.size() > 0) {
            return (T) list.get(0);
        }
        return null;
    }

    /**
     * Does nothing while the app is not in the foreground or when the removal switch is on; from a
     * background thread it blocks until Flutter answers, and the reply is ignored.
     */
    public static void triggerSync(boolean forceUpdate) {
        if (!ImUtils.foreground()) {
            return;
        }

        if (ImBizAbUtils.removeFlutterSearchSync()) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("forceUpdate", forceUpdate);
        syncCallFlutter("alisourcing_im_common", "triggerSync", params);
        ImUtils.monitorUT("ImFlutterSearchTriggerSync", new TrackMap("callTriggerSync", "true"));
    }
}
