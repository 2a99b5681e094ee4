// Stand-in for the code-encoding service of the scan SDK: Encode, written from what the program's callers use.
package com.taobao.taobao.scancode.encode.aidlservice;

public class Encode {
    public Object encode(String arg0, String arg1, int arg2, com.taobao.taobao.scancode.encode.aidlservice.MaSizeType arg3, boolean arg4, com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback arg5) { return null; }
    public static com.taobao.taobao.scancode.encode.aidlservice.Encode instance(android.content.Context arg0) { return null; }
}
