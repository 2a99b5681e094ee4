/*
 * Performs one image download over HttpURLConnection and reports through the Phenix finish
 * callback. A 200 response passes the live body stream and its declared length to onFinished; any
 * other status, or a failure at a setup step, goes to onError. Setup failures carry negative codes
 * by stage (-1 bad URL, -2 opening, -3 connecting, -4 anything else). Non-200 statuses carry the
 * HTTP code and response headers, which a wrapping loader can read to follow redirects. Timeouts
 * and keep-alive are per-instance settings applied to every request.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import com.alibaba.intl.android.network.http.io.ImageFakeSSLSocketFactory;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.connection.AbstractHttpLoader;
import com.alibaba.intl.android.picture.connection.util.HttpHeaderUtil;
import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpPhenixHttpLoader extends AbstractHttpLoader {
    /**
     * When false, each request sends "Connection: close".
     */
    protected boolean isKeepActive = true;
    /**
     * Connect and read timeouts in milliseconds, changed through connectTimeout and readTimeout.
     */
    protected int mConnectTime = 20000;
    protected int mReadTime = 20000;

    private final HostnameVerifier mHostVerifier = new PhenixHostnameVerifier();

    @Override
    public Future<?> executeLoad(final String path,
                                 Map<String, String> header,
                                 final HttpLoader.FinishCallback callback) {
        try {
            String pathString = ImageUtil.completeUrl(path);
            if (header != null) {
                // Writes into the caller's own map, so the tag is visible to whoever passed it; a
                // null map is skipped.
                header.put("HttpLoaderType", "URLConnection");
            }

            URL mUrl;
            try {
                mUrl = new URL(pathString);
            } catch (Exception e) {
                throw new NetworkResponseException(-1, "Url Error", -1, e);
            }
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection)mUrl.openConnection();
                connection.setRequestProperty("Accept", HttpHeaderUtil.getAcceptForHeader(header, false));
            } catch (Exception e) {
                throw new NetworkResponseException(-2, "Connection Opean Error", -2, e);
            }
            if (!this.isKeepActive()) {
                connection.setRequestProperty("Connection", "close");
            }

            // Only HTTPS connections get the custom socket factory and verifier; plain HTTP
            // connections are left as opened.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(ImageFakeSSLSocketFactory.getSocketFactory().getSSLSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(mHostVerifier);
            }

            // With redirects off, a 3xx reaches the non-200 branch below and is reported as a
            // failure carrying its headers, including Location.
            if (!ImageLoaderRuntime.getFollowRedirects()) {
                connection.setInstanceFollowRedirects(false);
            }
            connection.setConnectTimeout(mConnectTime);
            connection.setReadTimeout(mReadTime);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            try{
                connection.connect();
            } catch (IOException e){
                // 连接超时
                connection.disconnect();
                // Thrown inside the outer try, so the catch below receives it. It is passed on
                // unchanged if it is a NetworkResponseException, and otherwise wrapped with code
                // -4.
                throw new ResponseFailureException(-3, "Connect Error", new HashMap<>());
            }

            // getResponseCode can throw; the outer catch then turns the exception into a -4 error
            // unless it is already a NetworkResponseException.
            int httpCode = connection.getResponseCode();
            // Only exactly 200 counts as success; a 204 or 206 takes the error path.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                // Is -1 when the server sends no length.
                int length = connection.getContentLength();
                // The connection is not disconnected here, so the stream stays readable for the
                // callback, which then owns it.
                callback.onFinished(new ResponseData(connection.getInputStream(), length));
            } else {
                String errorMsg;
                try {
                    errorMsg = connection.getResponseMessage();
                } catch (Throwable error){
                    // For a 404 whose message cannot be read, this gives "ErrorCode:[404]".
                    errorMsg = "ErrorCode:["+httpCode+"]";
                }
                ResponseFailureException failure = new ResponseFailureException(httpCode,
                        errorMsg, connection.getHeaderFields());
                // Header fields are read into the exception before disconnecting.
                connection.disconnect();
                callback.onError(failure);
            }
        } catch (Exception exception) {
            // 兜底异常
            callback.onError((exception instanceof NetworkResponseException)? exception: new NetworkResponseException(-4,
                    "LoadImageError-" + exception.getClass().getSimpleName(), -4, exception));
        }

        // Always null: all work is done on the calling thread before returning, so callers get no
        // handle to cancel.
        return null;
    }

    public boolean isKeepActive() {
        return isKeepActive;
    }

    public void setIsKeepActive(boolean isKeepActive) {
        this.isKeepActive = isKeepActive;
    }

    @Override
    public void connectTimeout(int timeout) {
        mConnectTime = timeout;
    }

    @Override
    public void readTimeout(int timeout) {
        mReadTime = timeout;
    }
}
