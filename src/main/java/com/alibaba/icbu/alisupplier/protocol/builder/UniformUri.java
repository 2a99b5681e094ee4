/*
 * Builds and recognizes tbsellerplatform URIs that carry protocol calls. buildProtocolUri writes
 * session_event=event_protocol plus encoded apiName, biz and from, which is the form isProtocolUri
 * accepts when apiName and from are non-empty. The ISV variants differ only in replacing from with
 * a value made by genIsvSpm. isModuleUri and isPluginUri test the same scheme for other query
 * keys.
 */
package com.alibaba.icbu.alisupplier.protocol.builder;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

/**
 * 统一协议uri
 */
public class UniformUri {

    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_MODULE = "module";
    public static final String KEY_SUB_MODULE = "sub_module";
    /** 插件id */
    public static final String KEY_PLUGIN_ID = "plugin_id";
    public static final String KEY_PLUGIN_CATEGORY = "plugin_category";

    public static Uri buildISVProtocolUri(String apiName, String biz, String uniqueKey) {
        return buildProtocolUri(apiName, biz, genIsvSpm(uniqueKey));
    }

    public static Uri buildProtocolUri(String apiName, String biz, String from) {
        return buildProtocolUri(apiName, biz, from, null);
    }

    /**
     * A tbsellerplatform uri that names a module (its "module" parameter).
     */
    public static boolean isModuleUri(Uri data) {
        return data != null && StringUtils.equals(data.getScheme(), "tbsellerplatform")
                && !TextUtils.isEmpty(data.getQueryParameter(KEY_MODULE));
    }

    /**
     * A tbsellerplatform uri that names a plugin (its "plugin_id" parameter).
     */
    public static boolean isPluginUri(Uri data) {
        return data != null && StringUtils.equals(data.getScheme(), "tbsellerplatform")
                && !TextUtils.isEmpty(data.getQueryParameter(KEY_PLUGIN_ID));
    }

    /**
     * All three checks must hold: the exact session_event value and non-empty apiName and from.
     * biz is not required here.
     */
    public static boolean isProtocolUri(Uri data) {
        if (data == null) {
            return false;
        }
        if (StringUtils.equals(data.getScheme(),
                "tbsellerplatform")) {
            String ses = data.getQueryParameter("session_event");
            String protocol = data.getQueryParameter("apiName");
            String from = data.getQueryParameter("from");

            if (TextUtils.equals(ses,
                    "event_protocol")
                    && !TextUtils.isEmpty(protocol) && !TextUtils.isEmpty(from)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parameters are escaped with Uri.encode so characters such as & or = in biz cannot split the
     * query. request_id is an Integer and is appended as is. Example: apiName "a b" and from "x"
     * give ...&apiName=a%20b&...&from=x.
     */
    public static Uri buildProtocolUri(String apiName, String biz, String from, Integer requestId) {
        String uri = "tbsellerplatform" + "://?";
        uri += ("session_event" + "=" + "event_protocol");
        uri += ("&" + "apiName" + "=" + Uri.encode(apiName));
        uri += ("&" + "biz" + "=" + Uri.encode(biz));
        uri += ("&" + "from" + "=" + Uri.encode(from));
        if (requestId != null) {
            uri += ("&" + "request_id" + "=" + requestId);
        }
        return Uri.parse(uri);
    }

    public static Uri buildISVProtocolUri(String apiName, String biz, String uniqueKey, Integer requestId) {
        return buildProtocolUri(apiName, biz, genIsvSpm(uniqueKey), requestId);
    }

    /**
     * Example: uniqueKey abc gives isv.abc.0.0.
     */
    public static String genIsvSpm(String uniqueKey) {
        return "isv." + uniqueKey + ".0.0";
    }

}
