// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard): no engine is installed here, so
// loading its native library fails and callers take their fallback path.
package com.alibaba.jsi.standard;

/** Told about events of a context; a reload clears the context's globals. */
public interface Events {
    void onReload(JSContext context);
}
