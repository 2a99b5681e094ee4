/*
 * Adapts an opentracing SpanContext to this module's SpanContext interface by passing each call to
 * the wrapped context. A null wrapped context makes every method return null instead of throwing.
 */
package android.alibaba.track.impl.fulltrack;

import android.alibaba.track.base.fulltrack.SpanContext;

import java.util.Map;

public class TitanContext implements SpanContext {

    final com.taobao.opentracing.api.SpanContext context;

    public TitanContext(com.taobao.opentracing.api.SpanContext context) {
        this.context = context;
    }

    @Override
    public Iterable<Map.Entry<String, String>> baggageItems() {
        if (context == null) return null;
        return context.baggageItems();
    }

    @Override
    public String toSpanId() {
        if (context == null) return null;
        return context.toSpanId();
    }

    @Override
    public String toTraceId() {
        if (context == null) return null;
        return context.toTraceId();
    }

}
