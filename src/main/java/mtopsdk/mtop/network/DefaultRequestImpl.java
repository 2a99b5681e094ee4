/*
 * Plain mutable request holder: it stores the method, charset, timeouts, retry count, redirect
 * flag, URL or deprecated URI, parameters, headers, body handler, protocol version and SSL
 * callback, and hands them back through getters. Headers use a lazily created list matched by
 * case-insensitive name. addHeader appends, setHeader replaces, and getHeaders(key) filters.
 */
package mtopsdk.mtop.network;

import anetwork.channel.a_2;
import anetwork.channel.m;
import anetwork.channel.n;
import anetwork.channel.ssl.g;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHeader;

/**
 * 网络请求互操作对象
 */
@Deprecated
public class DefaultRequestImpl implements n {
    /**
     * Defaults are GET and utf-8; the numeric fields start at 0 and the booleans at false.
     */
    private String            method           = "GET";
    private String            charset          = "utf-8";
    private int               retryTime;
    private int               connectTimeout;
    private int               readTimeout;
    private boolean           isRedirect;
    private int               bizId;
    private String            seqNo;
    private a_2 bodyHandler      = null;
    @Deprecated
    private URI               uri;
    private URL               url;
    private List<m> params;
    /**
     * Null until addHeader, setHeader or setHeaders runs, so getHeaders() may return null. It
     * returns this list itself, so callers' changes alter the request.
     */
    private List<Header>      headers;
    private g              sslCallback      = null;

    private boolean           trySpdy;
    private ProtocolVersion   version;

    /**
     * 传入URI参数的构造函数
     *
     * @param uri 请求url
     */
    @Deprecated
    public DefaultRequestImpl(URI uri) {
        this.uri = uri;
    }

    /**
     * 传入URL参数的构造函数
     *
     * @param url 请求url
     */
    public DefaultRequestImpl(URL url) {
        this.url = url;
    }

    public DefaultRequestImpl() {

    }

    @Override
    public void addHeader(String key, String value) {
        // A null key or value is silently dropped. An existing name is not checked, so repeated
        // calls add duplicate headers.
        if (key != null && value != null) {

            if (headers == null) {
                headers = new ArrayList<Header>();
            }
            Header h = new BasicHeader(key, value);
            headers.add(h);
        }

    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public a_2 getBodyHandler() {
        return bodyHandler;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public boolean getFollowRedirects() {
        return isRedirect;
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public Header[] getHeaders(String key) {
        if (key == null) {
            // Returns null both for a null key and when nothing matches, never an empty array.
            return null;
        }
        List<Header> tmpList = new ArrayList<Header>();
        Header[] tmpHs = null;
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                // Names match ignoring case, so a lookup of "COOKIE" returns both "Cookie" and
                // "cookie" in insertion order.
                if (headers.get(i).getName().equalsIgnoreCase(key)) {
                    tmpList.add(headers.get(i));
                }
            }
            if (tmpList.size() > 0) {
                tmpHs = new Header[tmpList.size()];
                tmpList.toArray(tmpHs);
            }
        }
        return tmpHs;
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * @deprecated 本参数已过期
     */
    @Override
    @Deprecated
    public URI getURI() {
        return uri;
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public List<m> getParams() {
        return params;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return version;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * @deprecated 本参数已过期
     */
    @Deprecated
    public anetwork.channel.e.a_2 getRetryCallback() {
        // Returns null whatever the request's state.
        return null;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public String getSeqNo() {
        return seqNo;
    }

    /**
     * 始终返回值0
     */
    public long getHeartInterval() {
        return 0;
    }

    public boolean isTrySpdy() {
        return trySpdy;
    }

    /**
     * @deprecated 本参数已过期
     */
    @Deprecated
    public void setUri(URI uri) {
        this.uri = uri;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void removeHeader(Header header) {
        if (headers != null) {
            // List.remove drops only the first element equal to the given object.
            headers.remove(header);
        }
    }

    @Override
    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    @Override
    public void setBodyHandler(a_2 boBodyHandler) {
        this.bodyHandler = boBodyHandler;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setFollowRedirects(boolean isRedirect) {
        this.isRedirect = isRedirect;
    }

    /**
     * Replaces the first header whose name matches ignoring case and keeps its position, or
     * appends if there is no match. For example, with [A, b, B], setting B overwrites index 1 and
     * leaves the later B in place.
     */
    public void setHeader(Header header) {
        if (header != null) {
            if (headers == null) {
                headers = new ArrayList<Header>();
            }
            int i = 0;
            for (; i < headers.size(); i++) {
                String key = headers.get(i).getName();
                if (header.getName().equalsIgnoreCase(key)) {
                    headers.set(i, header);
                    break;
                }
            }
            // i reaches the list size only when the loop ended without finding a match.
            if (i == headers.size()) {
                headers.add(header);
            }

        }
    }

    @Override
    public void setHeaders(List<Header> headers) {
        // Stores the caller's list as given, so later addHeader or setHeader calls change that
        // same list; passing null brings back lazy creation.
        this.headers = headers;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setParams(List<m> params) {
        this.params = params;
    }

    public void setProtocolVersion(ProtocolVersion version) {
        this.version = version;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setTrySpdy(boolean trySpdy) {
        this.trySpdy = trySpdy;
    }

    public g getSslCallback() {
        return sslCallback;
    }

    /**
     * Stored as given and null by default; this class itself never reads it.
     */
    public void setSslCallback(g sslCallback) {
        this.sslCallback = sslCallback;
    }
}
