// Stand-in for the outside library com.taobao.android.tlog.message (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.tlog.message;

public class TLogMessage implements com.taobao.tao.log.ITLogMessageSender {
}
