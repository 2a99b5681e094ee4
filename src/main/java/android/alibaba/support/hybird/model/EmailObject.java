package android.alibaba.support.hybird.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mail a hybrid page asks to send: receivers and copies (comma separated), subject and body.
 */
public class EmailObject {

    public String to;
    public String cc;
    public String subject;
    public String body;

    /**
     * Reads the mail from the page's JSON parameters; null when they are not JSON or name no
     * receiver.
     */
    public static EmailObject restoreFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            EmailObject email = new EmailObject();
            email.to = object.optString("to", null);
            email.cc = object.optString("cc", null);
            email.subject = object.optString("subject", null);
            email.body = object.optString("body", null);
            return email.to == null ? null : email;
        } catch (JSONException e) {
            return null;
        }
    }
}
