/*
 * Content provider for the single global database daldafen_global.db at schema version 3. Its
 * XMLBuilder reads create and upgrade SQL from Global_CreateSQL.xml and Global_UpgradeSQL.xml.
 * preHeat opens the database and runs one account query on a background thread. Upgrade tracking
 * uses the same scheme as the main provider under the key "global_need_upgrade".
 */
package com.alibaba.icbu.alisupplier.db.provider;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ImLog2;
import com.taobao.steelorm.dao.AbsContentProvider;
import com.taobao.steelorm.dao.DaoOptions;
import com.taobao.steelorm.dao.XMLBuilder;

/**
 * 全局数据库提供者
 */
public class QNGlobalContentProvider extends AbsContentProvider {
	public static final String AUTHORITY = "com.alibaba.icbu.app.seller.global";
	public static final String DATABASE_NAME = "daldafen_global.db";
	private static final String TAG = "QNGlobalContentProvider";
	private static final String UPGRADE_SQL_FILE = "Global_UpgradeSQL.xml";
	private static final String CREATE_TABLE_FILE = "Global_CreateSQL.xml";
	private static final int SCHEMA_VERSION = 3;

	public static final String PREF_NEED_UPGRADE = "global_need_upgrade";

	@Override
	public DaoOptions getDaoOptions(String dbName) {
		// The name is ignored: every tag resolves to the single daldafen_global.db.
		return getDaoOptions();
	}
	@Override
	public boolean onCreate(){
		long start=System.currentTimeMillis();
		boolean ret=super.onCreate();
		if(ImLog2.debug()){
			ImLog2.d(TAG, "onCreate time:"+(System.currentTimeMillis()-start));
		}
		return ret;
	}

	@Override
	public void preHeat() {
		// Runs on a new thread, so the caller returns before the database is opened or queried.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mOpenHelper comes from the base class and may not exist yet; in that case only
				// the query below runs.
				if (mOpenHelper != null) {
					mOpenHelper.getReadableDatabase();
				}
				if (ImLog2.debug()) {
					ImLog2.d(TAG, "preHeat getReadableDatabase end");
				}

				try {
					// Binds 2 to SURVIVE_STATUS. The returned object is discarded; the query only
					// touches the account table.
					String[] params = new String[]{String.valueOf(2)};
					DBManager.getGlobalDBProvider().queryForObject(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccoutClass(), "SURVIVE_STATUS = ?", params);
					if (ImLog2.debug()) {
						ImLog2.d(TAG, "preHeat query account end");
					}
				} catch (Exception e) {
					// Any failure is printed and swallowed, so preHeat never throws into the
					// thread or the caller.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public DaoOptions getDaoOptions() {
		DaoOptions options = new DaoOptions();
		String authority = AUTHORITY;
		options.AUTHORITY = authority;
		XMLBuilder dbHelper = new XMLBuilder(getContext());
		// Unlike the main provider, this one names its own SQL files for creating and upgrading
		// tables.
		dbHelper.setCreateTableFile(CREATE_TABLE_FILE);
		dbHelper.setUpgradeTableFile(UPGRADE_SQL_FILE);
		options.DB_BUILDER = dbHelper;
		options.DB_NAME = DATABASE_NAME;
		options.VERSION = SCHEMA_VERSION;
		// Uses the same DBPwdUtil password as the other providers, so every database here shares
		// one key.
		options.PASSWORD = DBPwdUtil.getDBPWD(getContext());
		if(ImLog2.debug()){
			dbHelper.setDebugFlag(true);
		}
		return options;
	}

	public static int getDBVersion() {
		return SCHEMA_VERSION;
	}

	/**
	 * 获得上一次的版本号
	 */
	public static int getLastDBVersion(Context context){
		// Returns 0 when the global flag was never set, for example on a fresh install, against
		// the current version 3.
		return PriviVel.global(context).getInt(PREF_NEED_UPGRADE, 0);
	}

	/**
	 * 更改升级标记
	 */
	public static void setUpgradeFlag(Context context) {
		PriviVel.global(context).putInt(PREF_NEED_UPGRADE, getDBVersion());
	}
}
