package com.alibaba.icbu.alisupplier.coreplugin.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page of a plugin named in a protocol call: a JSON object with "url", and optionally
 * "capability" and "default".
 */
public class Page {
    private String url;
    private String capability;
    private boolean isDefault;

    /**
     * The page described by the JSON text, or null when the text is not a JSON object.
     */
    public static Page parsePage(String pageJson) {
        JSONObject json;
        try {
            json = new JSONObject(pageJson);
        } catch (JSONException e) {
            return null;
        }
        Page page = new Page();
        page.url = json.optString("url", null);
        page.capability = json.optString("capability", null);
        page.isDefault = json.optBoolean("default", false);
        return page;
    }

    public String getUrl() {
        return url;
    }

    public String getCapability() {
        return capability;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
