package android.alibaba.track.base.fulltrack;

import java.util.Map;

/**
 * One operation of a full-link trace.
 */
public interface Span {

    SpanContext context();

    String operationName();

    Map<String, ?> tags();
}
