// Stand-in for the OpenIM (mobileim) SDK: YWSQLiteDatabaseCreatorFactory, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.ywsqlite;

public class YWSQLiteDatabaseCreatorFactory {
    private Object mYWSQLiteDatabaseCreator;

    public static com.alibaba.mobileim.gingko.model.ywsqlite.YWSQLiteDatabaseCreatorFactory getInstance() { return YWSQLiteDatabaseCreatorFactoryHolder.INSTANCE; }
    public void setYWSQLiteDatabaseCreator(Object arg0) { mYWSQLiteDatabaseCreator = arg0; }

    private static final class YWSQLiteDatabaseCreatorFactoryHolder {
        static final YWSQLiteDatabaseCreatorFactory INSTANCE = new YWSQLiteDatabaseCreatorFactory();
    }
}
