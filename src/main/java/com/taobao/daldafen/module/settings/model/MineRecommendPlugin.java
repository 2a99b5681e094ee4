/*
 * Holds one recommended plugin, including an article code, and converts it to and from JSON text.
 * fromJson requires the id key, stores it as pluginId, and reads the rest with optString.
 * parseList passes each array element's text to fromJson and keeps only the ones that parse, and
 * toJson writes every field back under the same keys. Any exception in these methods becomes a
 * null result.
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
 * 推荐插件
 */

public class MineRecommendPlugin {
    /**
     * The JSON key is id although the field is pluginId, and the icon key is icon_url.
     */
    public static final String KEY_PLUGIN_ID = "id";
    public static final String KEY_SHOW_NAME = "name";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_PROTOCOL_ACTION = "protocol_action";
    public static final String KEY_ARTICLE_CODE = "article_code";

    private String pluginId;
    private String showName;
    private String description;
    private String iconUrl;
    private Uri action;
    private String articleCode;

    static {
        ReportUtil.by(517089824);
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

    public String getArticleCode() {
        return articleCode;
    }

    public void setArticleCode(String articleCode) {
        this.articleCode = articleCode;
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

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public static MineRecommendPlugin fromJson(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            MineRecommendPlugin result = new MineRecommendPlugin();
            // A missing id throws and rejects the whole object. Absent optional keys, article_code
            // included, become empty strings.
            result.setPluginId(jsonObject.getString(KEY_PLUGIN_ID));
            result.setShowName(jsonObject.optString(KEY_SHOW_NAME));
            result.setDescription(jsonObject.optString(KEY_DESC));
            result.setIconUrl(jsonObject.optString(KEY_ICON_URL));
            result.setArticleCode(jsonObject.optString(KEY_ARTICLE_CODE));
            // Uri.parse of the empty string from a missing protocol_action gives an empty Uri, so
            // action is non-null after parsing.
            result.setAction(Uri.parse(jsonObject.optString(KEY_PROTOCOL_ACTION)));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<MineRecommendPlugin> parseList(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            // Empty input or an empty array gives null, never an empty list.
            if (jsonArray.length() == 0) {
                return null;
            }
            List<MineRecommendPlugin> list = new ArrayList<>();
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                // Each element is read as text, so an object element becomes its JSON text for
                // fromJson.
                String json = jsonArray.getString(i);
                MineRecommendPlugin action = fromJson(json);
                // Unparseable elements are skipped, so an array in which no element has id gives
                // an empty list, not null.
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
            object.put(KEY_PLUGIN_ID, pluginId);
            object.put(KEY_SHOW_NAME, showName);
            object.put(KEY_DESC, description);
            object.put(KEY_ICON_URL, iconUrl);
            // A null articleCode removes the key from the output, and fromJson then reads it back
            // as an empty string.
            object.put(KEY_ARTICLE_CODE, articleCode);
            // A null action becomes an empty string, so protocol_action is always written.
            object.put(KEY_PROTOCOL_ACTION, action == null ? "" : action.toString());
            return object.toString();
        } catch (Exception e) {
            return null;
        }

    }
}
