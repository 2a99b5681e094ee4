package com.alibaba.icbu.alisupplier.protocol;

/**
 * help to respond to app monitor protocol
 */
public class AppMonitorProtocol {
    /**
     * Module name for AppMonitor alarms; execute and get are the monitor points reported under it.
     */
    public static final String MODULE = "Page_Protocol";
    public static final String MONITORPOINT_EXECUTE = "execute";
    public static final String MONITORPOINT_GET = "get";

}
