// Stand-in for the message kit SDK: ILinkMonitorProvider, written from what the program's callers use.
package com.taobao.message.kit.provider.linkmonitor;

public interface ILinkMonitorProvider {
}
