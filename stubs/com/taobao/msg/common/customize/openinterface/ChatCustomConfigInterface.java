// Stand-in for the message kit (msg) SDK: ChatCustomConfigInterface, written from what the program's callers use.
package com.taobao.msg.common.customize.openinterface;

public interface ChatCustomConfigInterface {
}
