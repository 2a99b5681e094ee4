/*
 * URL-encodes the first argument with UTF-8: a string directly, and a fastjson JSON value after
 * serializing it with toJSONString. URLEncoder uses form encoding, so "a b" becomes "a+b". Missing
 * arguments, any other type or any failure return null.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.net.URLEncoder;

/**
 * 对url字符串进行编码，支持String类型与Json类型
 */
public class DXDataParserAliUrlEncode extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIURLENCODE = -2197512183971208509L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        String url = null;
        if (args == null || args.length == 0) {
            return url;
        }

        try {
            Object object = args[0];
            if (object instanceof String) {
                url = URLEncoder.encode((String) object, "UTF-8");
            } else if (object instanceof JSON) {
                url = URLEncoder.encode(((JSON) object).toJSONString(), "UTF-8");
            }
        } catch (Throwable e) {

        }

        return url;
    }
}
