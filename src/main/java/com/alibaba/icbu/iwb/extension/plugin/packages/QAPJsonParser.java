/*
 * Turns qap.json text into a QAPJson and rejects text that is not a JSON object or lacks the
 * required fields. Each failure is a QAPJsonException typed with a ParseManifestException
 * constant: a parse error or a missing property. spaceId and appId are only used to name the
 * plugin in the message for malformed text.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.exceptions.ParseManifestException;
import com.alibaba.icbu.iwb.extension.exceptions.QAPJsonException;

/**
 * Reads a plugin's qap.json text (for the plugin of spaceId / appId) into a QAPJson. The text
 * must be a JSON object with "appKey" and "jssdk"; "version" is optional.
 */
public class QAPJsonParser {
    private final Context context;
    private final String spaceId;
    private final String appId;

    public QAPJsonParser(Context context, String spaceId, String appId) {
        this.context = context;
        this.spaceId = spaceId;
        this.appId = appId;
    }

    public QAPJson parse(String qapJsonString) throws QAPJsonException {
        JSONObject json;
        try {
            // A fastjson syntax error surfaces as a RuntimeException and is rethrown as a checked
            // parse error, keeping the cause.
            json = JSON.parseObject(qapJsonString);
        } catch (RuntimeException e) {
            throw new QAPJsonException(ParseManifestException.TYPE_PARSE_ERROR, "qap.json of " + spaceId + "/" + appId, e);
        }
        // JSON.parseObject returns null instead of throwing for null or blank text, so that case
        // is caught here.
        if (json == null) {
            throw new QAPJsonException(ParseManifestException.TYPE_PARSE_ERROR, "qap.json is empty");
        }
        QAPJson qapJson = new QAPJson();
        qapJson.setAppKey(json.getString("appKey"));
        qapJson.setVersion(json.getString("version"));
        qapJson.setJssdk(json.getString("jssdk"));
        // An empty string counts as missing. appKey is checked first, so text lacking both appKey
        // and jssdk reports appKey.
        if (TextUtils.isEmpty(qapJson.getAppKey())) {
            throw new QAPJsonException(ParseManifestException.TYPE_PARSE_MISSING_PROPERTY, "appKey");
        }
        if (TextUtils.isEmpty(qapJson.getJssdk())) {
            throw new QAPJsonException(ParseManifestException.TYPE_PARSE_MISSING_PROPERTY, "jssdk");
        }
        return qapJson;
    }
}
