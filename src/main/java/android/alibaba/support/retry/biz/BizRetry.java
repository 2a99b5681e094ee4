/*
 * Keeps pending retry work in the _validator_retry_view table. save turns an item's payload into
 * JSON and stores it with the payload's class name. fillNext reads rows back in rising wake-up
 * time and rebuilds each payload with Class.forName and the JSON mapper. getNext builds on
 * fillNext by blocking the calling thread until the earliest item is due, while remove, update and
 * hadMore act on the same table by row id or by row count. One shared instance is created eagerly
 * and registers its column declaration with the database cache when constructed.
 */
package android.alibaba.support.retry.biz;

import android.alibaba.support.retry.IRetryStorage;
import android.alibaba.support.retry.RetryDatabaseConstants;
import android.alibaba.support.retry.pojo.RetryItem;
import android.alibaba.track.TrackModule;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.LogUtil;

import java.util.ArrayList;

/**
 * 业务方Retry类.
 */
@SuppressWarnings("unchecked")
public class BizRetry implements IRetryStorage, ApiTableClazzDeclare {
    public static final String TAG = "BizRetry";
    /**
     * Built eagerly when the class loads, so the first getInstance call already finds the column
     * declaration registered by the constructor.
     */
    protected static BizRetry sInstance = new BizRetry();

    /**
     * Hands this object to the database cache as an ApiTableClazzDeclare, so the cache can obtain
     * the column class from getTableClazzDeclare.
     */
    private BizRetry() {
        DatabaseCache.getInstance().declareColumnsClass(BizRetry.this);
    }

    /**
     * Nothing to set up: every table access goes through SQLiteOpenManager's shared instance, so
     * the context is not used.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 从数据库获取下一条数据，如果时间没到等待一段时间
     */
    @NonNull
    @Override
    public RetryItem getNext() throws Exception {
        // Only the earliest-due row that decodes is considered; fillNext skips undecodable rows
        // ahead of it.
        RetryItem firstItem = fillNext();
        if (null != firstItem) {
            long currentTime = System.currentTimeMillis();
            // Blocks the caller for the remaining gap. For example, a wakeUpTime 5000 ms ahead of
            // now sleeps 5000 ms and then returns the same item without querying again. An
            // interrupt surfaces as InterruptedException through the throws clause.
            if (firstItem.wakeUpTime > currentTime) {
                if (TrackModule.DEBUG) {
                    LogUtil.d(TAG, "first item wake up time not reached ,sleep " + (firstItem.wakeUpTime - currentTime));
                }
                Thread.sleep(firstItem.wakeUpTime - currentTime);
            } else {
                LogUtil.d(TAG, "first item wake up time reached");
            }
        }
        return firstItem;
    }

    /**
     * 声明数据表的列定义类
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        // Only the retry view column class is declared, and a fresh list is built on each call.
        ArrayList<Class<?>> dataDeclareClass = new ArrayList<>();
        dataDeclareClass.add(RetryDatabaseConstants.RetryViewColumns.class);
        return dataDeclareClass;
    }

    /**
     * 是否还有数据
     */
    @Override
    public boolean hadMore() {
        int size = 0;
        Cursor c = null;
        try {
            // Counts rows by running the full select and reading the cursor size. A failed query
            // is printed and counted as zero, so the result is then false.
            c = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _validator_retry_view");
            size = c != null ? c.getCount() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when getCount throws.
            if (c != null) {
                c.close();
            }
        }
        return size > 0;
    }

    /**
     * 移除一条数据
     */
    @Override
    public boolean remove(RetryItem item) {
        long removeItemId = item.id;
        // Deletes by primary key only; the payload and other fields of the item are not consulted,
        // and a non-negative result counts as success.
        long ret = SQLiteOpenManager.getInstance().doDeleteDataAction("_validator_retry_view", "_id = ?", new String[]{String.valueOf(removeItemId)});
        if (TrackModule.DEBUG) LogUtil.d(TAG,
                "remove  result" + ((ret >= 0) ? "success " : "failed ") + item);
        return ret >= 0;
    }

    @Override
    public long save(RetryItem item) {
        // Returns the value from saveItem, which is -1 when the payload cannot be serialized to
        // JSON.
        return saveItem(SQLiteOpenManager.getInstance(), item);
    }

    @Override
    public boolean update(RetryItem item) {
        // Succeeds only if the payload serializes and the save call filtered on item.id returns a
        // non-negative value.
        return updateItem(item);
    }

    public static BizRetry getInstance() {
        return sInstance;
    }

