// Stand-in for the wxlib support library of the IM SDK: MultipartEntity, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime;

public class MultipartEntity {
    public MultipartEntity() {}
    public MultipartEntity(com.alibaba.wxlib.util.http.mime.HttpMultipartMode arg0) {}
    public MultipartEntity(com.alibaba.wxlib.util.http.mime.HttpMultipartMode arg0, String arg1, java.nio.charset.Charset arg2) {}
    public void addPart(String arg0, com.alibaba.wxlib.util.http.mime.content.FileBody arg1) {}
    public long getContentLength() { return 0; }
    public void writeTo(java.io.OutputStream arg0) throws java.io.IOException {}
}
