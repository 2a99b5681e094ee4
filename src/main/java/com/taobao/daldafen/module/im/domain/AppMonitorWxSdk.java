/*
 * Holds the monitoring module name and its HTTP and socket monitor point names.
 */
package com.taobao.daldafen.module.im.domain;

public class AppMonitorWxSdk {
    public static final String MODULE = "Page_WxSdk";
    public static final String MONITORPOINT_HTTP = "http";
	public static final String MONITORPOINT_SOCKET = "socket";
}
