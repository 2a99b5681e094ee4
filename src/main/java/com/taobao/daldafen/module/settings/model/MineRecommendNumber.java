/*
 * Holds one recommended account and converts it to and from JSON text. fromJson requires the id
 * key and fills the rest with optString. parseList feeds each array element's text to fromJson and
 * drops the ones that fail, and toJson writes the keys back. Any exception becomes a null result.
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
 * 推荐账号实体类
 */
public class MineRecommendNumber {
    public static final String KEY_ID = "id";
    /**
     * The display name travels under the name key, and the icon under iconUrl, not icon_url.
     */
    public static final String KEY_SHOW_NAME = "name";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ICON_URL = "iconUrl";
    public static final String KEY_PROTOCOL_ACTION = "protocol_action";

    private String id;
    private String showName;
    private String description;
    private String iconUrl;
    private Uri action;

    static {
        ReportUtil.by(467899958);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public static MineRecommendNumber fromJson(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            MineRecommendNumber result = new MineRecommendNumber();
            // A missing id makes getString throw, so the object is rejected. Other absent keys
            // become empty strings, and an absent action becomes an empty Uri.
            result.setId(jsonObject.getString(KEY_ID));
            result.setShowName(jsonObject.optString(KEY_SHOW_NAME));
            result.setDescription(jsonObject.optString(KEY_DESC));
            result.setIconUrl(jsonObject.optString(KEY_ICON_URL));
            result.setAction(Uri.parse(jsonObject.optString(KEY_PROTOCOL_ACTION)));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<MineRecommendNumber> parseList(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            // Empty text or an empty array returns null rather than an empty list.
            if (jsonArray.length() == 0) {
                return null;
            }
            List<MineRecommendNumber> list = new ArrayList<>();
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // Object elements are coerced to their JSON text here.
                String json = jsonArray.getString(i);
                MineRecommendNumber action = fromJson(json);
                // Failed elements are dropped. For example, [{"id":"7"},{"name":"x"}] yields one
                // item, because the second element has no id.
                if (action != null) {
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
            // A null id removes the key, and fromJson rejects text that lacks id.
            object.put(KEY_ID, id);
            object.put(KEY_SHOW_NAME, showName);
            object.put(KEY_DESC, description);
            object.put(KEY_ICON_URL, iconUrl);
            // An absent action is written as an empty string, so the protocol_action key is always
            // present.
            object.put(KEY_PROTOCOL_ACTION, action == null ? "" : action.toString());
            return object.toString();
        } catch (Exception e) {
            return null;
        }

    }
}
