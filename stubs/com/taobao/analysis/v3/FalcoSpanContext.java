// Stand-in for the full-trace SDK's span context: the ids of a span and of its trace.
package com.taobao.analysis.v3;

public class FalcoSpanContext {

    private final String traceId;
    private final String spanId;

    FalcoSpanContext(String traceId, String spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
    }

    public String toTraceId() {
        return traceId;
    }

    public String toSpanId() {
        return spanId;
    }
}
