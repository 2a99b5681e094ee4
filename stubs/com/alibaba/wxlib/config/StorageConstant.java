// Stand-in for the wxlib support library of the IM SDK: StorageConstant, written from what the program's callers use.
package com.alibaba.wxlib.config;

public class StorageConstant {
}
