/*
 * Static HTTP helpers built on HttpURLConnection turn a parameter map into an encoded query, send
 * GET, form POST and multipart uploads, and read the answer into an HttpResponse. Each send path
 * builds its url and opens the connection through getConnection, which for https installs a new
 * TLS context and a strict hostname verifier. It then sets the method, Accept, User-Agent,
 * Content-Type and gzip headers, adds the caller's headers, writes any body, reads the answer with
 * readResponse and disconnects in a finally block. Only doPost can retry, once, after a
 * RetryInterceptor renews the headers, and process-wide volatile flags hold the rainbow and
 * failover settings behind getters.
 */
package com.alibaba.icbu.alisupplier.network.net;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.qianniu.android.base.FileItem;
import com.taobao.qianniu.android.base.HttpResponse;
import com.taobao.top.android.api.DefaultX509TrustManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTP 工具类
 *
 */
public abstract class WebUtils {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String DEFAULT_CHARSET = "UTF-8";
      /**
       * Sent as User-Agent on every connection the three-argument getConnection opens.
       */
      private static final String USER_AGENT = "TopAndroidSDK";
    // 默认10秒超时
      public static final int API_REQ_CONN_TIMEOUT = 10000;
      public static final int API_REQ_READ_TIMEOUT = 10000;
    public static final String NET_PARAM_UMID_TOKEN = "umid_token";
    static final String sTag = "WebUtils";

