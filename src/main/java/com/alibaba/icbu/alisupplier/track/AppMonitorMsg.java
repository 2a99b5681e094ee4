/*
 * String constants naming the Page_Msg monitoring module and its four monitor points.
 */
package com.alibaba.icbu.alisupplier.track;

public class AppMonitorMsg {
    public static final String MODULE = "Page_Msg";

    public static final String MONITORPOINT_CONNECT = "connect";

    public static final String MONITORPOINT_PULL = "pull";

    public static final String MONITORPOINT_PROCESS = "process";

    public static final String MONITORPOINT_COUNT = "count";
}
