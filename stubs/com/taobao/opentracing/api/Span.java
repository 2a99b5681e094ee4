// Stand-in for the open-tracing API of the full-trace SDK: a traced operation that takes tags.
package com.taobao.opentracing.api;

public interface Span {

    Span setTag(String key, String value);

    Span setTag(String key, boolean value);

    Span setTag(String key, Number value);
}
