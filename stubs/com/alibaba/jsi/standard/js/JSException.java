// Stand-in for the JSI script engine SDK (no engine runs here): JSException, written from what the program's callers use.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

/** An error thrown in script: its name, message and stack. */
public class JSException extends JSValue {
    private final String name;
    private final String message;
    private final String stack;

    public JSException(String name, String message, String stack) {
        this.name = name;
        this.message = message;
        this.stack = stack;
    }

    public String getName(JSContext context) {
        return name;
    }

    public String getMessage(JSContext context) {
        return message;
    }

    public String getStack(JSContext context) {
        return stack;
    }
}
