/*
 * Opens a GET connection for an SSR page pre-download and exposes its status code, response
 * headers and body. The constructor builds the request, obtains a `Connection` from a
 * `DegradableNetwork` and reads the status at once. The getters all read that same connection.
 * Failures are recorded in the public `error` field rather than thrown: a negative SDK status
 * keeps its own code, a remote failure reading the status gives -4, and a remote failure opening
 * the body gives -5. `StreamWrapper` lets callers read the body as a plain `InputStream`.
 */
package android.alibaba.support.hybird.ssrpage.core.network;

import android.os.RemoteException;

import anetwork.channel.Network;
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

public class SSRPageDownloader {

    /**
     * Set once in the constructor; every getter reads through it.
     */
    private final Connection connection;
    /**
     * Null while no failure has been recorded; each later failure replaces the earlier value.
     */
    public NetworkError error;

    /**
     * The connection must be assigned before `getStatusCode` runs, because that method reads it. A
     * negative status is treated as a network SDK error. If reading the status throws,
     * `getStatusCode` records -4 itself and returns 0, so the negative-status check below does not
     * overwrite that error.
     */
    public SSRPageDownloader(String url) {
        Network network = new DegradableNetwork(SourcingBase.getInstance().getApplicationContext());
        Map<String,String> map = new HashMap<>();
        map.put("REQUEST_FLAG_SSR_PAGE_PRE_DOWNLOAD", "1");
        Request assembleRequest = assembleRequest(url, map);
        this.connection = network.getConnection(assembleRequest, null);
        int statusCode = getStatusCode();
        if (statusCode < 0) {
            this.error = new NetworkError(statusCode, "NetworkSDK Error");
        }
    }

    /**
     * Allows one retry and a 3000 ms connect timeout, with cookies on and redirects followed. A
     * null or empty map adds no headers.
     */
    private Request assembleRequest(String url, Map<String,String> map) {
        Request request = new RequestImpl(url);
        request.setBizId("SSRPageDownloadManager");
        request.setMethod("GET");
        request.setCharset("UTF-8");
        request.setRetryTime(1);
        request.setConnectTimeout(3000);
        request.setCookieEnabled(true);
        request.setFollowRedirects(true);
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }

    /**
     * Returns null and records error -5 when the remote call fails, so callers must check for
     * null. Each call wraps the connection's stream in a new `StreamWrapper`.
     */
    public InputStream getInputStream() {
        try {
            return new StreamWrapper(this.connection.getInputStream());
        } catch (RemoteException e) {
            setExceptionError(-5, e);
            return null;
        }
    }

    /**
     * Returns 0, not a negative code, on a remote failure, and records error -4 instead.
     */
    public int getStatusCode() {
        try {
            return this.connection.getStatusCode();
        } catch (RemoteException e) {
            setExceptionError(-4, e);
            return 0;
        }
    }


    /**
     * Returns null on a remote failure and, unlike the other getters, leaves `error` untouched.
     */
    public Map<String, List<String>> getOriginHeaderFields() {
        try {
            return this.connection.getConnHeadFields();
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * A null throwable leaves any existing error in place.
     */
    public void setExceptionError(int code, Throwable th) {
        if (th != null) {
            this.error = new NetworkError(code, th.toString());
        }
    }

    /**
     * Turns each `RemoteException` from the parcelable stream into an `IOException`, keeping the
     * original as its cause.
     */
    public static class StreamWrapper extends InputStream {
        private final ParcelableInputStream stream;

        public StreamWrapper(ParcelableInputStream in) {
            this.stream = in;
        }

        @Override
        public int available() throws IOException {
            try {
                return this.stream.available();
            } catch (RemoteException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        @Override
        public void close() throws IOException {
            try {
                this.stream.close();
            } catch (RemoteException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        public int read() throws IOException {
            try {
                return this.stream.readByte();
            } catch (RemoteException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        public long skip(long byteCount) throws IOException {
            try {
                return this.stream.skip((int) byteCount);
            } catch (RemoteException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        public int read(byte[] byteBuffer) throws IOException {
            try {
                return this.stream.read(byteBuffer);
            } catch (RemoteException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        /**
         * Delegates to `readBytes` with the caller's offset and count.
         */
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            try {
                return this.stream.readBytes(buffer, byteOffset, byteCount);
            } catch (RemoteException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
}
