// Stand-in for the JSI script engine SDK (no engine runs here): JSCallback, written from what the program's callers use.
package com.alibaba.jsi.standard.js;

/** Java code that script calls as a function. */
public abstract class JSCallback {
    public abstract JSValue onCallFunction(Arguments arguments);
}
