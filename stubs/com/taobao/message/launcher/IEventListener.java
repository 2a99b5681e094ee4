// Stand-in for the message kit SDK: IEventListener, written from what the program's callers use.
package com.taobao.message.launcher;

public interface IEventListener {
}
