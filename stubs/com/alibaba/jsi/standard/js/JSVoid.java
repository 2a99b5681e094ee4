// Stand-in for the JSI script engine SDK (no engine runs here): JSVoid, written from what the program's callers use.
package com.alibaba.jsi.standard.js;

/** The script value undefined. */
public class JSVoid extends JSValue {
    @Override
    public String toString() {
        return "undefined";
    }
}
