// Stand-in for the message monitor SDK: LinkMonitorManager, written from what the program's callers use.
package com.taobao.taobao.message.linkmonitor;

public class LinkMonitorManager {
}
