/*
 * Builds one flat string-to-string property map per reported event. The constructor fills the
 * fields shared by every event, and the put*Properties methods add fields for one kind of event.
 * getProperties hands the live map to UTDataReport, which passes it to the analytics tracker.
 */
package com.alibaba.sdk.android.media.ut;

import com.alibaba.sdk.android.media.core.Config;

import java.util.HashMap;

public class UTData {
    private static final String model = "mediaAndroid";
    private static final String version = Config.SDK_VERSION;
    private HashMap<String, String> properties = new HashMap();

    public static class Label {
        public static final String BLOCKCANCEL = "blockCancel";
        public static final String BLOCKCOMPLETE = "blockComplete";
        public static final String BLOCKINITT = "blockInit";
        public static final String BLOCKUPLOAD = "blockUpload";
        public static final String HTTPDNS = "httpDNS";
        public static final String LOADIMAGE = "loadImage";
        public static final String TOKNE = "token";
        public static final String UPLOAD = "upload";
    }

    public UTData(String sub_model) {
        this.properties.put("model", model);
        this.properties.put("version", version);
        this.properties.put("sub_model", sub_model);
        // The key is read when the object is built, so a key set later through
        // UTAgent.setMediaAppkey does not reach objects that already exist. The value is null if
        // that setter was never called.
        this.properties.put("appKey", UTAgent.mediaAppKey);
        this.properties.put("sdkType", Config.SDK_TYPE);
    }

    public void putCommonProperties(Object totalTime, Object code, Object message, Object startDate, Object sessionID) {
        addProperty("totalTime", totalTime);
        addProperty("code", code);
        addProperty("message", message);
        addProperty("startDate", startDate);
        addProperty("sessionID", sessionID);
    }

    public void putHttpDNSProperties(Object host) {
        addProperty("host", host);
    }

    public void putTokenProperties(Object namespace, Object requestID) {
        addProperty("namespace", namespace);
        addProperty("requestId", requestID);
    }

    /**
     * Only requestId and uploadSize are skipped when null. The other arguments go through
     * addProperty, so a null among them is stored as the text "null".
     */
    public void putUploadProperties(Object namespace, Object requestId, Object useHttpdns, Object dir, Object name, Object uploadSize) {
        addProperty("namespace", namespace);
        if (requestId != null) {
            addProperty("requestId", requestId);
        }
        addProperty("useHttpdns", useHttpdns);
        addProperty("dir", dir);
        addProperty("name", name);
        if (uploadSize != null) {
            addProperty("uploadSize", uploadSize);
        }
    }

    /**
     * String.valueOf turns every value into text, and a null into "null". The return value is the
     * key's previous entry, or null if it had none.
     */
    public String addProperty(String m, Object v) {
        return this.properties.put(m, String.valueOf(v));
    }

    public HashMap<String, String> getProperties() {
        return this.properties;
    }
}
