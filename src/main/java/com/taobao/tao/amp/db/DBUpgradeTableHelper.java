/*
 * Rebuilds the table mapped from a class inside one transaction. It renames the current table to a
 * _temp copy, creates the new table from the class's first create statement, copies the rows
 * across using a column list chosen by the operation type, then drops the copy. Any exception that
 * reaches the outer catch skips setTransactionSuccessful, so endTransaction rolls back every step.
 */
package com.taobao.tao.amp.db;

import android.database.sqlite.SQLiteDatabase;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.orm.db.BaseSqliteDatabaseType;
import com.taobao.tao.amp.db.orm.table.TableUtils;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.Arrays;
import java.util.Map;

public class DBUpgradeTableHelper {
	private static final String TAG = "DBUpgradeTableHelper";

	static {
		ReportUtil.trackClassLoad(729566884);
	}

	public enum OPERATION_TYPE {
		//按旧表字段把数据复制到新表
		ADD,
		//按新表字段把数据复制到新表
		DELETE,
		//按 renameMap 映射字段名后复制数据
		RENAME
	}
	
	/**
	 * <p>重建表结构并迁移旧表数据
	 */
	public static <T> void upgradeTable(SQLiteDatabase db, Class<T> clazz, OPERATION_TYPE operation_type, Map<String, String> renameMap) {
		String tableName = TableUtils.getTableName(clazz);
		db.beginTransaction();
		try {
			//重命名旧表
			String oldTableName = tableName + "_temp";
			String sql = "ALTER TABLE " + tableName + " RENAME TO " + oldTableName;
			db.execSQL(sql);
			//创建新表
			try {
				sql = TableUtils.getCreateTableStatements(new BaseSqliteDatabaseType(), clazz).get(0);
				AmpLog.logDebug(TAG, "upgradeTable: ", sql);
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				AmpLog.logException(TAG, e, "upgradeTable: ");
			}

			String insertTableColumnName = null;
			String selectTableColumnName = null;
			if (operation_type == OPERATION_TYPE.ADD) {
				// Arrays.toString gives "[a, b]", so stripping the brackets yields the "a, b" list
				// that the SQL needs. ADD copies the old table's columns, so the new table must
				// contain all of them.
				insertTableColumnName = Arrays.toString(TableUtils.getColumnNames(db, oldTableName, null)).replace("[", "").replace("]", "");
				selectTableColumnName = insertTableColumnName;
			} else if (operation_type == OPERATION_TYPE.DELETE) {

				// DELETE takes the new table's columns, so the old table must still contain each
				// of them.
				insertTableColumnName = Arrays.toString(TableUtils.getColumnNames(db, tableName, null)).replace("[", "").replace("]", "");
				selectTableColumnName = insertTableColumnName;
			} else if (operation_type == OPERATION_TYPE.RENAME) {
				// RENAME inserts under the new table's column names and selects the names that
				// TableUtils derives from them with renameMap.
				insertTableColumnName = Arrays.toString(TableUtils.getColumnNames(db, tableName, null)).replace("[", "").replace("]", "");
				selectTableColumnName = Arrays.toString(TableUtils.getColumnNames(db, tableName, renameMap)).replace("[", "").replace("]", "");
			} else {
				throw new IllegalArgumentException("OPERATION_TYPE error");
			}
			
			//把旧表内容复制到新表
			sql = "INSERT INTO " + tableName + " (" + insertTableColumnName
				+ ") " + " SELECT " + selectTableColumnName + " FROM " + oldTableName;
			AmpLog.logDebug(TAG, "upgradeTable: ", sql);
			db.execSQL(sql);
			
			//移除旧表
			sql = "DROP TABLE IF EXISTS " + oldTableName;
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			AmpLog.logException(TAG, e, "upgradeTable: ");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public static <T> boolean hasOwnerIdColumn(SQLiteDatabase db, Class<T> clazz) {
		String tableName = TableUtils.getTableName(clazz);
		String[] columns = TableUtils.getColumnNames(db, tableName, null);
		for (String column : columns) {
			// The match is exact and case-sensitive against "ownerid".
			if ("ownerid".equals(column)) {
				return true;
			}
		}
		return false;
	}

}
