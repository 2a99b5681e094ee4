/*
 * UserStore kept in the security SDK's dynamic data store, with every key prefixed by the user id
 * and an underscore and every value saved as a string. Reads parse the string back and fall back
 * to the given default when it is absent, empty or unreadable.
 */
package com.alibaba.icbu.app.seller.user;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.Map;

/**
 * User's secure shared preferences.
 *
 */
public class UserSecuritySharedPreferenceStore implements UserStore {

	private IDynamicDataStoreComponent ddsComp = null;
	/**
	 * The constructor always replaces this; UserSession passes the hashed user id.
	 */
	private String aliId = "alibaba";
	
	/**
	 * Instantiates a new secure store whose keys are prefixed with the given id.
	 *
	 * @param aliId
	 *            the key prefix of the user
	 */
	UserSecuritySharedPreferenceStore(String aliId) {
		this.aliId = aliId;
		// Uses the application context from AppContext, not one passed in.
		ddsComp = SecurityGuardManager.getInstance(AppContext.getInstance().getContext()).getDynamicDataStoreComp();
	}

	@Override
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	@Override
	public boolean getBoolean(String key, boolean default_value) {
		String value = ddsComp.getString(aliId + "_" + key);
		if (!StringUtil.isEmpty(value)) {
			// Only the exact text "true" reads as true; any other non-empty text, such as "1",
			// reads as false instead of the default.
			default_value = "true".equals(value) ? true : false;
		}
		return default_value;
	}

	@Override
	public void saveBoolean(String key, boolean v) {
		ddsComp.putString(aliId + "_" + key , String.valueOf(v));
	}

	@Override
	public int getInt(String key) {
		return getInt(key, 0);
	}

	@Override
	public int getInt(String key, int default_value) {
		String value = ddsComp.getString(aliId + "_" + key);
		if (!StringUtil.isEmpty(value)) {
			try {
				// Text that is not a decimal int, such as "12a", leaves the default in place.
				default_value = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		}
		return default_value;
	}

	@Override
	public void saveInt(String key, int v) {
		ddsComp.putString(aliId + "_" + key , String.valueOf(v));
	}

	@Override
	public String getString(String key) {
		return getString(key, "");
	}

	@Override
	public String getString(String key, String default_value) {
		String value = ddsComp.getString(aliId + "_" + key);
		// A stored value that StringUtil.isEmpty accepts is treated as absent, and the default is
		// returned.
		if (!StringUtil.isEmpty(value)) {
			default_value = value;
		}
		return default_value;
	}

	@Override
	public void saveString(String key, String value) {
		ddsComp.putString(aliId + "_" + key , value);
	}

	@Override
	public void saveValues(Map<String, Object> values) {
		for (String key : values.keySet()) {
			Object value = values.get(key);
			// A null value deletes the key; values that are not String, Integer or Boolean are
			// skipped without error.
			if (value == null) {
				ddsComp.removeString(aliId + "_" + key);
			} else {
				if (value instanceof String) {
					ddsComp.putString(aliId + "_" + key, (String) value);
				} else if (value instanceof Integer) {
					ddsComp.putString(aliId + "_" + key, String.valueOf(value));
				} else if (value instanceof Boolean) {
					ddsComp.putString(aliId + "_" + key, String.valueOf(value));
				}
			}
		}
		
	}

	@Override
	public void removeValue(String key) {
		ddsComp.removeString(aliId + "_" + key);
	}
	
}
