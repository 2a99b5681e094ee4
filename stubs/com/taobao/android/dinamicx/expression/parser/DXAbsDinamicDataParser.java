/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.expression.parser): the base of the
 * functions a card template's expressions call; written from what its callers use.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXAbsDinamicDataParser {

    /**
     * The value of the function for the given arguments.
     */
    public abstract Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
