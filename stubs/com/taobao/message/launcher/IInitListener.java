// Stand-in for the message kit SDK: IInitListener, written from what the program's callers use.
package com.taobao.message.launcher;

public interface IInitListener {
}
