/*
 * Opens one network connection for a template URL when the object is built, then exposes that
 * connection's status, headers and body. The constructor builds the request through
 * AssembleRequest and gets a Connection from DegradableNetwork using the application context. It
 * reads the status code at once, so a negative code is recorded in error. Accessors that hit a
 * RemoteException do not throw: they record a NetworkError with a fixed negative code and return
 * null or 0. The body is handed out as StreamWrapper, an ordinary InputStream that turns remote
 * failures into IOException.
 */
package android.alibaba.support.dinamicpreload.network;

import android.alibaba.support.hybird.ssrpage.core.network.AssembleRequest;
import android.os.RemoteException;

import anetwork.channel.Request;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remote file downloader.
 */
public class DinamicTemplateDownloader {

    /**
     * Set once in the constructor and shared by every accessor, so each instance serves exactly
     * one request.
     */
    private final Connection connection;
    /**
     * Null until a failure is recorded; each later failure replaces the earlier value.
     */
    public NetworkError error;

    public DinamicTemplateDownloader(String url) {
        DegradableNetwork degradableNetwork = new DegradableNetwork(SourcingBase.getInstance().getApplicationContext());
        this.connection = degradableNetwork.getConnection(AssembleRequest.assemble("DinamicTemplateDownloader", url, new HashMap<>()), null);
        // If this call itself fails, getStatusCode stores code -4 and returns 0, so the check
        // below keeps that error instead of replacing it. Only a negative code reported by the
        // network layer becomes a "NetworkSDK Error".
        int statusCode = getStatusCode();
        if (statusCode < 0) {
            error = new NetworkError(statusCode, "NetworkSDK Error");
        }
    }

    /**
     * Builds a GET request with UTF-8 charset, one retry, a 3000 ms connect timeout, and cookies
     * and redirects turned on, then copies each header across; a null or empty map adds no
     * headers.
     */
    private Request assembleRequest(String url, Map<String, String> headers) {
        Request request = new RequestImpl(url);
        request.setBizId("SSRPageDownloadManager");
        request.setMethod("GET");
        request.setCharset("UTF-8");
        request.setRetryTime(1);
        request.setConnectTimeout(3000);
        request.setCookieEnabled(true);
        request.setFollowRedirects(true);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }

    /**
     * Wraps the connection's remote stream. On RemoteException it records error code -5 and
     * returns null, so a caller must handle a null stream.
     */
    public InputStream getInputStream() {
        try {
            return new StreamWrapper(this.connection.getInputStream());
        } catch (RemoteException e) {
            setExceptionError(-5, e);
        }
        return null;
    }

    /**
     * Returns the code reported by the network layer; a RemoteException records error -4 and
     * yields 0.
     */
    public int getStatusCode() {
        try {
            return this.connection.getStatusCode();
        } catch (RemoteException e) {
            setExceptionError(-4, e);
        }
        return 0;
    }

    /**
     * Unlike the other accessors, a RemoteException here returns null without recording any error.
     */
    public Map<String, List<String>> getOriginHeaderFields() {
        try {
            return this.connection.getConnHeadFields();
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * A null throwable leaves error unchanged; otherwise the given code is paired with the
     * throwable's toString, which holds the exception class and message.
     */
    public void setExceptionError(int statusCode, Throwable throwable) {
        if (throwable != null) {
            this.error = new NetworkError(statusCode, throwable.toString());
        }
    }

    /**
     * Adapts the parcelable stream to java.io.InputStream; each method forwards one call and
     * rethrows RemoteException as IOException, keeping the original as the cause.
     */
    public static class StreamWrapper extends InputStream {
        private final ParcelableInputStream stream;

        public StreamWrapper(ParcelableInputStream stream) {
            this.stream = stream;
        }

        public int available() throws IOException {
            try {
                return this.stream.available();
            } catch (RemoteException remoteException) {
                throw new IOException(remoteException.getMessage(), remoteException);
            }
        }

        public void close() throws IOException {
            try {
                this.stream.close();
            } catch (RemoteException remoteException) {
                throw new IOException(remoteException.getMessage(), remoteException);
            }
        }

        public int read() throws IOException {
            try {
                return this.stream.readByte();
            } catch (RemoteException remoteException) {
                throw new IOException(remoteException.getMessage(), remoteException);
            }
        }

        public long skip(long n) throws IOException {
            try {
                // The long count is cast to int before it is forwarded.
                return this.stream.skip((int) n);
            } catch (RemoteException remoteException) {
                throw new IOException(remoteException.getMessage(), remoteException);
            }
        }

        public int read(byte[] buffer) throws IOException {
            try {
                return this.stream.read(buffer);
            } catch (RemoteException remoteException) {
                throw new IOException(remoteException.getMessage(), remoteException);
            }
        }

        public int read(byte[] buffer, int byteOffset,
                        int byteCount) throws IOException {
            try {
                // Offset and count are passed through unchanged, and the remote stream's return
                // value is handed back as is.
                return this.stream.readBytes(buffer, byteOffset, byteCount);
            } catch (RemoteException remoteException) {
                throw new IOException(remoteException.getMessage(), remoteException);
            }
        }
    }
}
