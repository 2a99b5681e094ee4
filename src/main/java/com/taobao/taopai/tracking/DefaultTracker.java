/*
 * Implements the Tracker send hooks over two backends: an analytics hit tracker for events and
 * device reports, and a business error reporter for messages and throwables. Each method builds a
 * fresh hit or error module and sends it straight away. The only state is the two backend
 * instances taken when the tracker is created.
 */
package com.taobao.taopai.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

public final class DefaultTracker extends Tracker {
    protected static final String BIZ_ERROR_TYPE_TAOPAI = "TAOPAI_ERROR";
    private static final String EVENT_ID_EXPOSURE = "2201";
    private static final String EVENT_NAME_DEVICE_REPORT = "DeviceReport";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_TYPE = "type";
    private static final String PAGE_TIXEL2 = "Tixel2";
    private static final String TAG = "TRACKER";
    private final BizErrorReporter reporter = BizErrorReporter.getInstance();

    private final UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();

    @Override
    public void guardedSendDeviceReport(String type, String content) {
        // Builds a custom hit named DeviceReport on page Tixel2, carrying the event id, the report
        // type, a fixed SDK version string and the content.
        Map<String, String> kv = new UTHitBuilders.UTCustomHitBuilder(EVENT_NAME_DEVICE_REPORT)
                .setEventPage(PAGE_TIXEL2)
                .setProperty("_field_event_id", EVENT_ID_EXPOSURE)
                .setProperty(KEY_TYPE, type)
                .setProperty(KEY_SDK_VERSION, "6.20.3.13-live-icbu1")
                .setProperty(KEY_CONTENT, content)
                .build();

        tracker.send(kv);
    }
    @Override
    public void guardedSendEvent(String page, String... kv) throws Throwable {
        // kv is read as alternating keys and values, so ("a","1","b","2") sets a=1 and b=2. An odd
        // length throws ArrayIndexOutOfBoundsException on the last key.
        final UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null).setEventPage(page).setProperty("_field_event_id", EVENT_ID_EXPOSURE);
        for (int i = 0; i < kv.length; i += 2) {
            builder.setProperty(kv[i], kv[i + 1]);
        }
        tracker.send(builder.build());
    }

    @Override
    public void guardedSendMessage(@NonNull String aCode, @Nullable String aId, @Nullable Throwable aThrowable, @Nullable String aMessage) throws Throwable {
        final BizErrorModule module = new BizErrorModule();
        // Message reports are aggregated by content, with the code and id mapped directly.
        module.aggregationType = AggregationType.CONTENT;
        module.businessType = BIZ_ERROR_TYPE_TAOPAI;
        module.exceptionCode = aCode;
        module.exceptionId = aId;
        module.exceptionDetail = aMessage;
        module.thread = Thread.currentThread();
        module.throwable = aThrowable;
        // The context comes from the SendService singleton, not from the caller.
        final Context context = SendService.getInstance().context;
        reporter.send(context, module);
    }

    @Override
    public void guardedSendThrowable(int aCode, @NonNull Throwable aThrowable, @Nullable String aId, @Nullable String aMessage) throws Throwable {
        final BizErrorModule module = new BizErrorModule();
        // Throwable reports are aggregated by stack. Here exceptionCode takes aId, and exceptionId
        // takes the numeric code as text, so 42 becomes "42".
        module.aggregationType = AggregationType.STACK;
        module.businessType = BIZ_ERROR_TYPE_TAOPAI;
        module.exceptionCode = aId;
        module.exceptionId = ""+aCode;
        module.exceptionDetail = aMessage;
        module.thread = Thread.currentThread();
        module.throwable = aThrowable;
        module.exceptionArg1 = null;
        final Context context = SendService.getInstance().context;
        reporter.send(context, module);
    }

}
