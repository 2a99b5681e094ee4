// Stand-in for the message kit SDK: CallBack, written from what the program's callers use.
package com.taobao.message.kit.callback;

public class CallBack {
}
