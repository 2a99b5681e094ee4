/*
 * Holds a parsed AI response envelope: a numeric code, a message with an optional key for a
 * localized message, and a data object whose body and transferProtocol fields are read on demand.
 * Body views are cached in fields kept out of JSON.
 */
package com.alibaba.ai.sdk.pojo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Optional;

public class AiData {

    public int code;
    public String responseMsg;
    /**
     * Cache filled by getBodyJsonObject. It is excluded from JSON, so it is never read from or
     * written to the payload.
     */
    @JSONField(deserialize = false, serialize = false)
    public JSONObject bodyJson;
    @JSONField(deserialize = false, serialize = false)
    public String bodyString;
    public JSONObject data;
    public String mcmsKey;

    // 先按 "." 替换为 "_" 的资源名查找，再按原名查找，都找不到时返回原 key
    private static String getResString(Context app, String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        int resId = app.getResources().getIdentifier(s.replace(".", "_"), "string", app.getPackageName());
        if (resId > 0) {
            return app.getString(resId);
        }
        resId = app.getResources().getIdentifier(s, "string", app.getPackageName());
        if (resId > 0) {
            return app.getString(resId);
        }
        return s;
    }

    @Nullable
    public JSONObject getBodyJsonObject() {
        // When body is absent the result stays null, and the lookup repeats on every call.
        if (bodyJson == null && data != null) {
            bodyJson = Optional.ofNullable(data).map(e -> e.getJSONObject("body")).orElse(null);
        }
        return bodyJson;
    }

    @Nullable
    public String getBodyString() {
        if (bodyString == null && data != null) {
            bodyString = Optional.ofNullable(data).map(e -> e.getString("body")).orElse(null);
        }
        return bodyString;
    }

    public String getResponseMsg() {
        // A non-empty mcmsKey always wins over responseMsg, because getResString falls back to the
        // key itself. For example, key "a.b" with neither an "a_b" nor an "a.b" string resource
        // returns "a.b".
        if (!TextUtils.isEmpty(mcmsKey)) {
            String i18n = getResString(SourcingBase.getInstance().getApplicationContext(), mcmsKey);
            if (!TextUtils.isEmpty(i18n)) {
                return i18n;
            }
        }
        return responseMsg;
    }

    @Nullable
    public <T> T getBody(Class<T> clazz) {
        if (data != null && data.containsKey("body")) {
            return data.getObject("body", clazz);
        }
        return null;
    }

    public int getResponseCode() {
        return code;
    }


    //是否是流，否则是数据
    public boolean isStream() {
        // Only transferProtocol 0 means a stream. A missing key or any other value means plain
        // data.
        return data != null && data.containsKey("transferProtocol")
                && data.getIntValue("transferProtocol") == 0;
    }

    /**
     * 返回code是否是成功，原始code为0表示成功
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
