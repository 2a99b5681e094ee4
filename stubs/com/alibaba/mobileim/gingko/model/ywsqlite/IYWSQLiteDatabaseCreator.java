// Stand-in for the OpenIM (mobileim) SDK: IYWSQLiteDatabaseCreator, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.ywsqlite;

public interface IYWSQLiteDatabaseCreator {
}
