// Stand-in for the DingTalk ACCS connection SDK: Logger, written from what the program's callers use.
package com.alibaba.dingtalk.accs;

public class Logger {
}
