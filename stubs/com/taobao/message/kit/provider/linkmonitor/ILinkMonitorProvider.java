// Stand-in for the message kit SDK: ILinkMonitorProvider, written from what the program's callers use.
package com.taobao.message.kit.provider.linkmonitor;

public interface ILinkMonitorProvider {
    default void addCompleteNode(String arg0) {}
    default void addMonitorError(String arg0, com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo arg1) {}
    default void addNodeExtInfo(String arg0, java.util.Map<String,Object> arg1) {}
    default String addStartNode(String arg0, java.util.Map<String, Object> arg1, com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo arg2) { return null; }
    default String addStartNodeIfNotExist(String arg0, java.util.Map<String, Object> arg1, com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo arg2) { return null; }
    default void monitorError(com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo arg0, String arg1) {}
}
