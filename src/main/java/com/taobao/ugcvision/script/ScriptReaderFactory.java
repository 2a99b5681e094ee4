/*
 * Maps a type string to a reader class and creates a new reader through its no-argument
 * constructor on every call. An empty type, an unregistered type or a failed instantiation all
 * fall back to a new DovScriptReader. Registering an existing type replaces its class.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 脚本读取工厂。提供脚本读取器的获取、管理功能。
 */
public class ScriptReaderFactory {

    private static Map<String, Class<? extends IScriptReader>> sScriptReaderMap = new HashMap<>();

    public static IScriptReader getScriptReader(String type) {
        if(TextUtils.isEmpty(type)) {
            return new DovScriptReader();
        }
        Class<? extends IScriptReader> clazz = sScriptReaderMap.get(type);
        if(clazz != null) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DovScriptReader();
    }

    public static void registerScriptReader(String type, Class<? extends IScriptReader> scriptReader) {
        sScriptReaderMap.put(type, scriptReader);
    }
}
