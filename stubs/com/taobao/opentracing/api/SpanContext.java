// Stand-in for the open-tracing API of the full-trace SDK: the ids of a traced operation and the
// items it carries along.
package com.taobao.opentracing.api;

import java.util.Map;

public interface SpanContext {

    String toTraceId();

    String toSpanId();

    Iterable<Map.Entry<String, String>> baggageItems();
}
