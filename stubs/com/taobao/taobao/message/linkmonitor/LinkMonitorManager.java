// Stand-in for the message monitor SDK: LinkMonitorManager, written from what the program's callers use.
package com.taobao.taobao.message.linkmonitor;

public class LinkMonitorManager {
    public Object addCompleteNode(String arg0) { return null; }
    public Object addErrorNode(String arg0, com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo arg1) { return null; }
    public Object addNodeExtInfo(String arg0, java.util.Map<String,Object> arg1) { return null; }
    public String addStartNode(String arg0, java.util.Map<String,Object> arg1, com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo arg2) { return null; }
    public String addStartNodeIfNotExist(String arg0, java.util.Map<String,Object> arg1, com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo arg2) { return null; }
    /**
     * Gives null in this stub, unlike the monitor SDK, which returns a manager instance.
     */
    public static com.taobao.taobao.message.linkmonitor.LinkMonitorManager getInstance(String arg0) { return null; }
    public Object reportError(com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo arg0, String arg1) { return null; }
}
