/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the variables a container gives
 * its item copies; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

public class DXV3VariableInfo {

    public DXV3VariableInfo deepClone() {
        return new DXV3VariableInfo();
    }
}
