// Stand-in for the wxlib support library of the IM SDK: DIEnum, written from what the program's callers use.
package com.alibaba.wxlib.di;

public class DIEnum {
    public static final String DALDAFEN_DI = "DALDAFEN_DI";
}
