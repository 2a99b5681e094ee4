/*
 * Expression function that wraps its arguments into a new JSONArray, in order and including nulls;
 * a null argument array gives an empty one.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Arrays;

public class DXDataParserArray_init extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAY_INIT = -1423751547462873540L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        JSONArray array = new JSONArray();
        if (args != null) {
            array.addAll(Arrays.asList(args));
        }
        return array;
    }
}
