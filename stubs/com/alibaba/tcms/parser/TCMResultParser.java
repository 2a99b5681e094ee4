// Stand-in for the TCMS push-channel SDK: TCMResultParser, written from what the program's callers use.
package com.alibaba.tcms.parser;

public class TCMResultParser {
}
