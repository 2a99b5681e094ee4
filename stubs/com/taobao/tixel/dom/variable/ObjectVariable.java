/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.variable): a value kept as it was written.
 */
package com.taobao.tixel.dom.variable;

public class ObjectVariable {
    public final String value;

    public ObjectVariable(String value) {
        this.value = value;
    }
}
