/*
 * Produces TLS sockets for Apache HttpClient's layered connection scheme from one eagerly built
 * SSLContext that uses the provider's default key and trust managers. connectSocket binds,
 * connects and sets timeouts on a socket obtained from createSocket(). The layered createSocket
 * wraps an already connected socket, runs the handshake and checks the host name with the platform
 * default verifier. Every caller shares the instance from getSocketFactory, and
 * getSSLSocketFactory exposes the underlying javax factory to other clients.
 */
package com.alibaba.intl.android.network.http.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageFakeSSLSocketFactory implements LayeredSocketFactory {

    /**
     * Built when the class initialises, so every call to getSocketFactory returns this same
     * object.
     */
    private static final ImageFakeSSLSocketFactory DEFAULT_FACTORY = new ImageFakeSSLSocketFactory();

    private SSLContext sslcontext = null;
    private javax.net.ssl.SSLSocketFactory socketfactory = null;

    private ImageFakeSSLSocketFactory() {
            try {
                sslcontext = SSLContext.getInstance("TLS");
                // Null key and trust managers make the context use the installed provider
                // defaults; if either exception is caught, both fields keep their null initial
                // values.
                sslcontext.init(null, null, new SecureRandom());
                socketfactory = sslcontext.getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                //ignore
            } catch (KeyManagementException e) {
                //ignore
            }
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException {

        if (host == null) {
            throw new IllegalArgumentException
                ("Target host may not be null.");
        }
        if (params == null) {
            throw new IllegalArgumentException
                ("Parameters may not be null.");
        }

        // A socket passed in by the caller must already be an SSLSocket, otherwise this cast
        // throws ClassCastException.
        Socket s = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binds only when a local address or a positive port is given; a negative port is turned
        // into 0, an ephemeral port, so (addr, -1) binds to (addr, 0).
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa =
                new InetSocketAddress(localAddress, localPort);
            s.bind(isa);
        }

        int timeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress;
        remoteAddress = new InetSocketAddress(host, port);
        // The connect timeout comes from params, where 0 means wait indefinitely; the read timeout
        // is applied only once the connection is up.
        s.connect(remoteAddress, timeout);

        s.setSoTimeout(soTimeout);
        return s;

    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) socketfactory.createSocket(socket, host, port, autoClose);
        // The handshake is started explicitly so that a session exists for the host name check; on
        // a mismatch the socket is closed before SSLException is thrown.
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLException("Certificate does not match host " + host);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return (SSLSocket) socketfactory.createSocket();
    }

    public static ImageFakeSSLSocketFactory getSocketFactory() {
        return DEFAULT_FACTORY;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return socketfactory;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return true;
    }
}