    @Deprecated
    private ArrayList<RetryItem> getLocal() {
        // Reads every row in table order with the same decoding steps as fillNext, but reports
        // failures as a retryException event instead.
        Cursor c = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _validator_retry_view");
        ArrayList<RetryItem> retryList = new ArrayList<RetryItem>();
        if (c != null) {
            try {
                int mIDIndex = -1;
                int mClazzIndex = -1;
                int mObjectIndex = -1;
                int mRetryTimeIndex = -1;
                int mWakeUpTimeIndex = -1;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Column positions are looked up once, on the first row, and reused for the
                    // rest of the cursor.
                    if (mIDIndex == -1) {
                        mIDIndex = c
                                .getColumnIndex("_id");
                        mClazzIndex = c
                                .getColumnIndex("_clazz");
                        mObjectIndex = c
                                .getColumnIndex("_object_json");
                        mRetryTimeIndex = c
                                .getColumnIndex("_retry_size");
                        mWakeUpTimeIndex = c
                                .getColumnIndex("_wake_up_time");
                    }
                    RetryItem retryItem = null;
                    String clazzName = null;
                    String json = null;
                    try {
                        retryItem = new RetryItem();
                        retryItem.id = c.getLong(mIDIndex);
                        retryItem.retryTime = c.getInt(mRetryTimeIndex);
                        retryItem.wakeUpTime = c.getLong(mWakeUpTimeIndex);
                        clazzName = c.getString(mClazzIndex);
                        json = c.getString(mObjectIndex);
                        Class<?> clazz = Class.forName(clazzName);
                        Object object = JsonMapper.json2pojo(json, clazz);
                        retryItem.data = object;
                    } catch (Throwable throwable) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("retryException", new TrackMap("error", String.valueOf(throwable.getMessage()))
                                .addMap("clazzName", String.valueOf(clazzName))
                                .addMap("json", String.valueOf(json))
                                .addMap("wakeUpTime", String.valueOf(-1))
                                .addMap("retrySize", String.valueOf(-1))
                                .addMap("id", String.valueOf(-1)));
                    }
                    retryList.add(retryItem);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }
        }
        return retryList;
    }

    private long saveItem(SQLiteOpenManager manager, RetryItem item) {
        Object clazz = item.data;
        ContentValues contentValues = new ContentValues();
        // item.data must be non-null, since its runtime class name is stored so fillNext can
        // rebuild the payload with Class.forName.
        String clazzName = item.data.getClass().getName();
        String jsonStr = null;
        try {
            jsonStr = JsonMapper.getJsonString(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or failed serialization writes nothing and returns -1 to the caller of save.
        if (TextUtils.isEmpty(jsonStr)) {
            return -1;
        }
        contentValues.put("_clazz",
                clazzName);
        contentValues.put("_object_json",
                jsonStr);
        contentValues.put("_retry_size",
                item.retryTime);
        contentValues.put("_wake_up_time",
                item.wakeUpTime);
        // Called with a null where clause and null arguments, unlike updateItem, which passes an
        // _id filter.
        long ret = manager.doSaveDataAction("_validator_retry_view", contentValues, null, null);
        if (TrackModule.DEBUG) LogUtil.d(TAG, "add " + " id " + ret + "   " + item);
        return ret;
    }

    private boolean updateItem(RetryItem item) {
        String itemId = String.valueOf(item.id);
        Object clazz = item.data;
        ContentValues contentValues = new ContentValues();
        // Same precondition as saveItem: data must be non-null because its class name is rewritten
        // along with the JSON.
        String clazzName = item.data.getClass().getName();
        String jsonStr = null;
        try {
            jsonStr = JsonMapper.getJsonString(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false without touching the stored row when the payload cannot be serialized.
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        contentValues.put("_clazz",
                clazzName);
        contentValues.put("_object_json",
                jsonStr);
        contentValues.put("_retry_size",
                item.retryTime);
        contentValues.put("_wake_up_time",
                item.wakeUpTime);
        String where = "_id=?";
        String[] selectArg = new String[]{itemId};
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
        // Same save call as saveItem, but filtered on _id equal to item.id, so the write targets
        // the row fillNext read this item from.
        long ret = manager.doSaveDataAction("_validator_retry_view", contentValues, where, selectArg);
        if (TrackModule.DEBUG) LogUtil.d(TAG,
                "update " + ("result " + ((ret >= 0) ? "success " : "failed ")) + item);
        return ret >= 0;
    }

    public RetryItem fillNext() {
        // Looks at no more than the 10 earliest-due rows. If all 10 fail to decode, null is
        // returned even when later rows could be read.
        Cursor c = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _validator_retry_view ORDER BY _wake_up_time  ASC LIMIT 10");
        RetryItem retryItem = null;
        if (c != null) {
            try {
                int mIDIndex = -1;
                int mClazzIndex = -1;
                int mObjectIndex = -1;
                int mRetryTimeIndex = -1;
                int mWakeUpTimeIndex = -1;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    if (mIDIndex == -1) {
                        mIDIndex = c
                                .getColumnIndex("_id");
                        mClazzIndex = c
                                .getColumnIndex("_clazz");
                        mObjectIndex = c
                                .getColumnIndex("_object_json");
                        mRetryTimeIndex = c
                                .getColumnIndex("_retry_size");
                        mWakeUpTimeIndex = c
                                .getColumnIndex("_wake_up_time");
                    }

                    // Cleared for each row, so a row that fails leaves null and the loop moves on
                    // to the next one.
                    retryItem = null;
                    String clazzName = null;
                    String json = null;
                    try {
                        retryItem = new RetryItem();
                        retryItem.id = c.getLong(mIDIndex);
                        retryItem.retryTime = c.getInt(mRetryTimeIndex);
                        retryItem.wakeUpTime = c.getLong(mWakeUpTimeIndex);
                        clazzName = c.getString(mClazzIndex);
                        json = c.getString(mObjectIndex);
                        Class<?> clazz = Class.forName(clazzName);
                        Object object = JsonMapper.json2pojo(json, clazz);
                        retryItem.data = object;
                    } catch (Throwable throwable) {
                        // Any failure, including a stored class name that no longer loads, drops
                        // this row for now and sends a retryQueryItemException event. The row
                        // itself stays in the table.
                        retryItem = null;
                        MonitorTrackInterface.getInstance().sendCustomEvent("retryQueryItemException", new TrackMap("error", String.valueOf(throwable.getMessage()))
                                .addMap("clazzName", String.valueOf(clazzName))
                                .addMap("json", String.valueOf(json))
                                .addMap("wakeUpTime", String.valueOf(-1))
                                .addMap("retrySize", String.valueOf(-1))
                                .addMap("id", String.valueOf(-1)));
                    }
                    // Stops at the first row that decodes, which is the earliest due given the
                    // ascending order.
                    if (retryItem != null) {
                        break;
                    }
                    c.moveToNext();

                }
            } finally {
                c.close();
            }
        }
        return retryItem;
    }


}
