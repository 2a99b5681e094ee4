// Stand-in for the full-trace SDK's span: a traced operation with tags and stages; its finish is
// written to the log instead of being uploaded.
package com.taobao.analysis.v3;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FalcoSpan implements com.taobao.opentracing.api.Span {

    static final String TAG = "FalcoTrace";

    private final String module;
    private final String scene;
    private final FalcoSpanContext context;
    private final Map<String, Object> tags = new ConcurrentHashMap<>();
    private final long startTime = System.currentTimeMillis();

    FalcoSpan(String module, String scene, FalcoSpanContext context) {
        this.module = module;
        this.scene = scene;
        this.context = context;
    }

    public FalcoSpanContext context() {
        return context;
    }

    public String getModule() {
        return module;
    }

    public String getScene() {
        return scene;
    }

    public FalcoStage customStage(String name) {
        return new FalcoStage(this, name);
    }

    public FalcoSpan setTag(String key, String value) {
        return putTag(key, value);
    }

    public FalcoSpan setTag(String key, boolean value) {
        return putTag(key, value);
    }

    public FalcoSpan setTag(String key, Number value) {
        return putTag(key, value);
    }

    private FalcoSpan putTag(String key, Object value) {
        if (key != null && value != null) {
            tags.put(key, value);
        }
        return this;
    }

    public void finish(String status) {
        Log.i(TAG, this + " finish " + status + " after " + (System.currentTimeMillis() - startTime) + " ms "
                + tags);
    }

    @Override
    public String toString() {
        return module + "/" + scene + " [" + context.toTraceId() + ":" + context.toSpanId() + "]";
    }
}
