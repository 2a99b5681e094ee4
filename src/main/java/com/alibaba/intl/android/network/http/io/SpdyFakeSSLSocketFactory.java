/*
 * Supplies TLS sockets to Apache HttpClient through the layered socket factory interface, using
 * one lazily created SSLContext initialised with the provider's default managers. connectSocket
 * takes the given socket or a new one, optionally binds it locally, connects it with the
 * configured timeout and then sets the read timeout. The layered createSocket wraps an existing
 * connection and checks the host with Apache's browser-compatible verifier. getSSLSocketFactory
 * hands the underlying javax factory to other HTTP stacks.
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

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SpdyFakeSSLSocketFactory implements LayeredSocketFactory {

    /**
     * Stays null until the first getSocketFactory call creates the shared instance.
     */
    private static SpdyFakeSSLSocketFactory DEFAULT_FACTORY = null;

    private SSLContext sslcontext = null;
    private javax.net.ssl.SSLSocketFactory socketfactory = null;

    private SpdyFakeSSLSocketFactory() {
            try {
                sslcontext = SSLContext.getInstance("TLS");
                // With null managers the context falls back to provider defaults; a caught
                // exception leaves both fields null.
                sslcontext.init(null, null, new SecureRandom());
                socketfactory = sslcontext.getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                //ignore
            } catch (KeyManagementException e) {
                //ignore
            }
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public synchronized static SpdyFakeSSLSocketFactory getSocketFactory() {
        if (DEFAULT_FACTORY == null) {
            DEFAULT_FACTORY = new SpdyFakeSSLSocketFactory();
        }
        return DEFAULT_FACTORY;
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

        // Any socket supplied by the caller must be an SSLSocket, or the cast fails.
        Socket s = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Explicit binding happens only for a given local address or positive port; a negative
        // port becomes 0, meaning any free port.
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
        // The connection timeout from params bounds the connect, and the socket read timeout is
        // set only after it succeeds.
        s.connect(remoteAddress, timeout);

        s.setSoTimeout(soTimeout);
        return s;

    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) socketfactory.createSocket(socket, host, port, autoClose);
        try {
            // The verifier reads the socket's session, which runs the handshake if needed, and
            // throws an IOException on a name mismatch; the catch closes the socket before
            // rethrowing so the wrapped connection is released.
            org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
        } catch (IOException e) {
            sslSocket.close();
            throw e;
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return (SSLSocket) socketfactory.createSocket();
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return socketfactory;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Always true, so the connection manager treats every socket from this factory as secure.
        return true;
    }
}
