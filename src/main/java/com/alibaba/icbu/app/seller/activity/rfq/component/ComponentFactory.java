/*
 * Turns a JSON array of component descriptions into Component objects, picking the class from each
 * object's "type" and letting it parse its own JSON.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentFactory {

    /**
     * Non-object entries and unknown types yield null and are dropped, so the list can be shorter
     * than the array. Example: [input, foo, checkbox] gives two components, in array order.
     */
    public static List<Component> praseComponents(JSONArray json) {
        List<Component> result = new ArrayList<Component>();

        int cnt = json.length();
        for (int i = 0; i < cnt; ++i) {
            Component component = createComponent(json.optJSONObject(i));
            if (component != null) {
                result.add(component);
            }
        }

        return result;
    }

    private static final String KEY_TYPE = "type";

    private static final String TYPE_INPUT = "input";

    private static final String TYPE_CHECKBOX = "checkbox";

    private static final String TYPE_RADIOBOX = "radio";

    private static final String TYPE_LABEL = "text";

    private static final String TYPE_GROUP = "group";

    /**
     * Returns null for a null object or for a type other than input, checkbox, radio, text or
     * group. The match is exact and case-sensitive, so "Input" is rejected. GroupComponent calls
     * back here to build its children.
     */
    public static Component createComponent(JSONObject json) {
        Component component = null;
        if (json != null) {
            String type = json.optString(KEY_TYPE);
            if (TYPE_INPUT.equals(type)) {
                component = new InputComponent();
            } else if (TYPE_CHECKBOX.equals(type)) {
                component = new CheckBoxComponent();
            } else if (TYPE_RADIOBOX.equals(type)) {
                component = new RadioBoxComponent();
            } else if (TYPE_LABEL.equals(type)) {
                component = new LabelComponent();
            } else if (TYPE_GROUP.equals(type)) {
                component = new GroupComponent();
            }

            if (component != null) {
                component.prase(json);
            }
        }
        return component;
    }
}
