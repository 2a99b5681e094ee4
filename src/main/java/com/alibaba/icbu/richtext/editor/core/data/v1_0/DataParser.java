/*
 * Turns a JSON string into a RichTextContent whose item list is always a fresh list, even when the
 * JSON is null or has no items array. Each entry of items goes to parseText or parseImage
 * according to its type, and the results keep document order. A text entry always yields an item,
 * while an image needs a value object.
 */
package com.alibaba.icbu.richtext.editor.core.data.v1_0;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.richtext.editor.core.control.DataParserManager;
import com.alibaba.icbu.richtext.editor.core.data.base.AbstractData;
import com.alibaba.icbu.richtext.editor.core.data.base.IDataParser;
import com.alibaba.icbu.richtext.editor.core.data.base.ImageData;
import com.alibaba.icbu.richtext.editor.core.data.base.RichTextContent;
import com.alibaba.icbu.richtext.editor.core.data.base.TextData;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Reads rich text of format 1.0 (the JSON the editor writes) back into a RichTextContent. Items of
 * other types are skipped; missing run flags read as false.
 */
public class DataParser implements IDataParser {

    @Override
    public RichTextContent getContentFromJsonStr(String sourceData) {
        JSONObject json = JSON.parseObject(sourceData);
        RichTextContent content = new RichTextContent();
        content.items = new LinkedList<>();
        // When parsing yields null, the content comes back with an empty list and no version.
        if (json == null) {
            return content;
        }
        content.version = json.getString(DataParserManager.KEY_VERSION);
        JSONArray items = json.getJSONArray("items");
        if (items == null) {
            return content;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Null entries of the array are skipped instead of failing the whole parse.
            if (item == null) {
                continue;
            }
            AbstractData data = null;
            String type = item.getString("type");
            // An unknown or missing type leaves data null, so the entry is dropped.
            if (DataParserManager.TYPE_TEXT.equals(type)) {
                data = parseText(item.getJSONObject("value"));
            } else if (DataParserManager.TYPE_IMAGE.equals(type)) {
                data = parseImage(item.getJSONObject("value"));
            }
            if (data != null) {
                content.items.add(data);
            }
        }
        return content;
    }

    private TextData parseText(JSONObject value) {
        TextData data = new TextData();
        data.value = new TextData.TextValue();
        data.value.textRuns = new ArrayList<>();
        // A missing value or textRuns array still gives a paragraph, with no runs.
        JSONArray runs = value == null ? null : value.getJSONArray("textRuns");
        if (runs != null) {
            for (int i = 0; i < runs.size(); i++) {
                JSONObject runJson = runs.getJSONObject(i);
                if (runJson == null) {
                    continue;
                }
                TextData.TextValue.TextRun run = new TextData.TextValue.TextRun();
                run.text = runJson.getString("text");
                // A run without text gets an empty string, so later code never sees null text.
                if (run.text == null) {
                    run.text = "";
                }
                // getBoolean gives null when the flag is absent; comparing with TRUE turns both
                // null and false into false.
                run.bold = Boolean.TRUE.equals(runJson.getBoolean("bold"));
                run.emoji = Boolean.TRUE.equals(runJson.getBoolean("emoji"));
                data.value.textRuns.add(run);
            }
        }
        return data;
    }

    private ImageData parseImage(JSONObject value) {
        // Unlike text, an image without a value object is dropped.
        if (value == null) {
            return null;
        }
        ImageData data = new ImageData();
        data.value = new ImageData.ImageValue();
        data.value.src = value.getString("src");
        data.value.url = value.getString("url");
        // getIntValue gives 0 for a missing width or height.
        data.value.width = value.getIntValue("width");
        data.value.height = value.getIntValue("height");
        data.value.fallbackText = value.getString("fallbackText");
        return data;
    }
}
