// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.imageloader;

public class OssError {
    private String code;
    private String hostId;
    private String key;
    private String message;
    private String requestId;

    public void setCode(String arg0) { this.code = arg0; }
    public void setHostId(String arg0) { this.hostId = arg0; }
    public void setKey(String arg0) { this.key = arg0; }
    public void setMessage(String arg0) { this.message = arg0; }
    public void setRequestId(String arg0) { this.requestId = arg0; }
}
