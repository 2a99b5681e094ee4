/*
 * Wraps one captured HTTP response (header map, body text and url) and converts it to and from a
 * JSON object with headers, body and url fields, so it can be kept as a string. The page version
 * and version timestamp are read lazily from the ssr-page-version headers through
 * SSRPageUtil.getHeaderFromKey and cached in fields. injectSnapshotJsIntoBody reads those values
 * and rewrites the body in place, so getResponseBody returns the injected text afterwards.
 */
package android.alibaba.support.hybird.ssrpage.base;

import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * typealias SnapShot = String
 */
public class SSRPageSnapshot {

    static final String HEAD_PAGE_VERSION = "ssr-page-version";
    static final String HEAD_PAGE_VERSION_TIMESTAMP = "ssr-page-version-timestamp";
    static final String JSON_PROPERTY_NAME_HEADERS = "headers";
    static final String JSON_PROPERTY_NAME_BODY = "body";
    static final String JSON_PROPERTY_NAME_URL = "url";
    static final String TAG = "SSRPageSnapshot";
    /**
     * Header names map to value lists; null is allowed and means no headers.
     */
    private Map<String, List<String>> responseHeaders;
    private String responseBody;
    private String url;
    /**
     * Cache for getHeadPageVersion; null or empty means not yet found.
     */
    private String pageVersion;
    /**
     * Cache for getHeadPageVersionTimestamp; 0 means not yet found or not parseable.
     */
    private long pageVersionTimeStamp;

    public SSRPageSnapshot(Map<String, List<String>> responseHeaders, String responseBody, String url) {
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
        this.url = url;
    }

    /*
    * 由json创建snapshot
    */
    public static SSRPageSnapshot from(String jsonSnapshot) {
        // Empty input returns null, as does any parse or conversion failure below, which is
        // logged.
        if (TextUtils.isEmpty(jsonSnapshot)) {
            return null;
        }

        try {
            JSONObject jsonObj = JSON.parseObject(jsonSnapshot);
            JSONObject headerMapJson = jsonObj.getJSONObject(JSON_PROPERTY_NAME_HEADERS);
            String body = jsonObj.getString(JSON_PROPERTY_NAME_BODY);
            String url = jsonObj.getString(JSON_PROPERTY_NAME_URL);

            Map<String, List<String>> headerMap = null;
            if (headerMapJson != null) {
                headerMap = new HashMap();

                for (Map.Entry<String, Object> entry : headerMapJson.entrySet()) {
                    // Each header value must be a JSON array; any other value type throws here and
                    // the whole result becomes null.
                    JSONArray headerVal = (JSONArray) entry.getValue();
                    headerMap.put(entry.getKey(), (List) headerVal.toJavaList(String.class));
                }
            }

            // A missing headers object gives a null header map, and missing body or url fields
            // give null strings.
            return new SSRPageSnapshot(headerMap, body, url);
        } catch (Throwable throwable) {
            SSRPageLogUtil.e(TAG, "from jsonString error: " + throwable.toString());
        }
        return null;
    }

    /*
    * 获取HTTP报文中header部分的SSR Page版本
    */
    public String getHeadPageVersion() {
        // The lookup repeats on every call while the result stays empty and is cached once a
        // non-empty version is found.
        if (TextUtils.isEmpty(this.pageVersion)) {
            if (responseHeaders != null) {
                this.pageVersion = SSRPageUtil.getHeaderFromKey(responseHeaders, HEAD_PAGE_VERSION);
            } else {
                this.pageVersion = null;
            }
        }
        return this.pageVersion;
    }

    /*
    * 获取HTTP报文中header部分的SSR Page版本时间戳
    */
    public long getHeadPageVersionTimestamp() {
        if (this.pageVersionTimeStamp == 0) {
            if (responseHeaders != null) {
                String pageVersionTimeStampStr = SSRPageUtil.getHeaderFromKey(responseHeaders, HEAD_PAGE_VERSION_TIMESTAMP);
                try {
                    // A missing header or non-numeric text makes parseLong throw, which leaves 0,
                    // so the next call tries again.
                    this.pageVersionTimeStamp = Long.parseLong(pageVersionTimeStampStr);
                } catch (Exception e) {
                    this.pageVersionTimeStamp = 0L;
                }

            } else {
                this.pageVersionTimeStamp = 0L;
            }
        }
        return this.pageVersionTimeStamp;
    }

    // 往HTTP报文的body部分注入一段JS代码
    static final String SNAPSHOT_JS_INFO = "<head><script type='text/javascript'>window.SSRPageSnapInfo={pageVersion:%s,pageVersionTimeStamp:%s,url:%s};</script>";

    /**
     * Example: version v2, timestamp 1700 and url u turn the first <head> into <head><script
     * type='text/javascript'>window.SSRPageSnapInfo={pageVersion:"v2",pageVersionTimeStamp:1700,url:"u"};</script>.
     * Because <head> is written back, each further call inserts another script.
     */
    public void injectSnapshotJsIntoBody() {
        pageVersion = getHeadPageVersion();
        pageVersionTimeStamp = getHeadPageVersionTimestamp();

        // Injection needs a version, a positive timestamp and a body. Only the first "<head>" is
        // replaced, and the template writes "<head>" back before the script. A body without
        // "<head>" stays unchanged. The version and url go in as quoted JSON strings, and the
        // inserted text is taken literally.
        if (!TextUtils.isEmpty(pageVersion) && pageVersionTimeStamp > 0 && !TextUtils.isEmpty(responseBody)) {
            String snapshotJs = String.format(SNAPSHOT_JS_INFO, org.json.JSONObject.quote(pageVersion), pageVersionTimeStamp, org.json.JSONObject.quote(url));
            responseBody = responseBody.replaceFirst("<head>", Matcher.quoteReplacement(snapshotJs));
        }
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;

    }

    /**
     * typealias to String
     */
    public String toJsonString() {
        try {
            com.alibaba.fastjson.JSONObject rootJson = new com.alibaba.fastjson.JSONObject();

            com.alibaba.fastjson.JSONObject headerMapJson = new com.alibaba.fastjson.JSONObject();
            if (responseHeaders != null) {
                for (Map.Entry<String, List<String>> headerEntry : responseHeaders.entrySet()) {
                    // A null header key is stored under Status-Line, and from reads it back as
                    // that literal key, not as null.
                    String headerKey = headerEntry.getKey() != null ? headerEntry.getKey() : "Status-Line";
                    List<String> headerVal = headerEntry.getValue();
                    JSONArray javaList = new JSONArray();
                    // A null value list makes addAll throw, and the method then logs and returns
                    // null.
                    javaList.addAll(headerVal);
                    headerMapJson.put(headerKey, javaList);
                }
            }

            rootJson.put(JSON_PROPERTY_NAME_HEADERS, headerMapJson);
            // Empty or null body and url are written as empty strings, so from always finds both
            // fields present.
            if (!TextUtils.isEmpty(responseBody)) {
                rootJson.put(JSON_PROPERTY_NAME_BODY, responseBody);
            } else {
                rootJson.put(JSON_PROPERTY_NAME_BODY, "");
            }

            if (!TextUtils.isEmpty(url)) {
                rootJson.put(JSON_PROPERTY_NAME_URL, url);
            } else {
                rootJson.put(JSON_PROPERTY_NAME_URL, "");
            }

            String jsonStr = rootJson.toJSONString();
            return jsonStr;
        } catch (Throwable throwable) {
            SSRPageLogUtil.e(TAG, "toJsonString error:" + throwable.toString());
        }
        return null;
    }
}
