/*
 * Creates and migrates the SQLite file named AmpData at schema version 1, building one table per
 * model class from statements that TableUtils generates. The framework calls onCreate on a new
 * file and onUpgrade or onDowngrade when the stored version differs. Both of those go through
 * onUpgrade, which may drop a set of tables, then reruns onCreate and notifies the listener.
 */
package com.taobao.tao.amp.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.AMPKVModel;
import com.taobao.tao.amp.db.model.AmpNotifyDBModel;
import com.taobao.tao.amp.db.model.ConfigModel;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.GroupMessage;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.db.orm.db.BaseSqliteDatabaseType;
import com.taobao.tao.amp.db.orm.table.TableUtils;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpPreferenceManager;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	private String TAG = "amp_sdk:" + DatabaseHelper.class.getSimpleName();
	/**
	 * May be null; every callback is guarded, so tables are still built without one.
	 */
	private DatabaseChangeListener listener;

	static {
		ReportUtil.reportClass(-270202417);
	}

	public DatabaseHelper(Context context, DatabaseChangeListener listener) {
		super(context, "AmpData", null, 1);
		this.listener = listener;
		AmpLog.logInfo(TAG, "MsgCenterDatabaseHelper init");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any failure is logged and swallowed, so the open that triggered onCreate still
		// completes, and tables created before the failure stay in place with no exception
		// reaching the caller.
		try {
			BaseSqliteDatabaseType databaseType = new BaseSqliteDatabaseType();
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, Contact.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, Conversation.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, ImMessage.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, Group.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, ContactInGroup.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, GroupMessage.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, ConfigModel.class));
			executeStatements(db, TableUtils.getCreateTableStatements(databaseType, AMPKVModel.class));
            executeStatements(db, TableUtils.getCreateTableStatements(databaseType, AmpNotifyDBModel.class));


			// The listener runs only after every create statement succeeded, since an exception
			// jumps straight to the catch.
			if (listener != null) {
				listener.onCreate(db);
			}
		} catch (Exception e) {
			AmpLog.logWarn(TAG, "onCreate:", e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			BaseSqliteDatabaseType databaseType = new BaseSqliteDatabaseType();
			// drop the legacy tables before they are recreated
			if (oldVersion == android.R.attr.x) {
				// Preference data is wiped in the same step, before any table is dropped.
				AmpPreferenceManager.getInstance().delete();
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, Contact.class));
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, Conversation.class));
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, Group.class));
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, ImMessage.class));
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, GroupMessage.class));
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, ContactInGroup.class));
				executeStatements(db, TableUtils.getDropTableStatements(databaseType, ConfigModel.class));
			}

			// onDrop is called on every version change, even when the check above dropped nothing.
			if (listener != null) {
				listener.onDrop(db, oldVersion, newVersion);
			}

			AmpLog.logDebug(TAG, "onUpgrade: oldVersion=", Integer.valueOf(oldVersion), " | newVersion=", Integer.valueOf(newVersion));

			// Recreating through onCreate fires the listener's onCreate again, so in a migration
			// the listener sees onDrop, onCreate, then onChange with false as the last argument.
			onCreate(db);

			if (listener != null) {
				listener.onChange(db, oldVersion, newVersion, false);
			}

		} catch (Exception e) {
			AmpLog.logWarn(TAG, "onUpgrade:", e.getMessage());
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade reaches onUpgrade with oldVersion greater than newVersion and takes the same
		// drop and recreate path.
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * execute all of the SQL statements in the list
	 * 
	 * 创建表,更新表版本
	 * 
	 * @throws SQLException
	 */
	private void executeStatements(SQLiteDatabase db, List<String> statements) throws SQLException {
		// Statements run against the database the framework passes in, inside the transaction it
		// holds open during onCreate and onUpgrade.
		TableUtils.executeStatements(db, statements);
	}
}
