/*
 * Returns the screen height in dp as a Float by dividing the display's heightPixels by its
 * density; for example, 2400px at density 3 gives 800.0. A missing context gives 0f, and unlike
 * the inset parsers the value is a number with no "np" suffix.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 获取当前设备的屏高（np值）
 */
public class DXDataParserAliGetScreenHeight extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIGETSCREENHEIGHT = -1833622672013954271L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (context == null || context.getContext() == null) {
            return 0f;
        }

        Resources resources = context.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
