/*
 * Wraps one shared writable SQLiteDatabase, opened through DatabaseHelper, behind a lazily built
 * singleton whose public methods are synchronized on that instance. Most data methods first call
 * getDb, which builds the helper if needed and reopens the handle when it is null or closed. Each
 * then runs one SQLite call, or a batch inside a non-exclusive transaction. When the params
 * provider has no DatabaseChangeListener, no database is opened and the methods report failure
 * with -1, false or null instead of throwing. closeDb or destory releases the handles, and the
 * next data call reopens them.
 */
package com.taobao.tao.amp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.event.AmpTestCaseEvent;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTracker;

import java.util.List;

public class DatabaseManager {

	private String TAG = "amp_sdk:" + DatabaseManager.class.getSimpleName();
	/**
	 * Held until destory clears it; getInstance then builds a fresh manager.
	 */
	private static DatabaseManager instance;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private SQLiteDatabase secondaryDb;

	static {
		ReportUtil.reportClass(243095980);
	}

	/**
	 * A null listener leaves dbHelper and db null, and getDb keeps returning null until a listener
	 * is supplied.
	 */
	private DatabaseManager() {
		if (AmpManager.getParamsProvider().getDatabaseChangeListener() != null) {
			dbHelper = new DatabaseHelper(AmpManager.getParamsProvider().getContext(), AmpManager.getParamsProvider().getDatabaseChangeListener());
		}
		db = getDb();
	}

	/**
	 * Static synchronized, so it shares the class lock with getInstance and cannot interleave with
	 * creation.
	 */
	synchronized public static void destory() {
		if (instance != null) {
			instance.closeDb();
			instance = null;
		}
	}

	public synchronized static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * Uses the current handle without calling getDb, so after closeDb it returns false instead of
	 * reopening. It returns true only if each of the three tables lost at least one row, so an
	 * already empty table makes the result false. The deletes are not in one transaction, so an
	 * exception midway leaves earlier tables cleared.
	 */
	public synchronized boolean clearDb() {
		if (db != null) {
			boolean result = true;
			try {
				AmpLog.logDebug(TAG, "clearDb:begin");
				int row1 = db.delete("im_message", null, null) > 0 ? 1 : 0;
				int row2 = db.delete("contact", null, null) > 0 ? 1 : 0;
				int row3 = db.delete("conversation", null, null) > 0 ? 1 : 0;
				if (row1 == 0 || row2 == 0 || row3 == 0) {
					result = false;
				}
			} catch (Exception e) {
				AmpLog.logError(TAG, "clearDb:", e.getMessage());
				return false;
			}
			return result;
		}
		return false;
	}

