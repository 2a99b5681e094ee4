package android.alibaba.support.hybird.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The common values handed to a hybrid page when no account is signed in: the signed-out flag and
 * the platform the page runs on.
 */
public class ALICommonConstants {

    private static final ALICommonConstants INSTANCE = new ALICommonConstants();

    private ALICommonConstants() {
    }

    public static ALICommonConstants getInstance() {
        return INSTANCE;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isLoginIn", 0);
            jsonObject.put("platform", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("language", Locale.getDefault().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
