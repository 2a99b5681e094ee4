/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.variable): a colour value.
 */
package com.taobao.tixel.dom.variable;

public class ColorVariable {
    public final int color;

    public ColorVariable(int color) {
        this.color = color;
    }
}
