/*
 * Supplies the database password and caches it in a static field after the first lookup. It first
 * reads a "pwd" value from StoreUtils and, only when that is empty, fetches "DB_PWD" from the
 * security guard static data store. It shows a toast and throws when that store is unavailable.
 */
package com.alibaba.icbu.alisupplier.db.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.db.StoreUtils;
import com.alibaba.icbu.alisupplier.utils.ImLog2;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * 数据库密码的工具类
 */
public class DBPwdUtil {
	private static final String TAG = "DBPwdUtil";

	private static String sPwd = null;

	public static String getDBPWD(Context context){
		// An empty cache, null or "", falls through to a fresh lookup, so a null DB_PWD result is
		// fetched again on every call.
		if(!TextUtils.isEmpty(sPwd)) return sPwd;

		// Callers may pass null; the application context from CoreApiImpl is used then.
		if (context == null){
			context = CoreApiImpl.getInstance().getContext();
		}

		String pwd = StoreUtils.getValue(context, "pwd");
		if(TextUtils.isEmpty(pwd)){
			ImLog2.e(TAG, "pwd empty");
			SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
			IStaticDataStoreComponent jaqComponent = sgMgr != null ? sgMgr.getStaticDataStoreComp() : null;
			if (jaqComponent == null) {
				String errorMessage = context.getString(R.string.dbpwd_util_failed_to_open_database);
				ImLog2.e(TAG, errorMessage);
				ToastUtils.showShort(context, errorMessage);
				// The exception propagates to the provider building its DaoOptions, so the
				// database cannot open without a password source.
				throw new IllegalStateException("getStaticDataStoreComp failed.");
			}
			pwd = jaqComponent.getExtraData("DB_PWD");
			sPwd = pwd;
		}else {
			sPwd = pwd;
		}
		if(ImLog2.debug()){
			// the password itself is never written to the log
			ImLog2.e(TAG, "pwd=" + (pwd == null ? "null" : "******"));
		}
		
		return pwd;
	}
}
