/*
 * Carries a typed message for a target and converts it to and from a JSON object with the keys
 * type, targetId and content; toJsonString serializes once and keeps the result in json.
 */
package android.alibaba.hermes.im.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HookMessage {
    public byte[] blob;

    public long bindMessageId = -1;

    public long messageId = -1;

    /**
     * Empty until toJsonString fills it; after that the cached string is returned even if type,
     * content or targetId change.
     */
    public String json = "";
    public String content;
    public String targetId;
    public int type;
    public final static int TYPE_TRADE_FOCUS = 1;
    //文本
    public final static int TYPE_TEXT = 2;

    public HookMessage(int type, String targetId, String content) {
        this.type = type;
        this.targetId = targetId;
        this.content = content;
    }

    /**
     * Returns null for a null or empty string or for text that is not a JSON object; missing keys
     * give type 0 and empty strings.
     */
    static public HookMessage fromJsonString(String json) {
        HookMessage msg = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.optInt("type");
                String targetId = jsonObject.optString("targetId");
                String content = jsonObject.optString("content");
                msg = new HookMessage(type, targetId, content);
            } catch (JSONException e) {

            }
        }
        return msg;
    }

    public String toJsonString() {
        if (TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", type);
                obj.put("content", content);
                obj.put("targetId", targetId);
                json = obj.toString();
            } catch (JSONException e) {
            }
        }
        return json;
    }

    public String getTargetId() {
        // Null becomes an empty string, so callers can compare the id without a null check.
        if (null == targetId) {
            return "";
        }
        return targetId;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
