// Stand-in for the message kit SDK: FileUpdateListener, written from what the program's callers use.
package com.taobao.message.kit.provider.listener;

public interface FileUpdateListener {
}
