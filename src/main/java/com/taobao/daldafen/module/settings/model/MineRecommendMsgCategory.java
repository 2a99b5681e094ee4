/*
 * Holds one recommended message category and converts it to and from JSON text. fromJson reads a
 * single object, requiring the name key and defaulting the other keys to empty strings. parseList
 * reads an array by handing each element's text to fromJson, and toJson writes the same keys back.
 * Every parse or write error is caught and turned into a null result.
 */
package com.taobao.daldafen.module.settings.model;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐消息类型
 */
public class MineRecommendMsgCategory {
    public static final String KEY_NAME = "name";
    /**
     * The display name is read from chinese_name, while the name key holds the identifier.
     */
    public static final String KEY_SHOW_NAME = "chinese_name";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ICON_URL = "iconUrl";
    public static final String KEY_PROTOCOL_ACTION = "protocol_action";

    private String name;
    private String showName;
    private String description;
    private String iconUrl;
    private Uri action;

    static {
        ReportUtil.by(-683030318);
    }

    public String getShowName() {
        return showName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Uri getAction() {
        return action;
    }

    public void setAction(Uri action) {
        this.action = action;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            // Putting a null value removes the key, so a null name is left out of the output, and
            // fromJson then rejects that text.
            object.put(KEY_NAME, name);
            object.put(KEY_SHOW_NAME, showName);
            object.put(KEY_DESC, description);
            object.put(KEY_ICON_URL, iconUrl);
            // A null action is written as an empty string, which fromJson parses back into an
            // empty Uri rather than null.
            object.put(KEY_PROTOCOL_ACTION, action == null ? "" : action.toString());
            return object.toString();
        } catch (Exception e) {
            return null;
        }

    }

    public static List<MineRecommendMsgCategory> parseList(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty string or an empty array yields null, not an empty list, so callers must
            // check for null.
            if (jsonArray.length() == 0) {
                return null;
            }
            List<MineRecommendMsgCategory> list = new ArrayList<>();
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // getString coerces each element to text, so an object element yields its JSON
                // text for fromJson to parse again.
                String json = jsonArray.getString(i);
                MineRecommendMsgCategory action = fromJson(json);
                // Elements that fail to parse are skipped. For example,
                // [{"name":"a"},{"desc":"b"}] gives a one-item list, because the second element
                // lacks name.
                if (action != null) {
                    list.add(action);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static MineRecommendMsgCategory fromJson(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            MineRecommendMsgCategory result = new MineRecommendMsgCategory();
            // getString throws when name is missing, so the whole object is rejected. optString
            // returns an empty string for absent keys.
            result.setName(jsonObject.getString(KEY_NAME));
            result.setShowName(jsonObject.optString(KEY_SHOW_NAME));
            result.setDescription(jsonObject.optString(KEY_DESC));
            result.setIconUrl(jsonObject.optString(KEY_ICON_URL));
            result.setAction(Uri.parse(jsonObject.optString(KEY_PROTOCOL_ACTION)));
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
