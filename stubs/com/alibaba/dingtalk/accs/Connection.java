// Stand-in for the DingTalk ACCS connection SDK: Connection, written from what the program's callers use.
package com.alibaba.dingtalk.accs;

public interface Connection {
}
