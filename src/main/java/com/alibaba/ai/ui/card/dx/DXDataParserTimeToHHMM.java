/*
 * Converts a timestamp argument from a DinamicX expression into display text through
 * TimeUtil.convertSystemListTime, using the application context from SourcingBase.
 */
package com.alibaba.ai.ui.card.dx;

import android.alibaba.support.util.TimeUtil;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserTimeToHHMM extends DXAbsDinamicDataParser {

    public DXDataParserTimeToHHMM() {

    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0) {
            return null;
        }
        Object obj = args[0];
        // Numeric strings are passed on without a positive check, so "0" reaches TimeUtil while a
        // Long 0 returns null. A non-numeric string returns null.
        if (obj instanceof String) {
            long dateTimeMillis;
            try {
                dateTimeMillis = Long.parseLong((String) obj);
            } catch (NumberFormatException e) {
                return null;
            }
            return TimeUtil.convertSystemListTime(dateTimeMillis, SourcingBase.getInstance().getApplicationContext());
        } else if (obj instanceof Long) {
            long dateTimeMillis = (long) obj;
            if (dateTimeMillis > 0) {
                return TimeUtil.convertSystemListTime(dateTimeMillis, SourcingBase.getInstance().getApplicationContext());
            }
            return null;
        } else {
            return null;
        }
    }

    public static final long DX_PARSER_TIMETOHHMM = 7340750346085779878L;

}
