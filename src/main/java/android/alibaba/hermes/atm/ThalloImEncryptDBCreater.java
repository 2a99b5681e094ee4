/*
 * Gives the IM SDK SQLite databases opened through an encrypting helper. There is one helper per
 * database name, kept in a map, so later requests for the same name get the same instance. The
 * inner helper passes create and upgrade callbacks on to the SDK's notify object after the base
 * class has run. It serves the SDK's database interface by forwarding each operation to
 * getDatabase().
 */
package android.alibaba.hermes.atm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.nirvana.core.cache.core.db.database.IDatabase;
import android.nirvana.ext.cache.database.LaiwangSQLiteOpenHelper;

import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreateNotify;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabaseCreator;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class ThalloImEncryptDBCreater implements IYWSQLiteDatabaseCreator {


	/**
	 * Keyed by database name. Only helpers that were built successfully are stored, so a failed
	 * attempt is tried again on the next request.
	 */
	private HashMap<String, ImSqliteDatabaseHelper> mDbMap = new HashMap<String, ImSqliteDatabaseHelper>();

	public ThalloImEncryptDBCreater() {
	}

	@Override
	public IYWSQLiteDatabase createYWSQLiteDatabase(
												   Context context,
												   String dbName,
												   int currentDBVersion,
												   IYWSQLiteDatabaseCreateNotify createNotify) {
		// A cached helper is returned unchanged; the version and notify passed on this call are
		// not applied to it.
		ImSqliteDatabaseHelper ywSQLiteDatabase = mDbMap.get(dbName);
		if(ywSQLiteDatabase == null) {
			try {
				// database password is read from the security storage
				String password = android.alibaba.support.security.SecurityManager.getInstance().createSecurityStorageTool().getData("_74147");
				// The cursor factory is always null here.
				ywSQLiteDatabase = new ImSqliteDatabaseHelper(context, dbName, null, currentDBVersion, password, createNotify);
				mDbMap.put(dbName, ywSQLiteDatabase);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ywSQLiteDatabase;
	}

	public class ImSqliteDatabaseHelper extends LaiwangSQLiteOpenHelper implements IYWSQLiteDatabase {

		IYWSQLiteDatabaseCreateNotify mIYWSQLiteDatabaseCreateNotify;

		public ImSqliteDatabaseHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt, String password, IYWSQLiteDatabaseCreateNotify iyWSQLiteDatabaseCreateNotify) {
			super(paramContext, paramString, paramCursorFactory, paramInt, password);
			mIYWSQLiteDatabaseCreateNotify = iyWSQLiteDatabaseCreateNotify;
		}

		@Override
		public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
			// The base class runs first. The SDK callback then receives this helper rather than
			// the raw SQLiteDatabase, so it works through the forwarding methods below.
			super.onCreate(paramSQLiteDatabase);
			if(mIYWSQLiteDatabaseCreateNotify != null)
				mIYWSQLiteDatabaseCreateNotify.onCreate(this);
		}

		@Override
		public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
			// The old and new version numbers are passed on unchanged to the SDK callback.
			super.onUpgrade(paramSQLiteDatabase, paramInt1, paramInt2);
			if(mIYWSQLiteDatabaseCreateNotify != null)
				mIYWSQLiteDatabaseCreateNotify.onUpgrade(this, paramInt1, paramInt2);
		}
		@Override
		public void beginTransaction() {
			getDatabase().beginTransaction();
		}

		@Override
		public void setTransactionSuccessful() {
			// Anything thrown while marking the transaction successful is swallowed, so the caller
			// goes on to endTransaction without seeing it.
			try{
				getDatabase().setTransactionSuccessful();
			}catch(Throwable e) {
			}
		}

		@Override
		public void endTransaction() {
			getDatabase().endTransaction();
		}

		@Override
		public long insert(String paramString1, String paramString2, ContentValues paramContentValues) {
			return getDatabase().insert(paramString1, paramString2, paramContentValues);
		}

		@Override
		public long insertOrThrow(String paramString1, String paramString2, ContentValues paramContentValues) throws SQLException {
			return getDatabase().insertOrThrow(paramString1, paramString2, paramContentValues);
		}

		@Override
		public int delete(String paramString1, String paramString2, String[] paramArrayOfString) {
			return getDatabase().delete(paramString1, paramString2, paramArrayOfString);
		}

		@Override
		public int update(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString) {
			return getDatabase().update(paramString1, paramContentValues, paramString2, paramArrayOfString);
		}

		@Override
		public long replace(String paramString1, String paramString2, ContentValues paramContentValues) {
			return getDatabase().replace(paramString1, paramString2, paramContentValues);
		}

		@Override
		public void execSQL(String paramString) throws SQLException {
			getDatabase().execSQL(paramString);
		}

		@Override
		public Cursor rawQuery(String paramString, String[] paramArrayOfString) {
			return getDatabase().rawQuery(paramString, paramArrayOfString);
		}

		@Override
		public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
			// The SDK's five-argument query maps onto the seven-argument form, with groupBy and
			// having passed as null.
			IDatabase database = getDatabase();
			return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
		}
	}
}
