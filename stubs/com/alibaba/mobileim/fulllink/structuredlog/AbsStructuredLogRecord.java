// Stand-in for the OpenIM (mobileim) SDK: AbsStructuredLogRecord, written from what the program's callers use.
package com.alibaba.mobileim.fulllink.structuredlog;

public class AbsStructuredLogRecord {
    public String getKey() { return null; }
    public String getRecord() { return null; }
    public int getResult() { return 0; }
    public String getType() { return null; }
    public String getUserNick() { return null; }
}
