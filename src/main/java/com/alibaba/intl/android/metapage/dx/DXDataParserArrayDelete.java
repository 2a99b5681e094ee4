/*
 * Expression function that removes args[1] from the JSONArray in args[0] in place and returns the
 * array; a null first argument becomes a new empty array.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserArrayDelete extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAYDELETE = -7556017305017145219L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0) {
            return null;
        }
        try {
            if (args[0] == null){
                args[0] = new JSONArray();
            }
            JSONArray jsonArray =((JSONArray) args[0]);
            // remove(Object) drops only the first equal element, so ["a","a"] minus "a" leaves
            // ["a"]; an absent element leaves the array unchanged.
            jsonArray.remove(args[1]);
            return args[0];
        } catch (Throwable e) {
            // Exceptions, such as a non-array first argument, give a null result.
            e.printStackTrace();
        }
        return null;
    }
}
