// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard): no engine is installed here, so
// loading its native library fails and callers take their fallback path.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSValue;

public class JSContext {

    private final String name;

    JSContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** No engine runs scripts here. */
    public JSValue executeJS(String script, String fileName) {
        throw new UnsupportedOperationException("no JavaScript engine");
    }

    public boolean hasException() {
        return false;
    }

    public JSValue getException() {
        return null;
    }
}
