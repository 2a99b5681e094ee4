/*
 * Loads data for a request parameter, first from a temporary or persisted cache chosen at
 * construction, then from the network through ApiRequestMgr using the current connector helper and
 * ApiProperty. The parameter's string form is the cache key. Every key written through
 * putCacheData is remembered, so clearCache can delete the temporary entries. Each remote call
 * stores its parameter into the shared helper before connecting.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.cache.Cache;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataSourceImpl implements DataSource {
    private ApiProperty property;
    protected DLConnectorHelper helper;
    private int cacheType;
    private Class<?> dataClass;
    public static final int TMP_CACHE=0;
    public static final int PERSISTED_CACHE=1;
    /**
     * Keys written by this instance; the contains check in putCacheData keeps each key only once.
     */
    private CopyOnWriteArrayList<String> cachedData;

    static {
        ReportUtil.by(1820691425);
        ReportUtil.by(-493310431);
    }
    
    
    public void setProperty(ApiProperty property) {
        this.property = property;
    }
    public ApiProperty getProperty() {
        return property;
    }
    
    public int getCacheType () {
    	return this.cacheType;
    }
    
    public DataSourceImpl(DLConnectorHelper helper,int cacheType,Application application,Class<?> dataClass) {
        this.helper=helper;
        this.cacheType=cacheType;
        this.dataClass=dataClass;
        // Cache.init runs on every construction, before any cache read or write made here.
        Cache.init(application);
        cachedData=new CopyOnWriteArrayList<String>();
    }
    /**
     * Only TMP_CACHE entries are deleted from Cache; for PERSISTED_CACHE the stored objects stay
     * and only the key list is emptied.
     */
    public void clearCache () {
        int size=cachedData.size();
        if(cacheType==TMP_CACHE) {
            for (int i = 0; i < size; i++) {
                Cache.deleteTmpCache(cachedData.get(i));
            }
        }
        cachedData.clear();
    }
    /**
     * Cache first: a hit skips the network. A null from the cache, including for a null param or a
     * failed read, falls through to a blocking remote fetch.
     */
    public Object getData(Parameter param) {
    	Object oo = getCacheData(param);
    	if (oo == null){
    		oo = getRemoteData(param);
    	}
    	return oo;
    }
    
    public Object getCacheData(Parameter param) {
    	if(param==null) return null;
        String url=param.toString();
        try {
            if(cacheType==TMP_CACHE) {
                return Cache.getTmpObj(url, dataClass);
            }
            else {
                return Cache.getPersistedObj(url, dataClass);
            }
        } catch (Exception e) {
            // Any exception from the cache read is printed and treated as a miss.
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    protected Object getRemoteData(Parameter param) {
    	// The helper is updated first so the request manager reads this parameter from it.
    	this.helper.setParam(param);
        Object res =
            ApiRequestMgr.getInstance().syncConnectSuportFetchLater(this.helper,
                this.property);
    	return res;
    }


	/**
	 * Same setup as getRemoteData, but this returns at once and the result goes to listener l.
	 */
	protected void asyncGetRemoteData(Parameter param,AsyncDataListener l) {
		this.helper.setParam(param);	
		ApiRequestMgr.getInstance().asyncConnect(helper, l,property);
	}
    /**
     * param must be non-null because its toString is the key; the return value is the cache's own
     * put result.
     */
    public boolean putCacheData(Parameter param, Object data)  {
        String url=param.toString();
        if(!cachedData.contains(url)) cachedData.add(url);
        if(cacheType==TMP_CACHE) {
            return Cache.putTmpCache(url, data, dataClass);
        }
        return Cache.putPersistedCache(url, data, dataClass);
    }

    public void setConnectHelper(DLConnectorHelper connecthelper) {
        this.helper=connecthelper;
    }
    public DLConnectorHelper getConnectHelper() {
        return this.helper;
    }

    /**
     * Only stored and returned here; the load and cache methods above never read it.
     */
    private int cachePolicyFlag;
    @Override
    public int getCachePolicyFlag() {
        return cachePolicyFlag;
    }
    @Override
    public void setCachePolicyFlag(int flag) {
        this.cachePolicyFlag = flag;
    }
}
