/*
 * Parses rich-text JSON by reading its "version" field and handing the raw string to the parser
 * registered for that version. Only "1.0" is registered, in the static block, so any other or
 * missing version yields null content.
 */
package com.alibaba.icbu.richtext.editor.core.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.richtext.editor.core.data.base.IDataParser;
import com.alibaba.icbu.richtext.editor.core.data.base.RichTextContent;
import com.alibaba.icbu.richtext.editor.core.data.v1_0.DataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 富文本数据转换工具类
 * 目前仅支持富文本数据版本一
 */
public class DataParserManager {

    /**
     * 版本号字段
     */
    public static final String KEY_VERSION = "version";

    /**
     * 富文本数据类型  图文
     */
    public static final String TYPE_IMAGE = "img";

    /**
     * 富文本数据类型 文字
     */
    public static final String TYPE_TEXT = "rt";

    //总工厂
    private static final Map<String, IDataParser> sFactoryMap = new HashMap<>(1);

    static {
        // The map is filled once when the class loads; the methods below only read it.
        sFactoryMap.put("1.0", new DataParser());
    }

    public static String getDataVersion(String jsonStr) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        // An absent key returns an empty string; a present key returns its value as a string.
        if (!jsonObject.containsKey(KEY_VERSION)) {
            //如果没有key
            return "";
        } else {
            String version = jsonObject.getString(KEY_VERSION);
            return version;
        }
    }

    /**
     * 根据当前版本拉取解析器并解析
     *
     * @param jsonStr 源字符串
     * @return 解析
     */
    public RichTextContent getContentFromJsonStr(String jsonStr) {
        // The JSON is parsed here only to read the version. The chosen parser receives the
        // original string and parses it itself. A missing version reaches the map as null and
        // finds no parser, so the method returns null.
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        if (jsonObject != null) {
            //拿到版本号
            String version = jsonObject.getString(KEY_VERSION);
            IDataParser parser = getParserByVersion(version);
            return parser == null ? null : parser.getContentFromJsonStr(jsonStr);
        }
        return null;
    }

    public static IDataParser getParserByVersion(String version) {
        return sFactoryMap.get(version);
    }
}
