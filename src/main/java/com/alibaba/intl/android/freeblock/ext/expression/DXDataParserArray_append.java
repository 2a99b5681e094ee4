/*
 * Builds a new JSONArray from the elements of the first argument, when it is a JSONArray, followed
 * by each remaining argument as one element; for example, [1,2], 3, [4] gives [1,2,3,[4]]. A first
 * argument that is not an array is dropped, and fewer than two arguments give an empty array.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Arrays;

/**
 * 将其余参数作为元素依次追加到第一个array之后，返回新的array
 */
public class DXDataParserArray_append extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_ARRAY_APPEND = 6742735096804414466L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 2) {
            return new JSONArray();
        }

        JSONArray resArray = new JSONArray();
        Object first = args[0];
        if (first instanceof JSONArray) {
            // Elements are copied into the new array, so the first argument itself is left
            // unchanged.
            resArray.addAll(((JSONArray) first).toJavaList(Object.class));
        }

        resArray.addAll(Arrays.asList(args).subList(1, args.length));
        return resArray;
    }
}
