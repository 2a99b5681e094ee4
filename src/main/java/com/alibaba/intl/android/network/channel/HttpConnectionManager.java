/*
 * Opens and configures HttpURLConnections for the request channels without connecting them. open
 * builds the connection and takes its time-outs from NetworkManager's SSL builder, keyed by
 * channel name, along with the socket factory and host check for HTTPS. It then sets the method,
 * the default headers, the caller's headers and a User-Agent. The two public openers differ only
 * in that the stream variant also turns on redirect following.
 */
package com.alibaba.intl.android.network.channel;

import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HTTP connections of the channels: method, time-outs and SSL set-up from the SSL
 * builder of NetworkManager (per channel name), the request headers and the User-Agent.
 */
public class HttpConnectionManager {

    private static final String HEADER_USER_AGENT = "User-Agent";

    private HttpConnectionManager() {
    }

    /** A connection for a request whose answer is read whole. */
    public static HttpURLConnection openConnection(String url, String httpMethod, Map<String, String> headers,
                                                   Proxy proxy, String channelName) throws IOException {
        HttpURLConnection connection = open(url, httpMethod, headers, proxy, channelName);
        connection.setUseCaches(false);
        return connection;
    }

    /** A connection for a request whose answer is read as a stream (downloads). */
    public static HttpURLConnection openConnectionForStream(String url, String httpMethod, Map<String, String> headers,
                                                            Proxy proxy, String channelName) throws IOException {
        HttpURLConnection connection = open(url, httpMethod, headers, proxy, channelName);
        connection.setUseCaches(false);
        // Redirects are followed for downloads, whose answer is read straight from the stream.
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    /** Gives an HTTPS connection the socket factory and host check of the SSL builder. */
    public static void handleHttpsURLConnection(HttpsURLConnection connection, String host) {
        if (connection == null) {
            return;
        }
        SSLBuilder builder = NetworkManager.getSSLBuilder();
        connection.setSSLSocketFactory(builder.getSocketFactoryInstance(host));
        connection.setHostnameVerifier(builder.getHostnameVerifierInstance(host));
    }

    private static HttpURLConnection open(String url, String httpMethod, Map<String, String> headers,
                                          Proxy proxy, String channelName) throws IOException {
        URL target = new URL(url);
        // With a proxy the connection goes through it; without one the system's default routing
        // applies.
        URLConnection urlConnection = proxy == null ? target.openConnection() : target.openConnection(proxy);
        // A non-HTTP scheme, such as a file address, is refused, because everything below needs an
        // HttpURLConnection.
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("not an http address: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        SSLBuilder builder = NetworkManager.getSSLBuilder();
        // Time-outs are looked up per channel name and narrowed from long to int milliseconds.
        connection.setConnectTimeout((int) builder.getConnectionTimeoutMillis(channelName));
        connection.setReadTimeout((int) builder.getReadTimeoutMillis(channelName));
        if (connection instanceof HttpsURLConnection) {
            // The channel name is what goes in as the key the builder uses for its socket factory
            // and host check.
            handleHttpsURLConnection((HttpsURLConnection) connection, channelName);
        }
        boolean isPost = Request.METHOD_POST.equalsIgnoreCase(httpMethod);
        // Only POST, in any letter case, stays POST; every other method name, null included,
        // becomes GET.
        connection.setRequestMethod(isPost ? Request.METHOD_POST : Request.METHOD_GET);
        if (isPost) {
            connection.setDoOutput(true);
            // Default form content type for POST bodies; a caller sending another body format
            // overwrites it, as the multipart upload does.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // The caller's headers come after the defaults, so they replace content type or encoding
        // when they name them; entries with a null key or value are skipped.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        // Added only when no header set one; the value is the system http.agent property, or empty
        // when that property is absent.
        if (connection.getRequestProperty(HEADER_USER_AGENT) == null) {
            connection.setRequestProperty(HEADER_USER_AGENT, NetworkManager.getNetworkConfig().getUserAgent());
        }
        return connection;
    }
}
