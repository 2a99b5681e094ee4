/*
 * Splits a string by a separator and returns the pieces as a fastjson JSONArray.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Arrays;

public class DXDataParserStringSplit extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALISPLIT = 1163833106794849866L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length < 2) {
            return args;
        }
        try {
            String str = (String) args[0];
            String separator = (String) args[1];

            // String.split reads the separator as a regular expression and drops trailing empty
            // pieces, so "a,b,," split by "," gives ["a","b"].
            String[] strings = str.split(separator);
            JSONArray result = new JSONArray();
            result.addAll(Arrays.asList(strings));
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
