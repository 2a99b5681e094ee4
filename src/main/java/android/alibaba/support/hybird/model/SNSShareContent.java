package android.alibaba.support.hybird.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a hybrid page asks to post in one step to social networks: the share content and the
 * networks to post to (comma separated).
 */
public class SNSShareContent extends ShareContent {

    public String platforms;

    /**
     * @return the content the JSON describes, or null when it is empty or no JSON object
     */
    public static SNSShareContent restoreFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ShareContent base = ShareContent.restoreFromJson(json);
        if (base == null) {
            return null;
        }
        SNSShareContent content = new SNSShareContent();
        content.title = base.title;
        content.text = base.text;
        content.url = base.url;
        content.imageUrl = base.imageUrl;
        try {
            content.platforms = new JSONObject(json).optString("platforms", null);
        } catch (JSONException e) {
            return null;
        }
        return content;
    }
}
