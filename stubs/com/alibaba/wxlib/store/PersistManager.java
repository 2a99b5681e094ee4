// Stand-in for the wxlib support library of the IM SDK: PersistManager, written from what the program's callers use.
package com.alibaba.wxlib.store;

public class PersistManager {
}
