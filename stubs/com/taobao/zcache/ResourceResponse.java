/*
 * Stand-in for the offline web resource cache SDK (zcache): the answer to a lookup; no data when
 * the URL isn't cached.
 */
package com.taobao.zcache;

import java.util.Map;

public class ResourceResponse {
    private final byte[] data;
    private final Map<String, String> header;
    private final String error;

    public ResourceResponse(byte[] data, Map<String, String> header, String error) {
        this.data = data;
        this.header = header;
        this.error = error;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return data != null && error == null;
    }
}
