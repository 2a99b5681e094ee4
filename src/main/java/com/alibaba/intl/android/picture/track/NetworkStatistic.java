package com.alibaba.intl.android.picture.track;

import java.util.List;
import java.util.Map;

/**
 * What the network layer learned while downloading one image: protocol, status, size, type and
 * response headers.
 */
public class NetworkStatistic {

    public String protocol;
    public int statusCode;
    public long recDataSize = -1;
    public String imageType;
    public Map<String, List<String>> responseHeaders;

    @Override
    public String toString() {
        return "NetworkStatistic{protocol=" + protocol + ", statusCode=" + statusCode
                + ", recDataSize=" + recDataSize + ", imageType=" + imageType + "}";
    }
}
