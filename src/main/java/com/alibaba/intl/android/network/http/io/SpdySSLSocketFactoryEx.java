/*
 * Builds a new TLS socket factory, with its own SSLContext using the provider's default managers,
 * on every getSocketFactory call. The result can serve Apache HttpClient's layered scheme or,
 * through getSSLSocketFactory, other clients. connectSocket prepares and connects a socket, with
 * local binding and timeouts taken from HttpParams. The layered createSocket wraps an existing
 * connection and rejects hosts that fail the browser-compatible name check.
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
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * SpdySSLSocketFactoryEx
 */
public class SpdySSLSocketFactoryEx implements LayeredSocketFactory {

	private SSLContext sslcontext = null;
	private javax.net.ssl.SSLSocketFactory socketFactory = null;

	private SpdySSLSocketFactoryEx(final X509TrustManager tm) {
		try {
			sslcontext = SSLContext.getInstance("TLS");
			// Default managers come from the installed provider; if an exception is caught, both
			// fields stay null.
			sslcontext.init(null, null, new SecureRandom());
			socketFactory = sslcontext.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			// ignore
		} catch (KeyManagementException e) {
			// ignore
		}
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {

		if (host == null) {
			throw new IllegalArgumentException(
					"Target host may not be null.");
		}
		if (params == null) {
			throw new IllegalArgumentException(
					"Parameters may not be null.");
		}

		// A supplied socket has to be an SSLSocket for this cast to succeed.
		Socket s = (SSLSocket) ((sock != null) ? sock : createSocket());

		// A negative local port is mapped to 0 so that binding with only an address picks an
		// ephemeral port.
		if ((localAddress != null) || (localPort > 0)) {

			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(
					localAddress, localPort);
			s.bind(isa);
		}

		int timeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress;
		remoteAddress = new InetSocketAddress(host, port);
		// Connects within the params timeout, where 0 waits indefinitely, and only then applies
		// the read timeout.
		s.connect(remoteAddress, timeout);

		s.setSoTimeout(soTimeout);
		return s;

	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, host, port,
				autoClose);
		try {
			// The check triggers the handshake through the session and throws IOException on a
			// mismatch, in which case the socket is closed and the error rethrown.
			org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return (SSLSocket) socketFactory.createSocket();
	}

	public static SpdySSLSocketFactoryEx getSocketFactory(
			final X509TrustManager tm) {
		// Each call returns a fresh instance, so a caller that wants to reuse one must keep the
		// result.
		return new SpdySSLSocketFactoryEx(tm);
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return socketFactory;
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}
}
