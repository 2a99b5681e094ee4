/*
 * Singleton that parses raw command strings and dispatches each recognised one to the registered
 * listeners. Only strings starting with the "newConfig=" prefix are recognised; anything else is
 * logged as unknown.
 */
package android.taobao.mtop.xcommand;

import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XcmdEventMgr {

	static {
		ReportUtil.by(-622369098);
	}
	
	/**
	 * Copy-on-write, so listeners can be added or removed while onEvent is iterating.
	 */
	static Set<XcmdListener> listeners = new CopyOnWriteArraySet<XcmdListener>();

	public static XcmdEventMgr getInstance() {
		return SingletonHolder.instance;
	}
	
	private XcmdEventMgr() {}
	
	public void addListener(XcmdListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(XcmdListener listener) {
		listeners.remove(listener);
	}
	
	public void onEvent(String event) {
		if(event == null) {
			return;
		}
		if(event.startsWith(XcmdEvent.EVENT_NEW_CONFIG)) {
			// Strips the prefix from the raw string. Example: "newConfig=abc" yields the value
			// "abc".
			String value = event.substring(XcmdEvent.EVENT_NEW_CONFIG.length());
			XcmdEvent xe = new XcmdEvent(XcmdEvent.EVENT_NEW_CONFIG,value);
			for(XcmdListener listener:listeners) {
				try {
					// An exception from one listener is swallowed so the remaining listeners still
					// receive the event.
					listener.onEvent(xe);
				}catch(Exception e) {
					
				}
			}
		} else {
			TaoLog.Logw("TaoSdk.ApiRequest", "unknown event!");
		}
	}
	
	/**
	 * Holder class so the single instance is created on the first getInstance call.
	 */
	private static class SingletonHolder {
		static {
			ReportUtil.by(-290004087);
		}

		static XcmdEventMgr instance = new XcmdEventMgr();
	}
}
