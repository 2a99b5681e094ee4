/*
 * Adds "appendTopData" and "topData" query parameters to a URL, the second holding the given JSON
 * wrapped in a one-element array, and returns the new URL string.
 */
package com.alibaba.intl.android.metapage.dx;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserMpAppendTopData extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_MPAPPENDTOPDATA = 517124853705860849L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Exactly two arguments are accepted: a URL string and a fastjson value, either object or
        // array.
        if (args == null || args.length != 2) {
            return null;
        }
        Object objUrl = args[0];
        Object objTopData = args[1];
        if (!(objUrl instanceof String) || !(objTopData instanceof JSON)) {
            return null;
        }
        try {
            Uri uri = Uri.parse((String) objUrl);
            JSON temData = (JSON) objTopData;
            // The given JSON always becomes the single element of a new array, so an array
            // argument ends up nested inside another array.
            JSONArray topData = new JSONArray();
            topData.add(temData);
            Uri.Builder builder = uri.buildUpon();
            // Each parameter is added only if the URL has no non-empty value for it yet, so values
            // already in the URL are kept.
            if (TextUtils.isEmpty(uri.getQueryParameter("appendTopData"))) {
                builder.appendQueryParameter("appendTopData", "true");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("topData"))) {
                builder.appendQueryParameter("topData", topData.toJSONString());
            }
            return builder.build().toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
