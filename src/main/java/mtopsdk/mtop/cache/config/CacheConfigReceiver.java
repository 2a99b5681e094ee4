/*
 * Reacts to the config-center broadcast for the API cache block group by refreshing blocks on a
 * pool thread. Each block from the config center is compared with the runtime copy held by
 * CacheConfigManager, and the detail JSON is downloaded for blocks that are new or newer. The
 * detail is then pushed into CacheConfigManager as block setup, runtime maps and local store.
 * CacheConfigManager.registerCacheConfigReceiver registers this receiver.
 */
package mtopsdk.mtop.cache.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anetwork.channel.entity.h;
import anetwork.channel.http.b;
import anetwork.channel.o;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;

import java.net.URL;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheDetailDo;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class CacheConfigReceiver extends BroadcastReceiver {
	private static final String TAG = "mtopsdk.CacheConfigReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			String actionName = intent.getAction();
			// The action is matched, ignoring case, against the action the container resolves for
			// the group at the moment of receipt.
			if(!StringUtils.isBlank(actionName) && actionName.equalsIgnoreCase(ConfigContainer.getInstance().getIntentActionName("mtopsdk_apicache_blockinfo"))){
		        // The extra's name is the package name plus ".type"; here it is only logged and
		        // passed along.
		        String type = intent.getStringExtra(context.getPackageName() + ".type");
				TBSdkLog.i(TAG, "[onReceive]  received cacheconfig broadcast. actionName="+actionName+", type="+type);
				parseCacheConfigBroadcast(type);
			}
		}
	}
	
	private void parseCacheConfigBroadcast(final String type){
        // The refresh does network I/O, so it runs on the pool rather than on the thread that
        // delivers the broadcast.
        MtopSDKThreadPoolExecutorFactory.submit(new Runnable() {
            public void run() {
				updateApiCacheDetail();
            }
        });
		TBSdkLog.d(TAG, "submit parse CacheConfig task to ThreadPool");
	}
	
	final void updateApiCacheDetail(){
		Map<String, ApiCacheBlockConfig>  apiCacheBlockConfigMap = CacheConfigManager.getInstance().queryCacheBlockConfigFromConfigCenter();	
		if(apiCacheBlockConfigMap == null || apiCacheBlockConfigMap.isEmpty()){
			TBSdkLog.d(TAG, "[updateApiCacheDetail]apiCacheBlockConfigMap queryed from ConfigCenter is blank");
			return;
		}
		CacheConfigManager cacheConfigManager = CacheConfigManager.getInstance();
		for(Map.Entry<String, ApiCacheBlockConfig> entry : apiCacheBlockConfigMap.entrySet()){
			String blockName = entry.getKey();
			ApiCacheBlockConfig newApiCacheBlockConfig = entry.getValue();
			ApiCacheBlockConfig oldApiCacheBlockConfig = cacheConfigManager.getApiCacheBlockConfigByBlockName(blockName);
			// A block is fetched only if no runtime config exists or the stored v is smaller. For
			// example, old v 3 and new v 5 triggers a fetch, while equal values skip the block.
			if(oldApiCacheBlockConfig == null || oldApiCacheBlockConfig.v < newApiCacheBlockConfig.v){
				ApiCacheDetailDo newApiCacheDetailDo = getApiCacheDetailFromCDN(entry.getValue().url);
				// A failed download leaves the old runtime config in place, so the same v
				// comparison retries the block on a later broadcast.
				if(newApiCacheDetailDo == null) {
					continue;
				}
		        cacheConfigManager.setCacheBlockConfig(newApiCacheDetailDo.cacheBlock);
		        // This stores the new block config, so the next comparison for this block uses the
		        // new v.
		        cacheConfigManager.updateRuntimeApiCache(blockName, newApiCacheDetailDo, newApiCacheBlockConfig);
		        cacheConfigManager.saveApiCacheDetail(newApiCacheDetailDo);
			}
		}
	}


    /**
     * Returns null for a blank address, a malformed URL, a non-200 status, an empty body, or a
     * decode or parse error.
     */
    private ApiCacheDetailDo getApiCacheDetailFromCDN(String cdnAddress) {
        ApiCacheDetailDo apiCacheDetailDo = null;
        if(StringUtils.isBlank(cdnAddress)){
            TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] invalid cdn url");
            return apiCacheDetailDo;
        }
        URL cdnURL = null;
        try {
            // An address that starts with neither protocol string, such as host/path, gets the
            // HTTP protocol string prepended.
            if(!cdnAddress.startsWith(ProtocolEnum.HTTP.getProtocol()) && !cdnAddress.startsWith(ProtocolEnum.HTTPSECURE.getProtocol())){
                cdnURL = new URL(ProtocolEnum.HTTP.getProtocol() + cdnAddress);
            }else{
                cdnURL = new URL(cdnAddress);
            }
        }catch(Exception e){
            TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] generate URL address error.---" + e.toString());
            return apiCacheDetailDo;
        }
        b httpConnection  =  new b(SDKConfig.getInstance().getGlobalContext());
        h request = new h(cdnURL);
        // The request runs synchronously on the pool thread. The response is accepted only with
        // status 200 and a non-null body.
        o httpResponse = httpConnection.a(request, null);
        if(httpResponse != null && httpResponse.getStatusCode() == 200 && httpResponse.getBytedata() != null){
            String apiCacheDetailJson;
            try {
                // The body is decoded as UTF-8 before being parsed as JSON.
                apiCacheDetailJson = new String(httpResponse.getBytedata(), "utf-8");
                apiCacheDetailDo = JSON.parseObject(apiCacheDetailJson, ApiCacheDetailDo.class);
            } catch (Throwable e){
                TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN]parse apiCacheDetailDo json from cdn error ---" + e.toString());
                apiCacheDetailDo = null;
            }
        }else{
            TBSdkLog.e(TAG, "[getApiCacheDetailDoFromCDN] get apiCacheDetailDo  from cdn failed.");
            apiCacheDetailDo = null;
        }
        return apiCacheDetailDo;
    }


}
