// Stand-in for the JSI script engine SDK (no engine runs here): JSObject, written from what the program's callers use.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** A script object: named properties holding values. */
public class JSObject extends JSValue {
    private final Map<String, JSValue> properties = new LinkedHashMap<>();

    public JSObject(JSContext context) {
    }

    public void set(JSContext context, String name, JSValue value) {
        properties.put(name, value);
    }
}
