/*
 * Expression function that returns args[1] when the JSONArray in args[0] contains an equal element
 * and null otherwise, so it acts as a membership test rather than an index lookup.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserArrayGet extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAYGET = 1170748541319838023L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0) {
            return null;
        }
        try {
            JSONArray jsonArray = (JSONArray)args[0];
            if (jsonArray.contains(args[1])){
                return args[1];
            }
        } catch (Throwable e) {
            // A null or non-array first argument throws here and the function returns null.
            e.printStackTrace();
        }
        return null;
    }
}
