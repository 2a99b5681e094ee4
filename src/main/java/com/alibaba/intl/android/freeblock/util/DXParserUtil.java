/*
 * Parses a semicolon-separated string of key:value pairs into a HashMap.
 */
package com.alibaba.intl.android.freeblock.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DXParserUtil {
    /**
     * Example: "a: 1; b:x:y; c" gives {a=1, b=x:y}. Only the first colon splits, keys and values
     * are trimmed, pieces without a colon are skipped, and a later duplicate key overwrites an
     * earlier one. Null or empty input yields an empty map, never null.
     */
    public static Map<String,String> convertStringToMap(String input){
        Map<String,String> map = new HashMap<>();
        if(TextUtils.isEmpty(input)){
            return map;
        }
        try{
            String[] parts = input.split(";");
            for (String part : parts) {
                String[] item = part.split(":",2);
                if(item == null || item.length != 2) {
                    continue;
                }
                map.put(item[0].trim(),item[1].trim());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

}
