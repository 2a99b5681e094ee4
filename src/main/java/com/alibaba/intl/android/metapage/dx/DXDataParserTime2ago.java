/*
 * Turns a numeric time argument into display text through CommonUtil.formatTime.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.intl.android.metapage.util.CommonUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserTime2ago extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_TIME2AGO = 6755539122477496608L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0)
            return null;
        try {
            // The argument is parsed from its text form, so both the number 12 and the string "12"
            // give 12L; a bad number or a null runtime context gives null.
            return CommonUtil.formatTime(dxRuntimeContext.getContext(), Long.parseLong(String.valueOf(args[0])));
        } catch (Throwable e) {
            return null;
        }
    }
}
