/*
 * Fetches one page of list data synchronously through ApiRequestMgr, using the helper with the
 * given Parameter and a per-page cache key. When both the external cache group and the property
 * are supplied, the key prefix and cache policy come from that property and each fetched page's
 * key is recorded in the external group. Otherwise a per-instance temporary key with policy 8 is
 * used and recorded in the private group, which is the only one clearCache invalidates. getData
 * and getCacheData both fetch this way.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.cache.Cache;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.util.Parameter;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MtopDataSourceImpl implements DataSource {
	protected MTOPListConnectorHelper helper;
	private ApiCacheGroup apiCacheGroup;
	private ApiProperty apiProxy; 
	private ApiCacheGroup mApiCacheGroup;
	private int mTempKeyIndex;
	static int tempKeyIndex=0;

	static {
		ReportUtil.by(934783433);
		ReportUtil.by(-493310431);
	}
	
	public MtopDataSourceImpl(MTOPListConnectorHelper helper, Application app, ApiCacheGroup apiCacheGroup, ApiProperty apiProxy){
		this.helper = helper;
		Cache.init(app);
		
		this.apiCacheGroup = apiCacheGroup;
		this.apiProxy = apiProxy;
		
		this.mApiCacheGroup = new ApiCacheGroup("");
		// Each instance takes the next static counter value, so the temporary keys of two
		// instances differ, e.g. "listTempKey:index=3 page:..." versus index=4.
		this.mTempKeyIndex = tempKeyIndex++;
	}
	
	
	/** @deprecated not use */
	@Deprecated
	protected Object getRemoteData(Parameter param){
		ApiProperty apiPro = null;
		String key = null;
		
		// The helper is shared state and is given the parameter before the request is built, so
		// the request reflects this page.
		helper.setParam(param);
		apiPro = new ApiProperty();
		// With a null parameter the property gets no cache key and key stays null, so nothing is
		// recorded in any cache group.
		if(param != null){
			if(apiCacheGroup != null && apiProxy != null){
				key = apiProxy.getCacheKey() + " page:" + param.toString();
				apiPro.setCacheKey(key);
				apiPro.setCachePolicy(apiProxy.getCachePolicy());
			}else{
				key = "listTempKey:index=" + mTempKeyIndex + " page:" + param.toString();
				apiPro.setCacheKey(key);
				apiPro.setCachePolicy(8);
			}
		}

		Object obj = ApiRequestMgr.getInstance().syncConnect(helper, apiPro);
		// Only an exact PageDataObject result is recorded; subclasses, other types and failed
		// (null) results are not.
		if(null != obj && obj.getClass() == PageDataObject.class && null != key){
			if(apiCacheGroup != null && apiProxy != null){
				apiCacheGroup.addApiCache(key);
			}else{
				this.mApiCacheGroup.addApiCache(key);
			}
		}
		
		return obj;
	}

	public void clearCache() {
		// Invalidates only keys recorded in the private group, not those added to the external
		// group.
		this.mApiCacheGroup.invalidAllCache();
	}

	public int getCacheType() {
		return -1;
	}

	public int getCachePolicyFlag() {
		return 0;
	}

	public void setCachePolicyFlag(int cachePolicy) {
	}

	public Object getCacheData(Parameter param) {
		// A null parameter returns null without a request, unlike getData.
		if(param == null)
			return null;
		
		return getRemoteData(param);
	}

	public Object getData(Parameter param) {
		return getRemoteData(param);
	}

	public boolean putCacheData(Parameter param, Object obj) {
		return true;
	}

}
