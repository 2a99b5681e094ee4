/*
 * Keeps the runtime cache configuration for API calls in two Hashtables, one keyed by block name
 * and one keyed by lowercased API key. At startup, initLoaclCacheSetting fills them from the
 * config-center block list and the per-block details saved in ConfigStoreManager. Later,
 * CacheConfigReceiver refreshes a block by calling setCacheBlockConfig, then
 * updateRuntimeApiCache, then saveApiCacheDetail. initCacheConfigReceiverRegister registers that
 * receiver for the config container's action, and the class is a lazily created singleton.
 */
package mtopsdk.mtop.cache.config;

import android.content.Context;
import android.content.IntentFilter;

import anetwork.network.cache.CacheBlockConfig;
import anetwork.network.cache.a_2;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheBlockDo;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;
import mtopsdk.mtop.cache.domain.ApiCacheDo;
import mtopsdk.mtop.global.SDKConfig;

/**
 * 缓存配置管理类
 *
 */
public class CacheConfigManager {

    private static final String                             TAG                        = "mtopsdk.CacheConfigManager";

    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile CacheConfigManager	            instance                   = null;

	/**
	 * Static so that unRegisterCacheConfigReceiver can find the receiver that was registered; each
	 * registration replaces the reference.
	 */
	private static CacheConfigReceiver					    cacheConfigReceiver		   = null;

    /**
     * Keyed by lowercased API key. Hashtable synchronizes each call, so pool-thread updates and
     * caller lookups do not corrupt the map, but a reader may see a block only partly updated.
     */
    private Hashtable<String, ApiCacheDo>                   apiCacheGroup              = new Hashtable();

    private Hashtable<String, ApiCacheBlockConfig>          apiCacheBlockConfigGroup   = new Hashtable();

    /**
     * Created lazily on the first valid setCacheBlockConfig call.
     */
    private a_2                                      apiCache;

    private CacheConfigManager(){
    }

    public static CacheConfigManager getInstance(){
        if (instance == null) {
            synchronized (CacheConfigManager.class) {
                if (instance == null) {
                    instance = new CacheConfigManager();
                }
            }
        }
        return instance;
    }

    public void addApiCacheBlockConfigToGroup(String key, ApiCacheBlockConfig apiCacheBlockConfig){
        // Blank keys and null values are skipped because Hashtable rejects null. A repeated key
        // replaces the earlier entry.
        if(!StringUtils.isBlank(key) && apiCacheBlockConfig != null){
            apiCacheBlockConfigGroup.put(key, apiCacheBlockConfig);
        }
    }

    public void addApiCacheDoToGroup(String key, ApiCacheDo apiCacheDo){
        if(!StringUtils.isBlank(key) && apiCacheDo != null){
            apiCacheGroup.put(key, apiCacheDo);
        }
    }

