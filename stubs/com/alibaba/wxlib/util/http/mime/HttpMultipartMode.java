// Stand-in for the wxlib support library of the IM SDK: HttpMultipartMode, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime;

public class HttpMultipartMode {
    public static final com.alibaba.wxlib.util.http.mime.HttpMultipartMode BROWSER_COMPATIBLE = null;
}