	@SuppressLint("NewApi")
	private synchronized SQLiteDatabase getDb() {
		try {
			AmpLog.logDebug(TAG, "getDb");
			if (AmpManager.getParamsProvider().getDatabaseChangeListener() == null) {
				return null;
			}

			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(AmpManager.getParamsProvider().getContext(), AmpManager.getParamsProvider().getDatabaseChangeListener());
			}

			// Reopens when the handle was never set or has been closed, for example after closeDb.
			if (db == null || (db != null && !db.isOpen())) {
				db = dbHelper.getWritableDatabase();
    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    				// Write-ahead logging lets readers proceed while a writer holds the database;
    				// the call exists only from API 11 on.
    				db.enableWriteAheadLogging();
    			}
				AmpLog.logTrace(TAG, "mDb=" + db + "isopen:" + (db == null ? "null" : db.isOpen()));
				// A success record is sent each time a handle is opened, not on every call.
				AmpTracker.commitSuccess("amp", "amp_create_db_state");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			AmpLog.logError(TAG, "getDb IllegalStateException:", e);
			AmpLog.logTrace(TAG, "getDb IllegalStateException:" + Log.getStackTraceString(e));
			AmpTracker.commitFail("amp", "amp_create_db_state", "0", e.getMessage());
			return null;
		} catch (Exception e) {
			AmpTracker.commitFail("amp", "amp_create_db_state", "0", e.getMessage());
			AmpLog.logError(TAG, "getDb Exception:", e);
			AmpLog.logTrace(TAG, "getDb Exception:" + Log.getStackTraceString(e));
			return null;
		}
		return db;
	}

	/**
	 * Each field is nulled after closing, so getDb rebuilds the helper and reopens on the next
	 * data call.
	 */
	public synchronized void closeDb() {
		AmpLog.logDebug(TAG, "closeDb");
		if (db != null) {
			db.close();
			db = null;
		}
		if (secondaryDb != null) {
			secondaryDb.close();
			secondaryDb = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * CONFLICT_IGNORE turns a row that breaks a constraint into a no-op returning -1, the same
	 * value returned when there is no database.
	 */
	public synchronized long insert(String tableName, String nullColumnHack, ContentValues values) {
		long ret = -1;
		db = getDb();
		if (db != null) {
			ret = db.insertWithOnConflict(tableName, nullColumnHack, values, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			AmpLog.logTrace(TAG, "insert Exception DB Null");
		}
		return ret;
	}

	public synchronized int delete(String tableName, String whereClause, String[] whereArgs) {
		int ret = -1;
		db = getDb();
		if (db != null) {
			ret = db.delete(tableName, whereClause, whereArgs);
		} else {
			AmpLog.logTrace(TAG, "delete Exception DB Null");
		}
		return ret;
	}

	public synchronized int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		int ret = -1;
		db = getDb();
		if (db != null) {
			ret = db.update(tableName, values, whereClause, whereArgs);
		} else {
			AmpLog.logTrace(TAG, "update Exception DB Null");
		}
		return ret;
	}

	public synchronized long replace(String tableName, String nullColumnHack, ContentValues values) {
		long ret = -1;
		db = getDb();
		if (db != null) {
			ret = db.replace(tableName, nullColumnHack, values);
		} else {
			AmpLog.logTrace(TAG, "replace Exception DB Null");
		}
		return ret;
	}

	/**
	 * The caller owns the returned cursor and must close it; null means no database was available.
	 */
	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		db = getDb();
		if (db != null) {
			return db.rawQuery(sql, selectionArgs);
		} else {
			AmpLog.logTrace(TAG, "rawQuery Exception DB Null");
		}
		return null;
	}

	public synchronized Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		db = getDb();
		if (db != null) {
			return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, null);
		} else {
			AmpLog.logTrace(TAG, "query Exception DB Null");
		}
		return null;
	}

	public synchronized SQLiteStatement compileStatement(String sql) {
		db = getDb();
		if (db != null) {
			return db.compileStatement(sql);
		} else {
			AmpLog.logTrace(TAG, "compileStatemeng Exception DB Null");
		}
		return null;
	}

	/**
	 * Each row goes through insert, which reenters this lock and calls getDb again while the
	 * transaction is open. A row returning -1 only posts a test-case event and does not stop the
	 * batch; only an exception rolls everything back and returns false. Example: three rows where
	 * the second conflicts gives two inserted rows and true.
	 */
	public synchronized boolean insertBatch(String tableName, String nullColumnHack, List<ContentValues> contentValuesList) {
		db = getDb();
		if (db != null) {
			if (contentValuesList == null || contentValuesList.size() <= 0) {
				return false;
			}
			db.beginTransactionNonExclusive();
			boolean ans = true;
			try {
				for (int i = 0; i < contentValuesList.size(); i++) {
					AmpLog.logDebug(TAG, "insert object::", JSON.toJSONString(contentValuesList.get(i)));
					long ret = insert(tableName, nullColumnHack, contentValuesList.get(i));
					if (ret < 0) {
						AmpEventPostHelper.postTestCase(AmpTestCaseEvent.TestCaseType.MESSAGE_DB_BATCH_ERROR, "insert batch error:" + contentValuesList.get(i), null);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				ans = false;
				AmpLog.logError(TAG, "insertBatch Exception:", e.getMessage());
			} finally {
				db.endTransaction();
			}
			return ans;
		} else {
			AmpLog.logTrace(TAG, "insertBatch Exception DB Null");
		}
		return false;
	}

	/**
	 * The lists pair by index, so whereClauseList must be at least as long as contentValuesList,
	 * and extra clauses are ignored. Clauses are passed with no bound arguments, so values must
	 * sit inside the clause text. Example: two values and three clauses run updates with clauses 0
	 * and 1.
	 */
	public synchronized boolean updateBatch(String tableName, List<ContentValues> contentValuesList, List<String> whereClauseList) {
		if (contentValuesList == null || contentValuesList.size() <= 0) {
			return false;
		}
		if (whereClauseList == null || whereClauseList.size() <= 0) {
			return false;
		}
		if (!(contentValuesList.size() <= whereClauseList.size())) {
			return false;
		}
		db = getDb();
		if (db != null) {
			db.beginTransactionNonExclusive();
			boolean ans = true;
			try {
				for (int i = 0; i < contentValuesList.size(); i++) {
					AmpLog.logDebug(TAG, "update object::", JSON.toJSONString(contentValuesList.get(i)), " | whereClause::", whereClauseList.get(i));
					int ret = db.update(tableName, contentValuesList.get(i), whereClauseList.get(i), null);
					if (ret < 0) {
						// end the transaction without committing it
						return false;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				ans = false;
				AmpLog.logError(TAG, "updateBatch Exception:", e.getMessage());
			} finally {
				db.endTransaction();
			}
			return ans;
		} else {
			AmpLog.logTrace(TAG, "updateBatch Exception DB Null");
		}
		return false;
	}

	/**
	 * Clauses run one by one inside one transaction with no bound arguments. An exception from any
	 * of them rolls back all earlier deletes and returns false, while a negative count only posts
	 * a test-case event.
	 */
	public synchronized boolean deleteBatch(String tableName, List<String> whereClauseList,String[] whereArgs) {
		db = getDb();
		if (db != null) {
			if (whereClauseList == null || whereClauseList.size() <= 0) {
				return false;
			}
			db.beginTransactionNonExclusive();
			boolean ans = true;
			try {
				for (int i = 0; i < whereClauseList.size(); i++) {
					AmpLog.logDebug(TAG, "delete object::", JSON.toJSONString(whereClauseList.get(i)));
					int ret = db.delete(tableName, whereClauseList.get(i),null);
					if (ret < 0) {
						AmpEventPostHelper.postTestCase(AmpTestCaseEvent.TestCaseType.MESSAGE_DB_BATCH_ERROR, "delete batch error:" + whereClauseList.get(i), null);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				ans = false;
				AmpLog.logError(TAG, "deleteBatch Exception:", e.getMessage());
			} finally {
				db.endTransaction();
			}
			return ans;
		} else {
			AmpLog.logTrace(TAG, "deleteBatch Exception DB Null");
		}
		return false;
	}
}
