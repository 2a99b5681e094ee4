/*
 * Process-wide singleton holding debug state. Two sets of "space_id" keys mark apps and packages
 * as debuggable. Three string fields keep the dev server URL, host and port that the URI
 * processors write. setLogLevel maps an android.util.Log priority onto Weex's log level.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.LogLevel;

import java.util.HashSet;
import java.util.Set;

public final class QAPDebugger {

	private static QAPDebugger sQAPDebugger = new QAPDebugger();
	/**
	 * Starts at Log.ERROR; getLogLevel returns this raw Android value, not the Weex one.
	 */
	private static int sLogLevel = Log.ERROR;
	private final Object sLock = new Object();
	private Set<String> mDebuggableApps = new HashSet<String>();
	private Set<String> mDebuggablePackages = new HashSet<String>();
	private String devServerUrl = null;
	private String devServerHost = null;
	private String devServerPort = null;

	/**
	 * Exact Log constants map one to one; any value above ERROR, such as Log.ASSERT (7), turns
	 * Weex logging OFF, and any value below VERBOSE (2) gives ALL.
	 */
	public static void setLogLevel(int logLevel) {

		sLogLevel = logLevel;

		if(sLogLevel == Log.VERBOSE) {
			WXEnvironment.sLogLevel = LogLevel.VERBOSE;
		} else if(sLogLevel == Log.DEBUG) {
			WXEnvironment.sLogLevel = LogLevel.DEBUG;
		} else if(sLogLevel == Log.INFO) {
			WXEnvironment.sLogLevel = LogLevel.INFO;
		} else if(sLogLevel == Log.WARN) {
			WXEnvironment.sLogLevel = LogLevel.WARN;
		} else if(sLogLevel == Log.ERROR) {
			WXEnvironment.sLogLevel = LogLevel.ERROR;
		} else if(sLogLevel > Log.ERROR) {
			WXEnvironment.sLogLevel = LogLevel.OFF;
		} else {
			WXEnvironment.sLogLevel = LogLevel.ALL;
		}
	}

	public static int getLogLevel() {
		return sLogLevel;
	}

	public static QAPDebugger getInstance() {
		return sQAPDebugger;
	}

	private QAPDebugger() {}

	/**
	 * Keys come from getDebuggableCacheKey, so ("s1", "42") looks up "s1_42" and matches only that
	 * space and id pair.
	 */
	public boolean checkAppIsDebuggable(String space, String appId) {
		String cacheKey = getDebuggableCacheKey(space, appId);
		return this.mDebuggableApps.contains(cacheKey);
	}

	public void addDebuggablePackage(String space, String packageName) {
		if(!this.checkPackageIsDebuggable(space, packageName)) {
			this.mDebuggablePackages.add(this.getDebuggableCacheKey(space, packageName));
		}
	}

	public void removeDebuggablePackage(String space, String packageName) {
		if(this.checkPackageIsDebuggable(space, packageName)) {
			this.mDebuggablePackages.remove(getDebuggableCacheKey(space, packageName));
		}
	}

	public boolean checkPackageIsDebuggable(String space, String packageName) {

		if (this.mDebuggablePackages == null) {
			synchronized (this.sLock) {
				mDebuggablePackages = new HashSet<String>();
			}
		}

		String cacheKey = getDebuggableCacheKey(space, packageName);
		return this.mDebuggablePackages.contains(cacheKey);
	}

	public void addDebuggableApp(String space, String appId) {
		if(!this.checkAppIsDebuggable(space, appId)) {
			this.mDebuggableApps.add(this.getDebuggableCacheKey(space, appId));
		}
	}

	public void removeDebuggableApp(String space, String appId) {
		if(this.checkAppIsDebuggable(space, appId)) {
			this.mDebuggableApps.remove(this.getDebuggableCacheKey(space, appId));
		}
	}

	/**
	 * Null and empty both become "", so getDevServerURL returns null only before the first call.
	 */
	public void setDevServerURL(String devServerURL) {
		if(TextUtils.isEmpty(devServerURL)) {
			this.devServerUrl = "";
		} else {
			this.devServerUrl = devServerURL;
		}
	}

	public String getDevServerURL() {
		return this.devServerUrl;
	}

	/**
	 * An empty ip clears both host and port to "" even when a port is passed; with an ip, an empty
	 * port becomes "". The getters return null until the first call.
	 */
	public void setDebugServerInfo(String ip, String port) {
		if(TextUtils.isEmpty(ip)) {
			this.devServerHost = "";
			this.devServerPort = "";
		} else {
			this.devServerHost = ip;
			if(TextUtils.isEmpty(port)) {
				this.devServerPort = "";
			} else {
				this.devServerPort = port;
			}
		}
	}

	public String getDebugServerHost() {
		return devServerHost;
	}

	public String getDebugServerPort() {
		return devServerPort;
	}

	/**
	 * Java concatenation writes null as "null", so a null space with id "7" gives "null_7".
	 */
	private String getDebuggableCacheKey(String space, String packageName) {
		return space + "_" + packageName;
	}

	public static void changeWeexDebuggable(boolean debuggable) {
	}

	public static void reloadSDK(Context context, String debugProxyHost) {
	}
}
