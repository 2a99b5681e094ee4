/*
 * Picks a column count from argument triplets (minimum width, maximum width, column count). It
 * tests the screen width in dp against each inclusive range in order and returns the first match.
 * When nothing matches, or the arguments are missing or not a multiple of three, it returns 1.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 根据当前设备宽度（np值）所在的区间返回对应的列数
 */
public class DXDataParserAliGetRangeColCount extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIGETRANGECOLCOUNT = 5980654233449390973L;


    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Integer columnCount = 1;
        // Requiring a multiple of three keeps the loopCount+1 and loopCount+2 reads below within
        // bounds.
        if (args == null || context == null || context.getContext() == null || args.length % 3 != 0) {
            return columnCount;
        }

        Resources resources = context.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float screenWidthDp = dm.widthPixels / dm.density;
        if (screenWidthDp == 0) {
            return columnCount;
        }

        int loopCount = 0;
        while (loopCount < args.length) {
            // Example: on a 393dp screen, the args 0, 599, 2, 600, 9999, 3 return 2. A non-numeric
            // argument throws here, because nothing catches the parse.
            float minWidth = Float.parseFloat(args[loopCount].toString());
            float maxWidth = Float.parseFloat(args[loopCount+1].toString());
            int column = Integer.parseInt(args[loopCount+2].toString());
            if (screenWidthDp >= minWidth && screenWidthDp <= maxWidth) {
                return column;
            }
            loopCount += 3;
        }
        return columnCount;
    }
}
