/*
 * Stand-in for the network SDK (anetwork): an HTTP request as an older version of the SDK
 * described it (headers as Apache HTTP headers, a body read in pieces, parameters as key/value
 * pairs).
 */
package anetwork.channel;

import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;

public interface n {
    void addHeader(String key, String value);

    int getBizId();

    void setBizId(int bizId);

    a_2 getBodyHandler();

    void setBodyHandler(a_2 bodyHandler);

    String getCharset();

    int getConnectTimeout();

    void setConnectTimeout(int connectTimeout);

    boolean getFollowRedirects();

    void setFollowRedirects(boolean follow);

    List<Header> getHeaders();

    Header[] getHeaders(String key);

    void setHeaders(List<Header> headers);

    String getMethod();

    void setMethod(String method);

    @Deprecated
    URI getURI();

    URL getURL();

    List<m> getParams();

    void setParams(List<m> params);

    ProtocolVersion getProtocolVersion();

    int getReadTimeout();

    void setReadTimeout(int readTimeout);

    int getRetryTime();

    void setRetryTime(int retryTime);

    String getSeqNo();
}
