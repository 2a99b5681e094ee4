/*
 * Extends the group description entity with a show_category value that is lazily parsed from its
 * category extend JSON. The value is cached until setCategoryExtend replaces the text.
 */
package com.alibaba.icbu.alisupplier.coreplugin.entity;

import org.json.JSONObject;

public class MultiPluginsGroupDes extends MultiPluginsGroupDesEntity {

    /**
     * A cached field.
     */
    private String fwCodeCache;

    @Override
    public void setCategoryExtend(String categoryExtend) {
        super.setCategoryExtend(categoryExtend);
        // Clears the cache so the next matchFwCategory call parses the new text.
        fwCodeCache = null;
    }

    public String matchFwCategory() {
        if (fwCodeCache != null) {
            return fwCodeCache;
        }
        String categoryExtend = getCategoryExtend();
        if (categoryExtend == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(categoryExtend);
            // optString returns null when the key is absent, so the cache stays null and the next
            // call parses again. Malformed JSON likewise returns null without caching.
            return fwCodeCache = json.optString("show_category", null);
        } catch (Exception e) {
            return null;
        }
    }

}
