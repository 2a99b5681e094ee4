/*
 * Multi-database content provider for wormhole.db at schema version 1, using
 * wormholeDataBaseBuilder, whose create and upgrade do nothing. getDaoOptions takes its password
 * from DBPwdUtil. getKey reads the "DB_PWD" entry straight from the security guard store on every
 * call, with no cache and no StoreUtils lookup.
 */
package com.alibaba.icbu.alisupplier.db.provider;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.ImLog2;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.steelorm.dao.AbsMultiContentProvider;
import com.taobao.steelorm.dao.DaoOptions;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * Wormhole 数据库提供者
 */
public class WormholeDBProvider extends AbsMultiContentProvider {
	public static final String AUTHORITY = "com.alibaba.icbu.app.seller.wormhole";
	public static final String DATABASE_NAME = "wormhole.db";
	private static final String TAG = "WormholeDBProvider";
	public static final int SCHEMA_VERSION = 1;

	public static String getKey() {
		// The method is static, so it uses the application context from CoreApiImpl instead of the
		// provider's own.
		Context context = CoreApiImpl.getInstance().getContext();
		ImLog2.d(TAG, "开始执行获取黑匣子");
		SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
		IStaticDataStoreComponent jaqComponent = sgMgr != null ? sgMgr.getStaticDataStoreComp() : null;
		if (jaqComponent == null) {
			ToastUtils.showShort(context, context.getString(R.string.dbpwd_util_failed_to_open_database));
			// Same failure handling as DBPwdUtil: a toast is shown and an IllegalStateException
			// reaches the caller.
			throw new IllegalStateException("getStaticDataStoreComp failed.");
		}
		return jaqComponent.getExtraData("DB_PWD");
	}

	@Override
	public DaoOptions getDaoOptions() {
		DaoOptions options = new DaoOptions();
		options.AUTHORITY = AUTHORITY;
		options.DB_BUILDER = new wormholeDataBaseBuilder();
		options.DB_NAME = DATABASE_NAME;
		options.VERSION = SCHEMA_VERSION;
		// DBPwdUtil prefers a stored "pwd" value, so this password can differ from what getKey
		// returns.
		options.PASSWORD = DBPwdUtil.getDBPWD(getContext());
		if (ImLog2.debug()) {
			// the password itself is never written to the log
			ImLog2.d(TAG, "pwd:" + (options.PASSWORD == null ? "null" : "******"));
		}
		return options;
	}
}
