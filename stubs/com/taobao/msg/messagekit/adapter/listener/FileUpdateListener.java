// Stand-in for the message kit (msg) SDK: FileUpdateListener, written from what the program's callers use.
package com.taobao.msg.messagekit.adapter.listener;

public interface FileUpdateListener {
}
