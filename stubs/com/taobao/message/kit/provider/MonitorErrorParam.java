// Stand-in for the message kit SDK: MonitorErrorParam, written from what the program's callers use.
package com.taobao.message.kit.provider;

public class MonitorErrorParam {
}
