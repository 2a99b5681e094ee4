// Stand-in for the wxlib support library of the IM SDK: UTWrapper, written from what the program's callers use.
package com.alibaba.wxlib.util.ut;

public class UTWrapper {
}
