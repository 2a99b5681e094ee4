/*
 * Parses the first argument, a JSON array string, into a fastjson JSONArray.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserStr2Array extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_STR2ARRAY = -7400510284326665325L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0)
            return null;
        try {
            // A first argument that isn't a String throws ClassCastException, and that and any
            // parse error are caught, printed and turn into null.
            return JSON.parseArray((String) args[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
