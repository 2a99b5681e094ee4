/*
 * Expression function that counts the non-null elements of a Collection passed as the first
 * argument. It returns 0 when there are no arguments or when that argument is not a Collection.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Collection;

/**
 * 返回数据非 null 数量
 */
public class DXDataParserArray_safe_len extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAY_SAFE_LEN = -6936957934576824631L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return 0;
        }
        Object input = args[0];
        if (input instanceof Collection) {
            // Null entries are skipped, so a JSONArray [a, null, b] yields 2 rather than its size
            // 3.
            Object[] array = ((Collection) input).toArray();
            int len = 0;
            for (Object obj : array) {
                if (obj != null) {
                    len++;
                }
            }
            return len;
        }
        return 0;
    }
}
