/*
 * Expression function that returns a new JSONArray holding the first argument's elements minus
 * each later argument. A first argument that is not a JSONArray starts from an empty list, and
 * fewer than two arguments return an empty array.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserArray_delete extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAY_DELETE = 6742945004399206653L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 2) {
            return new JSONArray();
        }
        JSONArray result = new JSONArray();
        Object first = args[0];
        if (first instanceof JSONArray) {
            result.addAll(((JSONArray) first).toJavaList(Object.class));
        }

        for (int i = 1; i < args.length; i++) {
            // Arguments are typed Object, so this removes by equality rather than by index, and
            // only the first match: [1,2,1] with argument 1 gives [2,1].
            result.remove(args[i]);
        }

        return result;
    }
}
