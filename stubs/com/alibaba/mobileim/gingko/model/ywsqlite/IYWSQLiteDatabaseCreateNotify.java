// Stand-in for the OpenIM (mobileim) SDK: IYWSQLiteDatabaseCreateNotify, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.ywsqlite;

public interface IYWSQLiteDatabaseCreateNotify {
    default void onCreate(Object arg0) {}
    default void onUpgrade(Object arg0, int arg1, int arg2) {}
}
