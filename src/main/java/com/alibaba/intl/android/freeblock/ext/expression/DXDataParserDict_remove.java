/*
 * Expression function that returns a new JSONObject with the first argument's entries minus each
 * key named by the remaining arguments; fewer than two arguments return null.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 删除对应 key 的 item
 */
public class DXDataParserDict_remove extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_DICT_REMOVE = 3998720921688464796L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 2) {
            return null;
        }
        JSONObject result= new JSONObject();
        Object first = args[0];
        if (first instanceof JSONObject){
            result.putAll(((JSONObject) first).getInnerMap());
        }

        for (int i = 1; i < args.length; i++) {
            // Keys are matched by their string form and absent keys are ignored; a null key
            // argument throws NullPointerException.
            result.remove(args[i].toString());
        }

        return result;
    }
}
