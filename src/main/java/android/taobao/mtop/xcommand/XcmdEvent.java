/*
 * Immutable-by-value holder pairing a command name with its payload string, passed by XcmdEventMgr
 * to each registered listener.
 */
package android.taobao.mtop.xcommand;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class XcmdEvent {

	public static final String EVENT_NEW_CONFIG = "newConfig=";
	String commandName;
	String value;

	static {
		ReportUtil.by(-6508542);
	}

	public XcmdEvent(String name, String value) {
		commandName = name;
		this.value = value;
	}
	
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}
	
	public String getValue() {
		return value;
	}
}
