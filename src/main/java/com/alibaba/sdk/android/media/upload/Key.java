package com.alibaba.sdk.android.media.upload;

import org.json.JSONObject;

/**
 * An upload rule sent with an upload: as JSON, and encoded for the request.
 */
public interface Key {

    String getEncodedPolicy();

    JSONObject getJson();
}
