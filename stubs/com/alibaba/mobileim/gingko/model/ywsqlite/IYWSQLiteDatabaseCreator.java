// Stand-in for the OpenIM (mobileim) SDK: IYWSQLiteDatabaseCreator, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.ywsqlite;

public interface IYWSQLiteDatabaseCreator {
    com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase createYWSQLiteDatabase(android.content.Context arg0, String arg1, int arg2, com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreateNotify arg3);
}
