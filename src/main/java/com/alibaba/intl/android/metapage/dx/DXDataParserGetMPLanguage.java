/*
 * Expression function that looks up a localized string by key in the root view data under
 * opData.metaData.baseProps.multiLanguage, returning null for a non-string key or when any level
 * of that path is absent.
 */
package com.alibaba.intl.android.metapage.dx;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserGetMPLanguage extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_GETMPLANGUAGE = -3332789876772832754L;
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length == 0) {
            return null;
        }
        Object keyObject = args[0];
        if (!(keyObject instanceof String)) {
            return null;
        }
        JSONObject rootData = dxRuntimeContext.getRootView().getData();
        try {
            // A missing level yields a null JSONObject and a NullPointerException on the next
            // call, which is caught below and turned into the null result.
            return rootData.getJSONObject("opData").getJSONObject("metaData").getJSONObject("baseProps").getJSONObject("multiLanguage").getString((String) keyObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
