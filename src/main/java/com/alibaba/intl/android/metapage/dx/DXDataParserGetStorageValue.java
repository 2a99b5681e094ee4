/*
 * Returns the string cached by AppCacheSharedPreferences under the "MetaPage" name for the key
 * given as the first argument, or null when the call can't be served.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.LogUtil;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserGetStorageValue extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_GETSTORAGEVALUE = 1499580617287662625L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // An Android context is needed for the preference lookup, so a missing runtime context or
        // context ends the call with null.
        if (args == null || args.length == 0 || dxRuntimeContext == null || dxRuntimeContext.getContext() == null) {
            return null;
        }

        // Only the first argument is read and any further arguments are ignored.
        Object objKey = args[0];
        if (!(objKey instanceof String)) {
            LogUtil.d(getClass(), "!(objKey instanceof String)");
            return null;
        }
        return AppCacheSharedPreferences.getCacheString(dxRuntimeContext.getContext(), "MetaPage", (String) objKey);
    }
}
