// Stand-in for the wxlib support library of the IM SDK: LogHelper, written from what the program's callers use.
package com.alibaba.wxlib.log;

public class LogHelper {
}
