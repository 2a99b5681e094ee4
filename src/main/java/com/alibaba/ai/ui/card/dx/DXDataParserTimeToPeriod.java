/*
 * Formats a string of two millisecond values joined by a hyphen as two dates separated by " - ",
 * and returns an empty string for anything it cannot read.
 */
package com.alibaba.ai.ui.card.dx;

import com.google.android.material.datepicker.DateUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserTimeToPeriod extends DXAbsDinamicDataParser {

    public DXDataParserTimeToPeriod() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Only a missing argument yields null; every other failure below yields an empty string.
        if (args == null || args.length == 0) {
            return null;
        }
        Object obj = args[0];
        if (obj instanceof String) {
            // Parts after the second are ignored, so "1000-2000-3000" uses 1000 and 2000. A
            // leading minus, as in "-5-10", leaves an empty first part that fails to parse and
            // yields "".
            String[] strArr = ((String) obj).split("-");
            if(strArr.length < 2) {
                return "";
            }
            try {
                long dateTimeMillis = Long.parseLong(strArr[0]);
                long dateTimeMillis2 = Long.parseLong(strArr[1]);
                return DateUtils.getDateString(dateTimeMillis) + " - " + DateUtils.getDateString(dateTimeMillis2);
            } catch (NumberFormatException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    public static final long DX_PARSER_TIMETOPERIOD = 3513380749122492641L;
}
