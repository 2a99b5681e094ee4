// Stand-in for the AMP messaging SDK: MessageStatusEx, written from what the program's callers use.
package com.taobao.tao.amp.emu;

public class MessageStatusEx {
}
