// Stand-in for the wxlib support library of the IM SDK: StringBody, written from what the program's callers use.
package com.alibaba.wxlib.util.http.mime.content;

public class StringBody {
    public StringBody() {}
    public StringBody(String arg0) {}
}
