/*
 * List data source that fetches each page through the MTOP connector and sets up per-page caching
 * for it. Pages without a supplied ApiProperty are cached under temporary keys that clearCache
 * later deletes.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.apirequest.ApiCache;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.util.Parameter;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

public class ListDataSourceImpl extends ListDataSource {
    protected MTOPListConnectorHelper helper;
    protected ApiProperty apiProperty;
    protected int mTempKeyIndex;
    /**
     * Shared counter giving each instance its own index, so temporary keys of two sources differ.
     */
    static int tempKeyIndex = 0;

    static {
        ReportUtil.by(-376545761);
    }

    public ListDataSourceImpl(MTOPListConnectorHelper lib, int cacheType, Application app,ApiProperty p) {
        super(lib, cacheType, app);
        helper = lib;
        apiProperty = p;
        mTempKeyIndex = tempKeyIndex++;
    }

    public ListDataSourceImpl(MTOPListConnectorHelper lib, Application app,ApiProperty p) {
        super(lib, app);
        helper = lib;
        apiProperty = p;
        mTempKeyIndex = tempKeyIndex++;
    }

    @Override
    protected Object getRemoteData(Parameter param) {
        helper.setParam(param);

        ApiProperty prop = new ApiProperty();
        String tempKey = null;
        // With a null param no cache key or policy is set, and nothing is recorded for deletion.
        if(param != null){
            if(apiProperty != null){
                tempKey = apiProperty.getCacheKey() + " page:"+param.toString();
                prop.setCacheKey(tempKey);
                prop.setCachePolicy(apiProperty.getCachePolicy());
                prop.setCacheStoragePolicy(apiProperty.getCacheStoragePolicy());
            }else{
                // The index and page text keep each temporary key distinct per source and page.
                tempKey = "listTempKey:index="+mTempKeyIndex+" page:"+param.toString();
                prop.setCacheKey(tempKey);
                prop.setCachePolicy(8);
                prop.setCacheStoragePolicy(2);
            }
        }
        
        Object data = ApiRequestMgr.getInstance().syncConnect(helper,prop);
        // Only a result of exactly PageDataObject class under a temporary key is recorded; keys
        // built from a supplied ApiProperty are never recorded.
        if(data!=null && data.getClass()==PageDataObject.class){
            if(tempKey != null && apiProperty==null){
                tempCacheKey.add(tempKey);
            }
        }
        return data;
    }
    
    protected ArrayList<String> tempCacheKey = new ArrayList<String>();

    @Override
    public void clearCache(){
        super.clearCache();

        // Deletes each recorded temporary entry from ApiCache, then forgets the keys.
        for (String cacheKey : tempCacheKey) {
            ApiCache.getInstance().deleteCacheData(cacheKey,0);
        }
        tempCacheKey.clear();
    }
    public void setApiProperty(ApiProperty apiProperty) {
        this.apiProperty = apiProperty;
    }

    @Override
    public DLConnectorHelper getConnectHelper() {
        return helper;
    }
}
