// Stand-in for the message kit SDK: FileDownloadListener, written from what the program's callers use.
package com.taobao.message.kit.provider.listener;

public interface FileDownloadListener {
}
