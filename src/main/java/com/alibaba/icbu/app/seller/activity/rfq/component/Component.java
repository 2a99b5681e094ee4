/*
 * Each form component parses its JSON, adds edit or preview rows to a container, and writes its
 * values into a map.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import java.util.Map;

import org.json.JSONObject;

public interface Component {
    void prase(JSONObject attributes);
    void addEditView(ComponentContainer container);
    void addPreviewView(ComponentContainer container);
    void addValues(Map<String, String> result);
}