    static {
        // 修复http connection reuse bug
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD) {
            LogUtil.w(sTag, "HTTP connection reuse which was buggy pre-froyo,disabled.");
            System.setProperty("http.keepAlive", "false");
        }
    }
    /**
     * A null map adds nothing. addRequestProperty adds to values already set, such as the
     * Content-Type from getConnection, instead of replacing them.
     */
    private static void addHeaders(Map<String, String> headers,HttpURLConnection httpConn) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpConn.addRequestProperty(entry.getKey(), entry.getValue());           
        }
    }

    /**
     * A null url, or any url not starting with "http" (an https url does start with it), comes
     * back unchanged. Otherwise Uri appends the pair, with the value encoded, after any existing
     * query.
     */
    public static String addParam(String url, String name, String value) {
        if(url == null) {
            return url;
        }
        if(!url.startsWith("http")) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    /**
     * Returns null for a null or empty map, but an empty string when every pair was skipped. Names
     * are written raw and only values are encoded, in the map's iteration order: {q:"a b", k:""}
     * gives "q=a+b".
     */
    public static String buildQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(charset)) {
            charset = DEFAULT_CHARSET;
        }
        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        boolean hasParam = false;

        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            // 忽略参数名或参数值为空的参数
            if (TextUtils.isEmpty(name)|| TextUtils.isEmpty(value)) {
                continue;
            }
            if (hasParam) {
                query.append("&");
            } else {
                hasParam = true;
            }

            query.append(name).append("=").append(URLEncoder.encode(value, charset));
        }
        return query.toString();
    }

	/**
	   * 打开连接
	   * @param url 要连接url
	   * @return HttpURLConnection
	   * @throws IOException 连接时可能抛出异常
	   */
	private static HttpURLConnection getConnection(URL url,String method,String contentType)
					throws IOException {
		HttpURLConnection conn = null;
		// Any failure while opening, including TLS setup, reaches callers as an IOException
		// wrapping the cause.
		try {
			conn = getConnection(url);
		} catch (Exception e) {
			throw new IOException(e);
		}
		conn.setRequestMethod(method);
		conn.setDoInput(true);
		// Output is enabled only for POST, so a GET connection never writes a body.
		if ("post".equalsIgnoreCase(method)) {
			conn.setDoOutput(true);
		}

		conn.setRequestProperty("Accept",
						"text/xml,text/javascript,text/html,application/json");
		conn.setRequestProperty("User-Agent", USER_AGENT);
		conn.setRequestProperty("Content-Type", contentType);
		// The answer may then come gzip-compressed; readResponse unpacks it when Content-Encoding
		// says gzip.
		conn.setRequestProperty("Accept-Encoding", "gzip");
		return conn;
	}

	/**
	 * Unlike getConnection, https here keeps the platform's default socket factory and only sets
	 * the strict hostname verifier; caching defaults are not touched.
	 */
	public static HttpURLConnection getConnectionForDebug(URL url)
					throws Exception {
		HttpURLConnection conn = null;
		if ("https".equals(url.getProtocol())) {
			HttpsURLConnection connHttps = (HttpsURLConnection) url
							.openConnection();
			connHttps.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			conn = connHttps;
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}

		return conn;
	}
    /**
     * Renews what a request carries (its parameters or headers) before a retry.
     */
    public interface RetryInterceptor {
        /**
         * The map is changed in place and reused for the next attempt: Request passes its
         * parameters, doPost its headers.
         */
        void intercept(Map<String, String> values);
    }

    /**
     * Volatile, so a flag set on one thread is seen by requests on others; nothing sets the three
     * together in one atomic step.
     */
    private static volatile boolean sRainbowProxy;
    private static volatile boolean sAutoFailover;
    private static volatile boolean sFailovered;

    /** Whether calls may go through the rainbow channel; kept for the channel to read. */
    public static void setRainbowProxy(boolean rainbowProxy) {
        sRainbowProxy = rainbowProxy;
    }

    public static boolean isRainbowProxy() {
        return sRainbowProxy;
    }

    public static void setAutoFailover(boolean autoFailover) {
        sAutoFailover = autoFailover;
    }

    public static void setFailovered(boolean failovered) {
        sFailovered = failovered;
    }

    public static boolean isFailovered() {
        // True only when both are set: failovered with auto failover off still reads false.
        return sAutoFailover && sFailovered;
    }

    /**
     * The url with the parameters appended to its query; a fragment after '#' stays at the end.
     */
    public static String buildGetUrlForString(String strUrl, Map<String, String> params, String charset) throws UnsupportedEncodingException {
        String query = buildQuery(params, charset);
        if (TextUtils.isEmpty(query)) {
            return strUrl;
        }
        // For example, "p?x=1#top" with {a:"1"} gives "p?x=1&a=1#top", and "p" gives "p?a=1". A
        // url ending in '?' or '&' gets the query with no extra separator.
        int hash = strUrl.indexOf('#');
        String fragment = hash < 0 ? "" : strUrl.substring(hash);
        strUrl = hash < 0 ? strUrl : strUrl.substring(0, hash);
        if (strUrl.indexOf('?') < 0) {
            return strUrl + "?" + query + fragment;
        }
        return (strUrl.endsWith("?") || strUrl.endsWith("&") ? strUrl + query : strUrl + "&" + query) + fragment;
    }

    public static URL buildGetUrl(String strUrl, Map<String, String> params, String charset) throws IOException {
        return new URL(buildGetUrlForString(strUrl, params, charset));
    }

    public static HttpResponse doGet(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        return doGet(url, params, null, connectTimeout, readTimeout);
    }

    public static HttpResponse doGet(String url, Map<String, String> params, Map<String, String> headers,
                                     int connectTimeout, int readTimeout) throws IOException {
        // Parameters go into the url, never a body, though the form Content-Type header is still
        // set.
        URL getUrl = buildGetUrl(url, params, DEFAULT_CHARSET);
        HttpURLConnection conn = getConnection(getUrl, METHOD_GET, "application/x-www-form-urlencoded;charset=" + DEFAULT_CHARSET);
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            addHeaders(headers, conn);
            return readResponse(conn, DEFAULT_CHARSET);
        } finally {
            // By now readResponse has read the whole body into memory, so disconnecting here loses
            // nothing.
            conn.disconnect();
        }
    }

    /**
     * Posts the body; when the connection fails and an interceptor is given, it renews the
     * headers and the post is tried once more.
     */
    public static HttpResponse doPost(String url, String contentType, Map<String, String> headers, byte[] content,
                                      String charset, int connectTimeout, int readTimeout,
                                      RetryInterceptor retryInterceptor) throws IOException {
        // A null headers map is replaced by an empty one so an interceptor always has a map to
        // fill. A caller's non-null map is changed in place by the interceptor.
        Map<String, String> sendHeaders = headers != null ? headers : new HashMap<String, String>();
        try {
            return post(url, contentType, sendHeaders, content, charset, connectTimeout, readTimeout);
        } catch (IOException e) {
            // Only an IOException is retried, and only when an interceptor is given. Request
            // passes null, so its posts fail straight through to its own two-attempt loop.
            if (retryInterceptor == null) {
                throw e;
            }
            LogUtil.w(sTag, "post failed, retry once: " + e.getMessage());
            retryInterceptor.intercept(sendHeaders);
            // A second failure is not caught and goes to the caller.
            return post(url, contentType, sendHeaders, content, charset, connectTimeout, readTimeout);
        }
    }

    private static HttpResponse post(String url, String contentType, Map<String, String> headers, byte[] content,
                                     String charset, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = getConnection(new URL(url), METHOD_POST, contentType);
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            addHeaders(headers, conn);
            OutputStream out = conn.getOutputStream();
            try {
                // A null body sends zero bytes, and the stream is closed before the answer is
                // read.
                out.write(content == null ? new byte[0] : content);
            } finally {
                out.close();
            }
            return readResponse(conn, charset);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the text parameters and the files as a multipart form.
     */
    public static HttpResponse doUpload(String url, Map<String, String> textParams, Map<String, String> headers,
                                        Map<String, FileItem> fileParams, String charset,
                                        int connectTimeout, int readTimeout) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = DEFAULT_CHARSET;
        }
        // The boundary is four dashes and a random UUID with its dashes removed; the whole body is
        // built in memory before sending.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (textParams != null) {
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                // Pairs with an empty name or a null value are skipped; unlike in buildQuery, an
                // empty value is still sent.
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                body.write(("--" + boundary + "\r\n").getBytes(charset));
                body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n").getBytes(charset));
                body.write(("Content-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
                body.write(entry.getValue().getBytes(charset));
                body.write("\r\n".getBytes(charset));
            }
        }
        if (fileParams != null) {
            for (Map.Entry<String, FileItem> entry : fileParams.entrySet()) {
                FileItem item = entry.getValue();
                // Null file items are skipped; a null file name is written as an empty filename
                // attribute.
                if (item == null) {
                    continue;
                }
                body.write(("--" + boundary + "\r\n").getBytes(charset));
                body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + (item.getFileName() == null ? "" : item.getFileName()) + "\"\r\n").getBytes(charset));
                body.write(("Content-Type: " + item.getMimeType() + "\r\n\r\n").getBytes(charset));
                body.write(item.getContent());
                body.write("\r\n".getBytes(charset));
            }
        }
        // The closing boundary ends with two extra dashes. The body then goes through post once,
        // with no retry.
        body.write(("--" + boundary + "--\r\n").getBytes(charset));
        return post(url, "multipart/form-data; boundary=" + boundary, headers, body.toByteArray(), charset,
                connectTimeout, readTimeout);
    }

    private static HttpResponse readResponse(HttpURLConnection conn, String charset) throws IOException {
        int code = conn.getResponseCode();
        // For codes of 400 and up, the body is read from the error stream, so it can reach the
        // caller instead of an exception.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String body = null;
        if (in != null) {
            try {
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                body = out.toString(TextUtils.isEmpty(charset) ? DEFAULT_CHARSET : charset);
            } finally {
                in.close();
            }
        }
        // Only an error code with no readable body becomes an IOException, such as "HTTP 404 Not
        // Found". Any other answer, error codes included, comes back with its code, headers and
        // body.
        if (code >= 400 && body == null) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        return new HttpResponse(code, conn.getHeaderFields(), body);
    }

    public static String decode(String value) {
        return decode(value, DEFAULT_CHARSET);
    }

    public static String encode(String value) {
        return encode(value, DEFAULT_CHARSET);
    }

    private WebUtils() {
        // 阻止生成类实例
    }

    /**
     * Null or empty input gives null. An unknown charset throws RuntimeException, because
     * UnsupportedEncodingException is the IOException caught.
     */
    public static String decode(String value, String charset) {
        String result = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = URLDecoder.decode(value, charset);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Follows the same null and failure rules as decode; URLEncoder writes a space as '+'.
     */
    public static String encode(String value, String charset) {
        String result = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = URLEncoder.encode(value, charset);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    public static HttpURLConnection getConnection(URL url) throws Exception {
        HttpURLConnection conn = null;
        if ("https".equals(url.getProtocol())) {
            SSLContext ctx = null;

            ctx = SSLContext.getInstance("TLS");

            ctx.init(null, new TrustManager[] { new DefaultX509TrustManager() }, null);

            HttpsURLConnection connHttps = (HttpsURLConnection) url.openConnection();
            connHttps.setSSLSocketFactory(ctx.getSocketFactory());
            connHttps.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            conn = connHttps;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // setDefaultUseCaches changes the default for every URLConnection created afterwards, not
        // only this one.
        conn.setDefaultUseCaches(false);
        return conn;
    }
}