    public ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String key){
        return StringUtils.isBlank(key)? null : apiCacheBlockConfigGroup.get(key);
    }

    public ApiCacheDo getApiCacheDoByApiInfo(String apiName, String apiVersion) {
        // A lookup hits only if this concatenation yields the same string as an apiInfo key
        // lowercased in updateRuntimeApiCache.
        return StringUtils.isBlank(apiName) || StringUtils.isBlank(apiVersion) ? null : getApiCacheDoByKey(StringUtils.concatStr2LowerCase(apiName, apiVersion));
    }

    public ApiCacheDo getApiCacheDoByKey(String key) {
        return StringUtils.isBlank(key)? null : apiCacheGroup.get(key);
    }


    public void initCacheConfigReceiverRegister() {
        ConfigContainer.getInstance().addIntentActionNameMapping(new String[]{"mtopsdk_apicache_blockinfo"});
        String configAction = ConfigContainer.getInstance().getIntentActionName("mtopsdk_apicache_blockinfo");
        // The receiver is registered only when the container resolves a non-blank action for the
        // group.
        if (StringUtils.isNotBlank(configAction)){
            registerCacheConfigReceiver(SDKConfig.getInstance().getGlobalContext(), configAction);
        }
    }

    /**
     * 从本地配置中心查询配置信息，初始化缓存信息
     */
    public  void initLoaclCacheSetting() {
        // Only blocks present both in the config center and in the local store are loaded. A block
        // with no stored detail stays absent, so the receiver treats it as new and fetches it on
        // the next broadcast.
        Map<String, ApiCacheBlockConfig> apiCacheBlockConfigMap = queryCacheBlockConfigFromConfigCenter();
        if (apiCacheBlockConfigMap == null || apiCacheBlockConfigMap.isEmpty()) {
            TBSdkLog.d(TAG, "[initLoaclCacheSetting]apiCacheBlockConfigMap queryed from ConfigCenter is blank");
            return;
        }
        for (Map.Entry<String, ApiCacheBlockConfig> entry : apiCacheBlockConfigMap.entrySet()) {
            String blockName = entry.getKey();
            ApiCacheBlockConfig apiCacheBlockConfig = entry.getValue();
            ApiCacheDetailDo apiCacheDetailDo = queryApiCacheDetail(blockName);
            if (apiCacheDetailDo != null){
                updateRuntimeApiCache(blockName, apiCacheDetailDo, apiCacheBlockConfig);
            }
        }
        TBSdkLog.d(TAG, "initLoaclCacheSetting succeed.");
    }

    /**
     * Returns null for a blank name, a missing stored string or a JSON parse failure. It reads the
     * same store, prefix and name that saveApiCacheDetail writes.
     */
    public ApiCacheDetailDo queryApiCacheDetail(String cacheBlockName) {
        ApiCacheDetailDo apiCacheDetailDo = null;
        if (!StringUtils.isBlank(cacheBlockName)) {
            String apiInfoStr = ConfigStoreManager.getInstance().getConfigItem(SDKConfig.getInstance().getGlobalContext(), "MtopConfigStore", "CACHE_CONFIG_STORE.", cacheBlockName);
            if (!StringUtils.isBlank(apiInfoStr)) {
                try {
                    apiCacheDetailDo = JSON.parseObject(apiInfoStr, ApiCacheDetailDo.class);
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, "[queryApiCacheDetail] query and deserialize ApiCacheDetail error." + e.toString());
                }
                // This is logged even when parsing failed and the result is null.
                TBSdkLog.d(TAG, "[queryApiCacheDetail]query ApiCacheDetail with cacheBlockName=" + cacheBlockName);
            }
        }
        return apiCacheDetailDo;
    }


    /**
     * Returns null when the group has no config or its data is null or empty. Otherwise it returns
     * a map, possibly empty, of the parsed entries; entries with blank keys or values, or
     * unparsable JSON, are skipped.
     */
    public Map<String, ApiCacheBlockConfig> queryCacheBlockConfigFromConfigCenter() {
        Map<String, ApiCacheBlockConfig> apiCacheBlockConfigMap = null;
        Config config = ConfigContainer.getInstance().getConfigByGroupName(SDKConfig.getInstance().getGlobalAppKey(), "mtopsdk_apicache_blockinfo");
        if (config != null) {
            Map<String, String> apiCacheMap = config.getData();
            if (apiCacheMap == null || apiCacheMap.isEmpty()) {
                return apiCacheBlockConfigMap;
            }
            apiCacheBlockConfigMap = new HashMap<String, ApiCacheBlockConfig>();
            for (Map.Entry<String, String> entry : apiCacheMap.entrySet()) {
                if (StringUtils.isBlank(entry.getKey()) || StringUtils.isBlank(entry.getValue())) {
                    if (TBSdkLog.isPrintLog()) {
                        TBSdkLog.e(TAG, "[queryCacheBlockConfigFromConfigCenter] invalid apiblock config.  key=" + entry.getKey() + ",value=" + entry.getValue());
                    }
                    continue;
                }
                try {
                    ApiCacheBlockConfig apiCacheBlockConfig = JSON.parseObject(entry.getValue(), ApiCacheBlockConfig.class);
                    if (apiCacheBlockConfig != null) {
                        // The map key overrides any blockName in the JSON, so an entry under key
                        // "b1" always yields blockName "b1".
                        apiCacheBlockConfig.blockName = entry.getKey();
                        apiCacheBlockConfigMap.put(entry.getKey(), apiCacheBlockConfig);
                    }
                } catch (Throwable e) {
                    if (TBSdkLog.isPrintLog()) {
                        TBSdkLog.e(TAG, "[queryCacheBlockConfigFromConfigCenter] parse apiblock config error. key=" + entry.getKey() + ",value=" + entry.getValue());
                    }
                }
            }
            TBSdkLog.d(TAG, "[queryCacheBlockConfigFromConfigCenter]  ");
        }
        return apiCacheBlockConfigMap;
    }


	/**
	 * Exceptions from registerReceiver are logged, not thrown, so startup continues without
	 * cache-config updates.
	 */
	public void registerCacheConfigReceiver(Context context, String actionName){
		if(context == null){
			TBSdkLog.e(TAG, "[registerCacheConfigReceiver] Context is null");
			return;
		}
		cacheConfigReceiver = new CacheConfigReceiver();
		try {	
		    if(StringUtils.isBlank(actionName)){
		        TBSdkLog.e(TAG, "[registerCacheConfigReceiver] actionName is blank");
		        return;
		    }
			IntentFilter intentFilter = new IntentFilter(actionName);
			context.registerReceiver(cacheConfigReceiver, intentFilter);
			TBSdkLog.i(TAG, "registerCacheConfigReceiver succeed.actionName=" + actionName );
		} catch (Exception e) {
			TBSdkLog.e(TAG, "registerCacheConfigReceiver failed", e);
		}
		
	}
	
	public void unRegisterCacheConfigReceiver(Context context){
		if(context == null){
			TBSdkLog.e(TAG, "[unRegisterCacheConfigReceiver] Context is null");
			return;
		}
		try {	
			// The static reference is cleared only after a successful unregister; if unregistering
			// throws, the reference is kept.
			if(cacheConfigReceiver != null){
				context.unregisterReceiver(cacheConfigReceiver);
				cacheConfigReceiver = null;
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG, "unRegisterCacheConfigReceiver failed", e);
		}
		
	}

	
	/**
	 * Does nothing unless all three arguments are present. It copies the detail's cacheBlock into
	 * the block config, stores that config under the block name, and stores each valid API entry
	 * tagged with the block name. Entries are only added or replaced, never removed, so an API
	 * dropped from a block stays mapped in memory.
	 */
	public void updateRuntimeApiCache(String cacheBlockName, ApiCacheDetailDo apiCacheDetailDo, ApiCacheBlockConfig apiCacheBlockConfig){
	    if(StringUtils.isBlank(cacheBlockName) || apiCacheDetailDo == null || apiCacheBlockConfig == null){
	        return;
	    }
	    apiCacheBlockConfig.cacheBlock = apiCacheDetailDo.cacheBlock;
	    CacheConfigManager.getInstance().addApiCacheBlockConfigToGroup(cacheBlockName, apiCacheBlockConfig);
	    Map<String, ApiCacheDo> apiInfo = apiCacheDetailDo.apiInfo;
	    if(apiInfo != null && !apiInfo.isEmpty()){
			for(Map.Entry<String, ApiCacheDo> apiEntry : apiInfo.entrySet()){
				if(!StringUtils.isBlank(apiEntry.getKey()) && apiEntry.getValue() != null){
					apiEntry.getValue().blockName = cacheBlockName;
					// Keys are lowercased for case-insensitive lookup, so "MTOP.Foo.Get1.0" is
					// stored as "mtop.foo.get1.0".
					CacheConfigManager.getInstance().addApiCacheDoToGroup(apiEntry.getKey().toLowerCase(), apiEntry.getValue());
				}
			}
        }
	    TBSdkLog.d(TAG, "[updateRuntimeApiCache] update RuntimeApiCache with blockName="+cacheBlockName);
	}


	/**
	 * Builds a CacheBlockConfig from the block's name, size, compress, encrypt and removable
	 * flags. A null block or one with a blank name is ignored.
	 */
	public void setCacheBlockConfig(ApiCacheBlockDo apiCacheBlockDo){
		if(apiCacheBlockDo != null && !StringUtils.isBlank(apiCacheBlockDo.blockName)){
			if(apiCache == null){
				// Uses the SDKConfig context and save-file root current at the first call; later
				// changes to them are not picked up here.
				apiCache = new a_2(SDKConfig.getInstance().getGlobalContext(), SDKConfig.getInstance().getGlobalSaveFileRootDir());
			}
			CacheBlockConfig cacheBlockConfig  = new CacheBlockConfig(apiCacheBlockDo.blockName, apiCacheBlockDo.blockSize, apiCacheBlockDo.isCompress, apiCacheBlockDo.isEncrypt, apiCacheBlockDo.isRemovable);
			apiCache.a(cacheBlockConfig);
		}
	}

    public void saveApiCacheDetail(ApiCacheDetailDo apiCacheDetailDO) {

        // The store key comes from cacheBlock.blockName, so a detail without a cacheBlock is not
        // saved. It is reloaded at startup only when that name equals the config-center key for
        // the block.
        if (apiCacheDetailDO != null && apiCacheDetailDO.cacheBlock != null) {
            try {
                String cacheDetailStr = JSON.toJSONString(apiCacheDetailDO);
                ConfigStoreManager.getInstance().saveConfigItem(SDKConfig.getInstance().getGlobalContext(), "MtopConfigStore", "CACHE_CONFIG_STORE.", apiCacheDetailDO.cacheBlock.blockName, cacheDetailStr);
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "[saveApiCacheDetail]serialize and save ApiCacheDetailDo  error ---" + e.toString());
            }
        }
    }



}
