// Stand-in for the TCMS push-channel SDK: TCMResultParser, written from what the program's callers use.
package com.alibaba.tcms.parser;

public class TCMResultParser<T> {
    public String convertData(Object arg0) { return null; }
    public Object unPackData(String arg0) { return null; }
}
