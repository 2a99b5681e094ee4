// Stand-in for the JSI script engine SDK (no engine runs here): Arguments, written from what the program's callers use.
package com.alibaba.jsi.standard.js;

import java.util.Arrays;
import java.util.List;

/** The arguments of a call from script into a JSCallback. */
public class Arguments {
    private final List<JSValue> values;

    public Arguments(JSValue... values) {
        this.values = Arrays.asList(values);
    }

    public int count() {
        return values.size();
    }

    /** The argument at index, or null past the end. */
    public JSValue get(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }
}
