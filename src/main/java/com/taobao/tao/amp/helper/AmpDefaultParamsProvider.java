/*
 * Base AmpParamsProvider that supplies defaults for five of the interface methods and leaves the
 * rest to subclasses. By default RPC sending is off, the biz code is 0, private is disabled, the
 * database listener ignores every callback and no executor is supplied.
 */
package com.taobao.tao.amp.helper;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpParamsProvider;
import com.taobao.tao.amp.db.DatabaseChangeListener;

import java.util.concurrent.ExecutorService;

public abstract class AmpDefaultParamsProvider implements AmpParamsProvider {

    static {
        ReportUtil.by(-983627670);
        ReportUtil.by(-1660753072);
    }

    @Override
    public boolean allowRpcSend() {
        return false;
    }

    @Override
    public long getBizCode() {
        return 0;
    }

    @Override
    public boolean isDisablePrivate() {
        return true;
    }

    /**
     * Each call builds a new anonymous listener whose create, change and drop hooks do nothing.
     * Schema events are therefore ignored unless a subclass overrides this method.
     */
    @Override
    public DatabaseChangeListener getDatabaseChangeListener() {
        return new DatabaseChangeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean isDowngrade) {

            }

            @Override
            public void onDrop(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        };
    }

    /**
     * Returns null instead of an executor, so a subclass that needs one overrides this method.
     */
    @Override
    public ExecutorService getExecutorService() {
        return null;
    }
}
