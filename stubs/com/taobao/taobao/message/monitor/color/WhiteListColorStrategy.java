// Stand-in for the message monitor SDK: WhiteListColorStrategy, written from what the program's callers use.
package com.taobao.taobao.message.monitor.color;

public class WhiteListColorStrategy {
}
