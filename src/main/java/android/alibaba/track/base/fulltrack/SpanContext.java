package android.alibaba.track.base.fulltrack;

import java.util.Map;

/**
 * What identifies a span across processes: its trace and span ids, and the baggage it carries.
 */
public interface SpanContext {

    Iterable<Map.Entry<String, String>> baggageItems();

    String toSpanId();

    String toTraceId();
}
