// Stand-in for the JSI script engine SDK (no engine runs here): JSFunction, written from what the program's callers use.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** A script function whose body is a Java JSCallback. */
public class JSFunction extends JSObject {
    private final JSCallback callback;
    private final String name;

    public JSFunction(JSContext context, JSCallback callback, String name) {
        super(context);
        this.callback = callback;
        this.name = name;
    }

}
