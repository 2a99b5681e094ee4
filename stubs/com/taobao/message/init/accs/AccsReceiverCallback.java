// Stand-in for the message kit SDK: AccsReceiverCallback, written from what the program's callers use.
package com.taobao.message.init.accs;

public interface AccsReceiverCallback {
}
