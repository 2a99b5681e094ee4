/*
 * Returns the screen width in dp as a Float by dividing the display's widthPixels by its density;
 * for example, 1080px at density 3 gives 360.0. A missing context gives 0f, and the value is a
 * number with no "np" suffix.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 获取当前设备的宽度（np值）
 */
public class DXDataParserAliGetScreenWidth extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIGETSCREENWIDTH = 1382323385704316871L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (context == null || context.getContext() == null) {
            return 0f;
        }

        Resources resources = context.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }
}
