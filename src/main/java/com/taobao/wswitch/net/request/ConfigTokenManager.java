/*
 * Keeps the config token in a process-wide singleton. loadConfigToken reads the cached JSON string
 * from ConfigCache into memory, and setmCfgToken replaces the in-memory token and writes it back
 * as JSON. getTokenValue and isLocalConfigTokenMiss read the in-memory copy, so they return null
 * and true until a token has been loaded or set.
 */
package com.taobao.wswitch.net.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.util.StringUtils;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.util.ConfigCache;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.VersionUtil;

/**
 * binder class to maintain configToken in local memory.
 *
 */
public class ConfigTokenManager {
	private ConfigToken mCfgToken = null;
	
	private volatile static ConfigTokenManager mInstance = null;

	private ConfigTokenManager() {}
	
	/**
	 * Double-checked locking; the volatile field ensures a thread that sees a non-null instance
	 * also sees it fully constructed.
	 */
	public static ConfigTokenManager getInstance(){
		if(mInstance == null){
			synchronized(ConfigTokenManager.class){
				if(mInstance == null){
					mInstance = new ConfigTokenManager();
				}
			}
		}
		
		return mInstance;
	}
	
	private synchronized void saveConfigToken(ConfigToken token) {
		Context mContext = ConfigContainer.getInstance().mGlobalContext;
		String tokenStr = null;
		try {
			// The in-memory token is replaced before serialization, so it is used for this process
			// even if writing to ConfigCache fails.
			mCfgToken = token;
			tokenStr = JSON.toJSONString(mCfgToken);
			ConfigCache.saveConfigToken(mContext, tokenStr);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer","configToken write fail!token:"
					+ token + ",detail:", e);
		}
	}
	
	/**
	 * return token content.
	 */
	public String getTokenValue() {
		return mCfgToken == null ? null : mCfgToken.getToken();
	}
	
	/**
	 * judge whether token stored in the local memory is missing or expired.
	 */
	public boolean isLocalConfigTokenMiss() {
		if (mCfgToken == null) {
			return true;
		} else {
			//configToken只需判断过期时间。
			return VersionUtil.isCurVersionMiss(mCfgToken.getLastUpdateTime(),
					System.currentTimeMillis(), mCfgToken.getCacheTime());
		}
	}
	
	/**
	 * load object in memory.
	 */
	public void loadConfigToken(){
		String tokenStr = ConfigCache.getConfigToken(ConfigContainer.getInstance().mGlobalContext);
		if(!StringUtils.isEmpty(tokenStr)){
			try{
				// A parse failure is logged and leaves the previous in-memory token unchanged.
				mCfgToken = JSON.parseObject(tokenStr, ConfigToken.class);
			}catch(Exception e){
				LogUtil.Loge("ConfigContainer", 
						"[loadConfigToken]configToken to object error,detail:",e);
			}
		}
		
	}

	public void setmCfgToken(ConfigToken mCfgToken) {
		// A null token is ignored, so this cannot clear the current one.
		if(mCfgToken != null){
			saveConfigToken(mCfgToken);
		}		
	}
}
