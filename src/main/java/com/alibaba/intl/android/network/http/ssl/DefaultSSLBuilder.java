/*
 * Provides the concrete socket factories and host name verifiers that SSLBuilder caches, choosing
 * by the hook flag. With the hook on, it returns the shared factory and the platform default
 * verifier. With the hook off, it returns a newly built factory and a verifier that also restricts
 * hosts to a fixed list of domain suffixes.
 */
package com.alibaba.intl.android.network.http.ssl;

import com.alibaba.intl.android.network.http.io.SpdyFakeSSLSocketFactory;
import com.alibaba.intl.android.network.http.io.SpdySSLSocketFactoryEx;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DefaultSSLBuilder extends SSLBuilder {

	/**
	 * The holder defers creating the singleton until getInstance first touches it, and class
	 * initialisation keeps that creation to one thread.
	 */
	public static class InstanceHolder {
		static final DefaultSSLBuilder sInstance = new DefaultSSLBuilder();

		private InstanceHolder() {
		}
	}

	public static final SSLBuilder getInstance() {
		return InstanceHolder.sInstance;
	}

	private DefaultSSLBuilder() {
		super();
	}

	@Override
	public SSLSocketFactory newSocketFactoryInstance(boolean isHookEnabled) {
		if (isHookEnabled) {
			return SpdyFakeSSLSocketFactory.getSocketFactory()
					.getSSLSocketFactory();
		} else {
			// Builds a new SSLContext on every call; SSLBuilder's cache is what limits this to one
			// per key.
			return SpdySSLSocketFactoryEx.getSocketFactory(null)
					.getSSLSocketFactory();
		}
	}

	@Override
	public HostnameVerifier newHostnameVerifier(boolean isHookEnabled) {
		return new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				if (isHookEnabled) {
					return HttpsURLConnection.getDefaultHostnameVerifier()
							.verify(hostname, session);
				}

				// Without the hook, a host must end with one of these suffixes and also pass the
				// platform verifier, so img.static-cdn.example can pass while static-cdn.example
				// itself fails for lack of the leading dot.
				if (hostname != null) {
					return (hostname.endsWith(".shop-main.example")
							|| hostname.endsWith(".cloud-store.example")
							|| hostname.endsWith(".static-cdn.example")
							|| hostname.endsWith(".market-one.example")
							|| hostname.endsWith(".market-two.example")
							|| hostname.endsWith(".global-shop.example")
							|| hostname.endsWith(".media-cdn.example")
							|| hostname.endsWith(".market-cdn.example")
							|| hostname.endsWith(".app-host.example")
							|| hostname.endsWith(".stats-host.example")
							|| hostname.endsWith(".corp-internal.example")
							|| hostname.endsWith(".chat-work.example"))
							&& HttpsURLConnection.getDefaultHostnameVerifier()
									.verify(hostname, session);
				}
				// A null host name is always rejected in this branch.
				return false;
			}
		};
	}
}
