/*
 * Returns the navigation bar height as an "np" string, converted from pixels with the system
 * display density and truncated; for example, 126px at density 3 gives "42np".
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.content.res.Resources;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.utils.DXNavigationBarUtils;

/**
 * 底部安全区高度
 */
public class DXDataParserAliGetSafeAreaBottom extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIGETSAFEAREABOTTOM = -2506274029511720745L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {

        try {
            int bottom = DXNavigationBarUtils.getNavigationBarHeight(context.getContext());
            float dpPadding = px2dp((float) bottom);
            return String.format("%dnp", (int) dpPadding);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return String.format("%dnp", 0);
    }

    private static float px2dp(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // A zero density gives 0 instead of a division by zero.
        if (density == 0) {
            return 0;
        }

        return pxValue / density;
    }
}
