/*
 * Expression function that adds args[1] to the JSONArray in args[0] unless an equal element is
 * already there, creating an empty array when args[0] is null, and returns that same array.
 * Missing args give null, as does any exception such as a non-array first argument.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserArrayAdd extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAYADD = 1170748541217920304L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0) {
            return null;
        }
        try {
            if (args[0] == null){
                args[0] = new JSONArray();
            }
            // contains uses equals, so adding "a" to ["a"] returns ["a"] unchanged, while adding
            // "b" gives ["a","b"].
            if (!((JSONArray) args[0]).contains(args[1])) {
                ((JSONArray) args[0]).add(args[1]);
            }
            return args[0];
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
