package android.alibaba.support.hybird.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a hybrid page asks to post in one step to social networks: the share content, the
 * networks to post to (comma separated), and what is shared (target id and type) from where.
 */
public class SNSShareContent extends ShareContent {

    public String platforms;

    /** The text of the post; the same as text. */
    public String content;

    /** Id and kind of the thing shared, e.g. a product. */
    public String targetId;
    public String targetType;

    /** The page the share was started from. */
    public String from;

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
        content.content = base.text;
        try {
            JSONObject object = new JSONObject(json);
            content.platforms = object.optString("platforms", null);
            content.targetId = object.optString("targetId", null);
            content.targetType = object.optString("targetType", null);
            content.from = object.optString("from", null);
        } catch (JSONException e) {
            return null;
        }
        return content;
    }
}
