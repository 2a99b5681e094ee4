/*
 * Caches one socket factory and one host name verifier per host and hook state, and leaves their
 * creation to the subclass's newSocketFactoryInstance and newHostnameVerifier. It also reports
 * fixed default timeouts. The hook flag is read from NetworkManager on every lookup, so toggling
 * it switches callers to a separate set of cached objects.
 */
package com.alibaba.intl.android.network.http.ssl;

import android.text.TextUtils;

import com.alibaba.intl.android.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class SSLBuilder {

	private final Map<String, SSLSocketFactory> mFactoryMap = new HashMap<String, SSLSocketFactory>();
	private final Map<String, HostnameVerifier> mVerifierMap = new HashMap<String, HostnameVerifier>();

	public static final long DEFAULT_CONN_TIME_OUT = 30000L; // milis
	public static final long DEFAULT_READ_TIME_OUT = 45000L; // milis
	public static final long DEFAULT_WRITE_TIME_OUT = 45000L; // milis

	public HostnameVerifier getHostnameVerifierInstance(String host) {
		boolean isHookEnabled = NetworkManager.getNetworkConfig().isHookEnabled();
		// A null or empty host maps to default, and the hook_ prefix keeps the two modes apart:
		// host a.example with the hook on uses the key hook_a.example.
		String key = TextUtils.isEmpty(host) ? "default" : host;
		if (isHookEnabled) {
			key = "hook_" + key;
		}

		// Holding the map's lock across lookup and insert means concurrent callers for the same
		// key all receive one instance.
		synchronized (mVerifierMap) {
			HostnameVerifier rst = mVerifierMap.get(key);
			if (rst == null) {
				rst = newHostnameVerifier(isHookEnabled);
				mVerifierMap.put(key, rst);
			}
			return mVerifierMap.get(key);
		}
	}

	public SSLSocketFactory getSocketFactoryInstance(String host) {
		boolean isHookEnabled = NetworkManager.getNetworkConfig()
				.isHookEnabled();
		String key = TextUtils.isEmpty(host) ? "default" : host;
		if (isHookEnabled) {
			key = "hook_" + key;
		}

		// Same keying and locking as the verifier cache; the flag read before locking decides
		// which kind of factory is created for a new key.
		synchronized (mFactoryMap) {
			SSLSocketFactory rst = mFactoryMap.get(key);
			if (rst == null) {
				rst = newSocketFactoryInstance(isHookEnabled);
				mFactoryMap.put(key, rst);
			}
			return mFactoryMap.get(key);
		}
	}

	/**
	 * Each timeout getter ignores the host and returns its constant in milliseconds; subclasses
	 * may override them to vary per host.
	 */
	public long getReadTimeoutMillis(String host) {
		return DEFAULT_READ_TIME_OUT;
	}

	public long getWriteTimeoutMillis(String host) {
		return DEFAULT_WRITE_TIME_OUT;
	}

	public long getConnectionTimeoutMillis(String host) {
		return DEFAULT_CONN_TIME_OUT;
	}

	public abstract HostnameVerifier newHostnameVerifier(boolean isHookEnabled);
	
	public abstract SSLSocketFactory newSocketFactoryInstance(boolean isHookEnabled);

}
