/*
 * Supplies the IM SDK's database factory. Each call builds a new OpenIMDBOpenHelper from the given
 * context, asset path (passed on as the database name), version and creation callback.
 */
package com.taobao.daldafen.module.im.biz.db;

import android.content.Context;

import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreateNotify;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreator;

/**
 * 封装数据库创建数据库顺序
 */
public class OpenIMDBCreator implements IYWSQLiteDatabaseCreator {
    @Override
    public IYWSQLiteDatabase createYWSQLiteDatabase(Context context, String assetPathInfo, int version, IYWSQLiteDatabaseCreateNotify dbBuilder) {
        return new OpenIMDBOpenHelper(context, assetPathInfo, version, dbBuilder);
    }
}
