package android.alibaba.support.hybird.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a hybrid page asks to share: title, text, link and picture.
 */
public class ShareContent {

    public String title;
    public String text;
    public String url;
    public String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the content the JSON describes, or null when it is empty or no JSON object
     */
    public static ShareContent restoreFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            ShareContent content = new ShareContent();
            content.title = object.optString("title", null);
            content.text = object.optString("text", object.optString("content", null));
            content.url = object.optString("url", object.optString("URL", null));
            content.imageUrl = object.optString("imageUrl", null);
            return content;
        } catch (JSONException e) {
            return null;
        }
    }
}
