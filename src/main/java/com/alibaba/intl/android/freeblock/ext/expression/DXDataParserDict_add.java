/*
 * Expression function that returns a new JSONObject holding the first argument's entries plus
 * key/value pairs from the remaining arguments. A first argument that is not a JSONObject starts
 * from an empty object, and a wrong argument count returns null.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Arrays;
import java.util.List;

/**
 * 新增item
 */
public class DXDataParserDict_add extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_DICT_ADD = 2043810233277590324L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 3 || args.length % 2 != 1) {
            return null;
        }

        JSONObject result= new JSONObject();
        Object first = args[0];
        if (first instanceof JSONObject){
            // Entries go into a new object, so the puts below leave the source object's map
            // unchanged.
            result.putAll(((JSONObject) first).getInnerMap());
        }

        List<Object> otherArgs =  Arrays.asList(args).subList(1,args.length);
        for (int i = 0; i < otherArgs.size()/2; i++) {
            // Keys go through toString(), so a numeric key 1 becomes "1"; a repeated or existing
            // key takes the later value.
            result.put(otherArgs.get(i*2).toString(),otherArgs.get(i*2+1));
        }

        return result;
    }
}
