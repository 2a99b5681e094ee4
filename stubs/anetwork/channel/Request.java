/*
 * Stand-in for the network SDK (anetwork): an HTTP request as the program describes it.
 */
package anetwork.channel;

import java.util.Map;

public interface Request {
    String getUrlString();

    String getMethod();

    void setMethod(String method);

    Map<String, String> getHeaders();

    void addHeader(String key, String value);

    void setCharset(String charset);

    String getCharset();

    void setBizId(String bizId);

    String getBizId();

    void setRetryTime(int retryTime);

    int getRetryTime();

    void setConnectTimeout(int timeout);

    int getConnectTimeout();

    void setReadTimeout(int timeout);

    int getReadTimeout();

    void setCookieEnabled(boolean enabled);

    void setFollowRedirects(boolean follow);

    boolean getFollowRedirects();

    void setExtProperty(String key, String value);

    String getExtProperty(String key);
}
