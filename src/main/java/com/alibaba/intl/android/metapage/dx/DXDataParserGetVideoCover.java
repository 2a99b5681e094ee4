/*
 * Picks a video cover URL from a JSON object for a given scene name, trying a direct field first
 * and then a "coverList" array, with a fallback entry if no match is found.
 */
package com.alibaba.intl.android.metapage.dx;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserGetVideoCover extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_GETVIDEOCOVER = -1630844722259886525L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length < 2) {
            return null;
        }

        Object objData = args[0];
        if (!(objData instanceof JSONObject)) {
            return null;
        }
        JSONObject data = (JSONObject) objData;

        Object objScene = args[1];
        if (!(objScene instanceof String)) {
            return null;
        }
        String scene = (String) objScene;

        // First choice is a top-level field named after the scene; fastjson's getString turns a
        // non-string value into its text form.
        String coverUrl = data.getString(scene);
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        JSONArray coverList = data.getJSONArray("coverList");
        if (coverList == null || coverList.isEmpty()) {
            return null;
        }
        String defaultUrl = null;
        // Stops at the first entry whose type equals the scene, while remembering the pictureUrl
        // of each "defult" entry seen along the way, so the last such entry before the stop wins.
        for (Object obj : coverList) {
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) obj;
            String type = item.getString("type");
            if (scene.equals(type)) {
                coverUrl = item.getString("pictureUrl");
                break;
            } else if ("defult".equals(type)) {
                defaultUrl = item.getString("pictureUrl");
            }
        }
        // Example with scene "detail": for
        // [{type:"defult",pictureUrl:"a"},{type:"detail",pictureUrl:"b"}] the result is "b";
        // without the second entry, or if its pictureUrl is empty, it is "a".
        if (TextUtils.isEmpty(coverUrl)) {
            return defaultUrl;
        }
        return coverUrl;
    }
}
