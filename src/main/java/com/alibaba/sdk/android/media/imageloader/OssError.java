// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.imageloader;

/**
 * Fields start as null and stay null until their setter runs.
 */
public class OssError {
    private String code;
    private String hostId;
    private String key;
    private String message;
    private String requestId;

    /**
     * Each setter stores its argument as given, null included, and replaces any earlier value.
     */
    public void setCode(String code) { this.code = code; }
    public void setHostId(String hostId) { this.hostId = hostId; }
    public void setKey(String key) { this.key = key; }
    public void setMessage(String message) { this.message = message; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
