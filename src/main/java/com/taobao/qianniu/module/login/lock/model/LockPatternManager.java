/*
 * Keeps the gesture pattern string in the security guard dynamic data store under a fixed key. It
 * keeps a "has set" flag and the last compare time in global preferences. Each method that touches
 * the data store calls lazyInit first, which fetches the component once per instance and throws
 * IllegalStateException if it cannot. Methods that only touch preferences skip that step.
 */
package com.taobao.qianniu.module.login.lock.model;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.login.ILockPatternManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.module.login.lock.LockPatternActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

public class LockPatternManager implements ILockPatternManager {

        private static final String patternKey = "lp_pattern_";
        /**
         * 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours and fits in int arithmetic
         * before widening.
         */
        public static final long PATTERN_COMPARE_EXPIRED_TIME = 3 * 60 * 60 * 1000;

        private IDynamicDataStoreComponent dynamicDataStore;

        static {
                ReportUtil.by(-512978698);
                ReportUtil.by(-578037391);
        }

	/**
	 * Cached per instance, so each manager returned by genManager fetches the component again on
	 * first use.
	 */
	private void lazyInit() {
		if (dynamicDataStore == null) {
			SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext.getInstance()
					.getContext());
			if (securityGuardManager != null) {
				dynamicDataStore = securityGuardManager.getDynamicDataStoreComp();
			}
			if (dynamicDataStore == null) {
				throw new IllegalStateException("get dynamicDataStore failed.");
			}
		}
	}

	public boolean hasPattern() {
		lazyInit();

		// A blank check is used because clearPattern stores a single space, so a cleared pattern
		// counts as absent.
		return StringUtils.isNotBlank(dynamicDataStore.getString(patternKey));
	}

	public void clearPattern() {
		lazyInit();
		PriviVel.global().putBoolean("lp_has_set_", false);
		// Cleared state stores 0, while getLastCompareTime returns -1 only when no value was ever
		// stored.
		PriviVel.global().putInt("lp_lst_comp_t_", 0);
		dynamicDataStore.putString(patternKey, " ");
	}

	public String getPattern() {
		lazyInit();
		return dynamicDataStore.getString(patternKey);
	}

	/**
	 * 设置模式
	 *
	 * @param patternString
	 */
	public void setPattern(String patternString) {
		// A blank string is ignored and the existing pattern is kept, so clearing must go through
		// clearPattern.
		if (StringUtils.isBlank(patternString)) {
			return;
		}
		lazyInit();
		PriviVel.global().putBoolean("lp_has_set_", true);
		dynamicDataStore.putString(patternKey, patternString);
	}

	@Override
	public long getLastCompareTime() {
		return PriviVel.global().getLong("lp_lst_comp_t_", -1);
	}

	@Override
	public Intent getLockPatternActivityIntent() {
		Intent intent = new Intent(AppContext.getInstance().getContext(), LockPatternActivity.class);
		return intent;
	}

	@Override
	public ILockPatternManager genManager() {
		// returns a new pattern manager
		return new LockPatternManager();
	}

	public void setLastCompareTime(long time) {
		PriviVel.global().putLong("lp_lst_comp_t_", time);
	}

	public static boolean isLastCompareTimeExpired(long lastTime, long now) {
		// Inclusive bound: lastTime 0 with now 10,800,000 already counts as expired.
		return now - lastTime >= PATTERN_COMPARE_EXPIRED_TIME;
	}

}
