/*
 * Holds one recommended action slot and converts it to and from JSON text. fromJson requires the
 * id key and fills the others with optString. parseList hands each array element's text to
 * fromJson and keeps the successes, and toJson writes all five keys back. Any exception yields
 * null instead of propagating.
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
 * 推荐操作点实体类
 */

public class MineRecommendSlot {
    /**
     * The display name uses the name key, and the icon uses icon_url.
     */
    public static final String KEY_SHOW_NAME = "name";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_PROTOCOL_ACTION = "protocol_action";
    public static final String KEY_ID = "id";


    private String description;
    private String iconUrl;
    private Uri action;
    private String showName;
    private String id;

    static {
        ReportUtil.by(-115573717);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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


    public static MineRecommendSlot fromJson(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            MineRecommendSlot result = new MineRecommendSlot();
            // A missing id throws, so the whole object is rejected; other absent keys read as
            // empty strings.
            result.setId(jsonObject.getString(KEY_ID));
            result.setShowName(jsonObject.optString(KEY_SHOW_NAME));
            result.setDescription(jsonObject.optString(KEY_DESC));
            result.setIconUrl(jsonObject.optString(KEY_ICON_URL));
            // An absent protocol_action parses to an empty Uri, not null.
            result.setAction(Uri.parse(jsonObject.optString(KEY_PROTOCOL_ACTION)));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<MineRecommendSlot> parseList(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() == 0) {
                // Empty text or an empty array returns null instead of an empty list.
                return null;
            }
            List<MineRecommendSlot> list = new ArrayList<>();
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // Object elements are coerced to their JSON text and parsed again by fromJson.
                String json = jsonArray.getString(i);
                MineRecommendSlot action = fromJson(json);
                if (action != null) {
                    // Failures are skipped. For example, for [{"id":"s1"},{}] only the first
                    // element is kept.
                    list.add(action);
                }
            }

            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            // A null id drops the key, so fromJson would then reject the output.
            object.put(KEY_ID, id);
            object.put(KEY_SHOW_NAME, showName);
            object.put(KEY_DESC, description);
            object.put(KEY_ICON_URL, iconUrl);
            // A null action is written as an empty string, which reads back as an empty Uri.
            object.put(KEY_PROTOCOL_ACTION, action == null ? "" : action.toString());
            return object.toString();
        } catch (Exception e) {
            return null;
        }

    }
}
