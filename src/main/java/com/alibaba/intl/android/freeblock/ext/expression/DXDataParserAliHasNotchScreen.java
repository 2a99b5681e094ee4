/*
 * Reports whether the screen has a notch by passing the runtime context's Android context to
 * NotchUtils as an Activity; a non-Activity context, a null runtime context or any other Exception
 * gives false.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.app.Activity;

import com.alibaba.intl.android.material.bar.NotchUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserAliHasNotchScreen extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIHASNOTCHSCREEN = -8858727511668959553L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        boolean hasNotchScreen = false;
        try {
            hasNotchScreen = NotchUtils.hasNotchScreen((Activity) context.getContext());
        } catch (Exception e) {
        }

        return hasNotchScreen;
    }
}
