// Stand-in for the code-encoding service of the scan SDK: IEncodeService, written from what the program's callers use.
package com.taobao.taobao.scancode.encode.aidlservice;

public class IEncodeService {
    public String decodeLocalPath(String arg0) { return null; }
}
