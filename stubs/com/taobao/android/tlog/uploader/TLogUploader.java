// Stand-in for the outside library com.taobao.android.tlog.uploader (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.tlog.uploader;

public class TLogUploader implements com.taobao.tao.log.ITLogUploader {
}
