/*
 * Downloads an image with HttpURLConnection and can connect to a preset IP address while keeping
 * the parsed host name for the Host header and for TLS certificate checks. The constructor parses
 * the URL and records its host. connect builds and configures conn and calls the overridable
 * preConnect, postConnect and httpExchangeFailed hooks around the exchange. The accessors then
 * read status, stream, length and headers from conn. getHeadMap summarises an exchange as a flat
 * string map holding the IP, the keep-alive flag, the status line and a few chosen headers.
 */
package com.alibaba.intl.android.picture.connection.pre;

import com.alibaba.intl.android.network.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUrlconnectionImageDownLoadWorker extends IImageDownLoadWorker {
    private static final String LOG_TAG = "HttpUrlconnImgDownWork";

    /**
     * Header names copied by getHeadMap. HashSet lookup is case-sensitive, so only keys reported
     * with exactly this spelling match.
     */
    protected static final Set<String> HEAD_KEYS = new HashSet<String>();

    static {
        HEAD_KEYS.add("Via");
        HEAD_KEYS.add("AIC_QUALITY");
    }

    /**
     * connect replaces this with the IP-based URL when inetAddress is set. host keeps the name
     * parsed in the constructor.
     */
    protected URL myFileUrl = null;
    protected HttpURLConnection conn;
    protected InetAddress inetAddress;
    protected boolean isKeepActive = true;
    protected String host;


    @Override
    public String getHeaderField(String key) {
        return conn != null ? conn.getHeaderField(key) : null;
    }

    public HttpUrlconnectionImageDownLoadWorker(String url) throws MalformedURLException {
        super(url);
        myFileUrl = new URL(url);
        host = myFileUrl.getHost();
    }

    @Override
    public void connect() throws IOException {
        try {
            long start = System.currentTimeMillis();
            long t = System.currentTimeMillis() - start;
            if (t > 200) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("host", host);
                params.put("time", "" + t);
                LogUtil.d(LOG_TAG, params.toString());
            }

            // Example: a URL with host h, port -1 and file /a.jpg becomes a URL with the same
            // protocol, the same port -1 (meaning the protocol default) and the same /a.jpg, but
            // with the address text of inetAddress as its host. h then goes into the HOST header.
            if (inetAddress != null) {
                // Connect by IP and send the original host in the Host header
                myFileUrl = new URL(myFileUrl.getProtocol(), inetAddress.getHostAddress(),
                        myFileUrl.getPort(), myFileUrl.getFile());
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.addRequestProperty("HOST", host);
            } else {
                conn = (HttpURLConnection) myFileUrl.openConnection();
            }

            // With keep-alive off, a Connection: close header asks the server to end the
            // connection after this response.
            if (!isKeepActive()) {
                conn.setRequestProperty("Connection", "close");
                LogUtil.d(LOG_TAG, "close http.keepAlive");
            } else {
                LogUtil.d(LOG_TAG, "default http.keepAlive");
            }

            if (conn instanceof HttpsURLConnection) {
                // Verify the certificate against the original host, also when connecting by IP
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The hostname argument is not used; the default verifier always gets host
                        // instead.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            }

            // Connect and read each time out after 20 seconds. Caching is off, so every call goes
            // to the network.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            // The hooks are no-ops here; subclasses can adjust conn before connecting and inspect
            // it afterwards. An IOException thrown by postConnect goes through httpExchangeFailed
            // just like one thrown by conn.connect.
            preConnect();
            conn.connect();
            postConnect();
        } catch (UnknownHostException uhe) {
            // Unknown hosts are rethrown without calling httpExchangeFailed. Every other
            // IOException is reported to that hook first and then rethrown.
            throw uhe;
        } catch (IOException e) {
            httpExchangeFailed(e);
            throw e;
        }
    }

    @Override
    public Map<String, String> getHeadMap() {
        Map<String, String> headMap = new HashMap<String, String>();
        if (inetAddress != null) {
            headMap.put("ip", inetAddress.getHostAddress());
        } else {
            headMap.put("ip", "N/A");
        }
        headMap.put("keepActive", "" + isKeepActive());
        try {
            if (conn != null) {
                Map<String, List<String>> headers = conn.getHeaderFields();
                if (headers == null || headers.size() == 0) {
                    headMap.put("status", "N/A");
                } else {
                    Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
                    for (Map.Entry<String, List<String>> mapEntry : entries) {
                        String key = mapEntry.getKey();
                        if (key == null) {
                            // HttpURLConnection files the status line under a null key. The list's
                            // toString, for example [HTTP/1.1 200 OK], is stored as status.
                            headMap.put("status", mapEntry.getValue().toString());
                        } else if (HEAD_KEYS.contains(key)) {
                            String value = mapEntry.getValue().toString();
                            // Commas become spaces, so a Via list printed as [a, b] is stored as
                            // [a  b].
                            headMap.put(key, value.replaceAll(",", " "));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading headers is logged, and the entries gathered so far are still
            // returned.
            LogUtil.e(LOG_TAG, e.toString());
        }
        return headMap;
    }

    @Override
    public void disconnect() {
        // Does nothing if connect never created a connection.
        if (conn != null) conn.disconnect();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Needs a prior connect, because conn is null until then.
        return conn.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return conn.getInputStream();
    }

    @Override
    public int getContentLength() {
        return conn.getContentLength();
    }

    public void preConnect() {
    }

    public void postConnect() throws IOException {
    }

    public void httpExchangeFailed(IOException e) {
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public void setIsKeepActive(boolean isKeepActive) {
        this.isKeepActive = isKeepActive;
    }

    @Override
    public boolean isKeepActive() {
        return isKeepActive;
    }
}
