/*
 * Gives components a shared parse path: prase takes the "datas" array from a component's JSON and
 * hands each object element to the subclass's praseItem. createItem reads id, title and value, and
 * returns null when the id is empty.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import com.alibaba.icbu.app.seller.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseComponent implements Component {

    protected static final String KEY_TITLE = "title";
    protected static final String KEY_DATA = "datas";
    protected static final String KEY_ID = "id";
    protected static final String KEY_VALUE = "value";
    protected static final String KEY_DEFAULT = "default";

    static class ComponentItem {
        String id;
        String title;
        String value;
    }

    @Override
    public void prase(JSONObject json) {
        JSONArray datas = json.optJSONArray(KEY_DATA);
        if (datas != null) {
            praseData(datas);
        }
    }

    /**
     * Elements that are not JSON objects are skipped, so praseItem only ever receives a
     * JSONObject.
     */
    protected void praseData(JSONArray datas) {
        int cnt = datas.length();
        for (int i = 0; i < cnt; ++i) {
            if (datas.optJSONObject(i) != null) {
                praseItem(datas.optJSONObject(i));
            }
        }
    }

    /**
     * Missing title or value keys become empty strings through optString; only a missing or empty
     * id rejects the item.
     */
    protected ComponentItem createItem(JSONObject json) {
        String id = json.optString(KEY_ID);
        if (StringUtil.isEmpty(id)) {
            return null;
        }

        ComponentItem item = new ComponentItem();
        item.id = id;
        item.title = json.optString(KEY_TITLE);
        item.value = json.optString(KEY_VALUE);

        return item;
    }

    protected abstract void praseItem(JSONObject json);

}
