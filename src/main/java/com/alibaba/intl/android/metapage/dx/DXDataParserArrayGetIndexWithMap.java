/*
 * Expression function that returns the index of the first object in the list args[0] whose fields
 * match every key of the map args[1], or args[2] as a fallback when none match, or null without a
 * fallback. Values are compared as strings, so {"id":1} matches an element whose id is "1".
 */
package com.alibaba.intl.android.metapage.dx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.List;
import java.util.Set;

public class DXDataParserArrayGetIndexWithMap extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ARRAY_GETINDEXWITHMAP = 5288186912213963141L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Both the list and the map are required; fewer than two args give null.
        if (args == null || args.length <= 1) {
            return null;
        }

        Object obj1 = args[0];
        if (!(obj1 instanceof List)) {
            return null;
        }

        Object obj2 = args[1];
        if (!(obj2 instanceof JSONObject)) {
            return null;
        }

        List jsonArray = (List) obj1;
        JSONObject jsonMap = (JSONObject) obj2;

        int jsonArraySize = jsonArray.size();
        for (int i = 0; i < jsonArraySize; i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

            Set<String> keys = jsonMap.keySet();
            boolean match = true;
            for (String key : keys) {
                // A key the element lacks fails the match; with an empty map no key is checked, so
                // any non-empty list matches at index 0.
                if (!(jsonObject.containsKey(key) && TextUtils.equals(jsonObject.getString(key), jsonMap.getString(key)))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return i;
            }
        }

        // The optional third argument lets the caller choose the no-match value, such as -1.
        if (args.length >= 3) {
            return args[2];
        }

        return null;
    }
}
