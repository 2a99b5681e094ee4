// Stand-in for the wxlib support library of the IM SDK: FileBody, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime.content;

public class FileBody extends com.alibaba.wxlib.util.http.mime.content.StringBody {
    public FileBody() {}
    public FileBody(java.io.File arg0) {}
}
