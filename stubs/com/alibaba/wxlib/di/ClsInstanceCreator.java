// Stand-in for the wxlib support library of the IM SDK: ClsInstanceCreator, written from what the program's callers use.
package com.alibaba.wxlib.di;

public class ClsInstanceCreator {
}
