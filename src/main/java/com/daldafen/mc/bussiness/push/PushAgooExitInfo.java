/*
 * Looks up values in a tag string of "key:value" pairs separated by ";", parsing it into a map on
 * the first lookup and caching that map for later ones.
 */
package com.daldafen.mc.bussiness.push;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class PushAgooExitInfo implements Serializable {

    public String tag;

    private HashMap<String, String> mMap;

    /**
     * Once built, the map is reused, so tag must be set before the first getValue; later changes
     * to tag are ignored. Pieces that do not split into exactly two parts are skipped:
     * "a:1;b;c:2:3" yields only a→1. A repeated key keeps its last value.
     */
    private HashMap<String, String> parseTagsMap() {
        if (mMap != null) {
            return mMap;
        }
        if (TextUtils.isEmpty(tag)) {
            mMap = new HashMap<>();
            return mMap;
        }
        String[] split = tag.split(";");
        if (split.length == 0) {
            mMap = new HashMap<>();
            return mMap;
        }
        mMap = new HashMap<>(split.length);
        for (String s : split) {
            String[] inner = s.split(":");
            if (inner.length != 2) {
                continue;
            }
            mMap.put(inner[0], inner[1]);
        }
        return mMap;
    }

    /**
     * Returns null when the tag held no valid pairs or the key is absent.
     */
    public String getValue(String key) {
        HashMap<String, String> map = parseTagsMap();
        if (map != null && !map.isEmpty()) {
            return map.get(key);
        }
        return null;

    }
}
