// Stand-in for the SPDY client library (a class of its default package): the shared client of the
// program's SPDY channel. It carries no SPDY of its own: each call goes out as plain HTTP(S)
// through HttpURLConnection, with the socket factory, host-name check and time limits set here.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The setters keep the socket factory, host-name check and time limits in volatile fields that
 * execute reads only when a call runs, so a change reaches every call executed later, including
 * calls already created. A call copies the request's method and every header value, writes a body
 * only for POST, and returns the status, headers and response stream in a SpdyResponse; an error
 * status reads the error stream, and a missing stream becomes an empty one.
 */
public class SpdyClient {
    private volatile HostnameVerifier hostnameVerifier;
    private volatile SSLSocketFactory socketFactory;
    private volatile long connectTimeoutMillis = 30000;
    private volatile long readTimeoutMillis = 45000;
    private volatile long writeTimeoutMillis = 45000;

    public void setHostnameVerifier(HostnameVerifier verifier) {
        this.hostnameVerifier = verifier;
    }

    public void setSocketFactory(SSLSocketFactory factory) {
        this.socketFactory = factory;
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMillis = unit.toMillis(timeout);
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        readTimeoutMillis = unit.toMillis(timeout);
    }

    public void setWriteTimeout(long timeout, TimeUnit unit) {
        writeTimeoutMillis = unit.toMillis(timeout);
    }

    public Call newCall(SpdyRequest request) {
        return new Call(request);
    }

    /** One exchange with the server. */
    public class Call {
        private final SpdyRequest request;

        Call(SpdyRequest request) {
            this.request = request;
        }

        public SpdyResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                if (socketFactory != null) {
                    https.setSSLSocketFactory(socketFactory);
                }
                if (hostnameVerifier != null) {
                    https.setHostnameVerifier(hostnameVerifier);
                }
            }
            connection.setConnectTimeout((int) Math.min(Integer.MAX_VALUE, connectTimeoutMillis));
            // The write limit has no place of its own in HttpURLConnection: the read limit takes
            // the longer of the two.
            connection.setReadTimeout((int) Math.min(Integer.MAX_VALUE, Math.max(readTimeoutMillis, writeTimeoutMillis)));
            connection.setRequestMethod(request.method());
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            RequestBody body = request.body();
            if ("POST".equals(request.method())) {
                connection.setDoOutput(true);
                if (body != null && body.contentType() != null && connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", body.contentType());
                }
                OutputStream out = connection.getOutputStream();
                try {
                    if (body != null) {
                        body.writeTo(out);
                    }
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            SpdyHeaders headers = new SpdyHeaders(connection.getHeaderFields());
            return new SpdyResponse(code, headers, new ResponseBody(connection.getContentLengthLong(), in));
        }
    }
}
