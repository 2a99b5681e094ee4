// Stand-in for the JSI JavaScript engine (com.alibaba.jsi.standard): no engine is installed here, so
// loading its native library fails and callers take their fallback path.
package com.alibaba.jsi.standard.js;

public class JSString extends JSValue {

    private final String value;

    public JSString(String value) {
        this.value = value;
    }

    public String valueOf() {
        return value;
    }
}
