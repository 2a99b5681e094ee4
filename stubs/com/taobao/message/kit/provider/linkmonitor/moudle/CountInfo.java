// Stand-in for the message kit SDK: CountInfo, written from what the program's callers use.
package com.taobao.message.kit.provider.linkmonitor.moudle;

public class CountInfo {
}
