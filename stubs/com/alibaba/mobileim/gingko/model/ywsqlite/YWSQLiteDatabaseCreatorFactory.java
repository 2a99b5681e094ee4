// Stand-in for the OpenIM (mobileim) SDK: YWSQLiteDatabaseCreatorFactory, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.ywsqlite;

public class YWSQLiteDatabaseCreatorFactory {
}
