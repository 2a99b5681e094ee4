/*
 * Puts an in-memory cache in front of a SQLite database. onCreate schedules one background load of
 * every row into MemoryStorage, and delete, insert and query block until that load has finished.
 * Writes change the cache at once and queue the matching SQLite write on a single static worker
 * thread shared by all instances, so they reach disk in call order and after the load. Reads are
 * served only from the cache. The instance's monitor guards hasLoaded and the cache, and the
 * loader calls notifyAll on it to release callers that are waiting.
 */
package com.privivel.preference.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.privivel.preference.utils.KVLog;
import com.privivel.preference.utils.NotSupportException;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KVStorage extends StorageWrapper {
    Context context;
    private SQLiteStorage sqLiteStorage;
    /**
     * Written under this instance's monitor by the loader and read under it by waitLoadLock; the
     * unlocked checks only skip a load that is not needed.
     */
    private boolean hasLoaded = false;
    private MemoryStorage memoryStorage;
    private static ExecutorService sExecutor;

    /**
     * Lazily creates one single-thread executor for the whole process; it runs tasks one at a time
     * in the order they were submitted, which serializes the load and every SQLite write.
     */
    public static ExecutorService singleExecutor(){
        synchronized (KVStorage.class){
            if (sExecutor == null){
                sExecutor = Executors.newSingleThreadExecutor();
            }
            return sExecutor;
        }
    }

    public KVStorage(Context context, String dbName) {

        this.context = context;
        sqLiteStorage = new SQLiteStorage(context, dbName);
        memoryStorage = new MemoryStorage();
    }

    @Override
    public void onCreate() {
        startLoadFromDB();
    }

    private void startLoadFromDB(){
        if (hasLoaded){
            // 加载过一次了，不需要再加载
            return;
        }
        KVLog.d("start load from db...");
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                if (hasLoaded){
                    // 已初始化完毕，丢弃本次请求
                    // 特殊情况：启动第一次请求时由于线程调度引起的多次执行，而执行时 hasLoaded 变量还未置 true
                    return;
                }
                Cursor cursor = null;
                try {
                    synchronized (KVStorage.this){
                        try {
                            // Reads all rows; when the table is empty, listFrom yields null and
                            // that null is what the cache receives.
                            cursor = sqLiteStorage.query(null, null, null, null, null);
                            memoryStorage.init(KVMeta.listFrom(cursor));
                        } finally {
                            // A failed load ends the wait too, with what the cache holds.
                            hasLoaded = true;
                            KVStorage.this.notifyAll();
                        }
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()){
                        cursor.close();
                    }
                }
                KVLog.d("load from db finished.");
            }
        };

        singleExecutor().execute(loadRunnable);
    }

    /**
     * Must be called while holding this instance's monitor, since wait releases it until the
     * loader notifies; the loop rechecks the flag after interrupts and spurious wakeups.
     */
    private void waitLoadLock(){
        while (!hasLoaded){
            try {
                wait();
            }catch (InterruptedException e){
                // do nothing, just loop
            }
        }
    }


    @Override
    public int delete(final Uri url, final String where, final String[] selectionArgs) {

        synchronized (this){
            waitLoadLock();

            // The cache changes before the disk write is queued, so a query right after this
            // already sees the delete even though SQLite has not applied it.
            memoryStorage.delete(url, where, selectionArgs);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    sqLiteStorage.delete(url, where, selectionArgs);
                }
            };
            singleExecutor().execute(runnable);

            // Returns 0 however many rows match, because the SQLite delete only runs later on the
            // worker.
            return 0;
        }
    }

    @Override
    public Uri insert(final Uri url, final ContentValues values) {
        synchronized (this){
            waitLoadLock();

            memoryStorage.insert(url, values);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    sqLiteStorage.insert(url, values);
                }
            };
            singleExecutor().execute(runnable);

            // Returns the request URI itself, which the agents read as success when it is
            // non-null.
            return url;
        }
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (this){
            waitLoadLock();
            return memoryStorage.query(url, projection, selection, selectionArgs, sortOrder);

        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ContentProvider provider, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        throw new NotSupportException();
    }

    @Override
    public void close() {
        sqLiteStorage.close();
    }
}
