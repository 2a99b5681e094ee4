/*
 * Content provider for the main seller database that configures the steelorm base class through
 * DaoOptions: authority, an XMLBuilder schema helper, file name, schema version 72 and the
 * DBPwdUtil password. The no-argument getDaoOptions picks daldafen_en.db for enterprise login and
 * daldafen.db otherwise. The tag-based overload rebuilds those options and overrides only the file
 * name. Static helpers store the schema version under "need-upgrade" in PriviVel global
 * preferences and read it back.
 */
package com.alibaba.icbu.alisupplier.db.provider;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ImLog2;
import com.taobao.steelorm.dao.AbsContentProvider;
import com.taobao.steelorm.dao.DaoOptions;
import com.taobao.steelorm.dao.XMLBuilder;

public class QNContentProvider extends AbsContentProvider {
	public static final String AUTHORITY = "com.alibaba.icbu.app.seller";
	public static final String DATABASE_NAME = "daldafen.db";
	public static final String DATABASE_NAME_EN = "daldafen_en.db";
    public static final String DATABASE_NAME_TAG = "qianniudb_tag";
	public static final String DATABASE_NAME_TAG_EN = "qianniudb_tag_en";
	/**
	 * Passed to DaoOptions as VERSION and also written to preferences by setUpgradeFlag, so both
	 * places change together.
	 */
	private static final int SCHEMA_VERSION = 72;

	public static final String PREF_NEED_UPGRADE = "need-upgrade";

	@Override
	public DaoOptions getDaoOptions(String dbName) {
        // Starts from the full options and replaces only DB_NAME. "qianniudb_tag_en" maps to
        // daldafen_en.db. Any other tag, including null, maps to daldafen.db whatever the login
        // type.
        DaoOptions options = getDaoOptions();
        if (DATABASE_NAME_TAG_EN.equals(dbName)) {
            options.DB_NAME = DATABASE_NAME_EN;
        } else {
            String changeDbName = changeDbName();
            options.DB_NAME = changeDbName;
        }
		return options;
	}
	@Override
	public boolean onCreate(){
		long start=System.currentTimeMillis();
		boolean ret=super.onCreate();
		ImLog2.d("QNContentProvider", "onCreate time:"+(System.currentTimeMillis()-start));
		return ret;
	}

	@Override
	public DaoOptions getDaoOptions() {
		IConfig configImpl = CoreApiImpl.getInstance().getConfigImpl();
		DaoOptions options = new DaoOptions();
		String authority = AUTHORITY;
		options.AUTHORITY = authority;
		XMLBuilder dbHelper = new XMLBuilder(getContext());
		options.DB_BUILDER = dbHelper;
		// Enterprise login uses a separate file, daldafen_en.db. With a null config the default
		// name is used.
		if (configImpl != null && configImpl.isEnterpriseLoginEx(getContext())){
			options.DB_NAME = DATABASE_NAME_EN;
		} else {
			String changeDbName = changeDbName();
			options.DB_NAME = changeDbName;
		}
		options.VERSION = SCHEMA_VERSION;
		// DBPwdUtil can throw IllegalStateException, and it propagates out of this method
		// unhandled.
		options.PASSWORD = DBPwdUtil.getDBPWD(getContext());
		if(ImLog2.debug()){
			dbHelper.setDebugFlag(true);
		}
		return options;
	}

	private String changeDbName() {
		// The suffix is always empty, so this always yields daldafen.db.
		String suffix = "";
		String changeDbName = DATABASE_NAME + suffix;
		return changeDbName;
	}

	public static int getDBVersion() {
		return SCHEMA_VERSION;
	}

	/**
	 * 获得上一次的版本号
	 */
	public static int getLastDBVersion(Context context){
		// Returns 0 when the flag was never written; a fresh install gives 0 against
		// getDBVersion's 72.
		return PriviVel.global(context).getInt(PREF_NEED_UPGRADE, 0);
	}

	/**
	 * 更改升级标记
	 */
	public static void setUpgradeFlag(Context context) {
		// Records the current version, 72, so later getLastDBVersion calls return it.
		PriviVel.global(context).putInt(PREF_NEED_UPGRADE, getDBVersion());
	}
}
