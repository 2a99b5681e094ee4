// Stand-in for the OpenIM (mobileim) SDK: AbsStructuredLogRecord, written from what the program's callers use.
package com.alibaba.mobileim.fulllink.structuredlog;

public class AbsStructuredLogRecord {
}
