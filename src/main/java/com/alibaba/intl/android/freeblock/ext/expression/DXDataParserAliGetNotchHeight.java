/*
 * Returns the top inset in "np" units as the larger of the system status bar height and the
 * current Activity's notch height. The pixel value is converted with the system display density
 * and truncated to an integer, so 72px at density 3 with no notch gives "24np".
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.app.Activity;
import android.content.res.Resources;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.material.bar.NotchUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserAliGetNotchHeight extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_ALIGETNOTCHHEIGHT = 7934644610694758844L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        float notchHeight = 0;
        try {
            float statusBarHeight = 0;
            // Looks up Android's own status_bar_height dimension; getIdentifier returns 0 when it
            // is not found, and the status bar height then stays 0.
            int resourceId = SourcingBase.getInstance().getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = SourcingBase.getInstance().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }

            // A context that is not an Activity throws on this cast, and the status bar height
            // is used alone.
            try {
                notchHeight = NotchUtils.getNotchHeight((Activity) context.getContext());
            } catch (Exception e) {
                notchHeight = 0;
            }

            notchHeight = Math.max(notchHeight, statusBarHeight);
            notchHeight = px2dp(notchHeight);
        } catch (Exception e) {
        }

        // The outer catch makes any failure fall through to this line, so the caller always gets a
        // string ending in "np".
        return (int) notchHeight + "np";
    }

    private static float px2dp(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;

        return pxValue / density;
    }
}
