/*
 * Handles the reply to the group sync request. onFinished first dequeues the requested group names
 * through ConfigStatusUtil. On success it converts the response and turns each returned config
 * file into a ValidConfig, downloading the content from its refer when one is set. It then passes
 * the results to configsUpdate, which applies the changed configs to the runtime and saves them to
 * disk with refreshed cached entries for the other requested groups. On an error reply it records
 * the failure and, for an unregistered token, requests a new token while the carried loopTime
 * stays below 2.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ConfigMtopResponse;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.util.CdnResourceUtil;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.UserTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * listener to handle init request 's response.
 *
 */
class ConfigDetailRequestListener extends DefaultMtopCallback{
	
	private String[] requestGroupNames;
	
	private int loopTime = 0;
	private String appVersion = "";
	
	public ConfigDetailRequestListener(){}
	
	public ConfigDetailRequestListener(String[] requestGroupNames,int loopTime, String appVersion){
		this.requestGroupNames = requestGroupNames;
		this.loopTime = loopTime;
		this.appVersion = appVersion;
	}
	
	/**
	 * Does nothing when requestGroupNames is null or empty. ConfigContainer.getNeedUpdateConfigs
	 * returns the entries to apply, with null treated as none. Those are pushed to the runtime,
	 * and every requested group outside them that has a cached config joins them, so one
	 * saveConfigs2disk call writes both sets.
	 */
	private void configsUpdate(Map<String, ValidConfig> currentRequestDatas){
		if(requestGroupNames != null && requestGroupNames.length > 0){
			Map<String, ValidConfig> updateWithTimerConfig = ConfigContainer.getInstance().getNeedUpdateConfigs(currentRequestDatas);
			updateWithTimerConfig = (updateWithTimerConfig == null ? 
					new HashMap<String, ValidConfig>() : updateWithTimerConfig);

			if(!updateWithTimerConfig.isEmpty())
				ConfigContainer.getInstance().updateRuntimeConfigs(updateWithTimerConfig);
			
			Map<String, ValidConfig> configNeedSave = new HashMap<String, ValidConfig>();
			
			configNeedSave.putAll(updateWithTimerConfig);
			
			// requested groups without new data keep their cached config with a refreshed update time
			long curTime = System.currentTimeMillis();
			for(String gName : requestGroupNames){
				if(StringUtils.isBlank(gName)){
					continue;
				}
				
				String configNameKey = EntityHelper.getConfigNameKey(null, gName);
				if(StringUtils.isBlank(configNameKey)){
					continue;
				}
				
				// Groups already being saved with new data keep that data.
				if(configNeedSave.get(configNameKey) != null){
					continue;
				}
				
				ValidConfig tempCache = ConfigContainer.getInstance().getValidConfigByGroupName(gName);
				if(tempCache != null){
					// Refreshing lastUpdateTime records that the group was checked even though the
					// server sent nothing new for it.
					tempCache.setLastUpdateTime(curTime);
					configNeedSave.put(configNameKey, tempCache);
				}
			}
			
			ConfigContainer.getInstance().saveConfigs2disk(configNeedSave);
		}
	}
	
	/**
	 * Returns null for a null file and whenever content cannot be obtained or parsed. Inline data
	 * is used when refer is empty; otherwise the content is fetched synchronously from refer.
	 * Download failure, parse failure and success each trigger doReceipt with
	 * CDN_FILE_DOWNLOAD_FAILED, CDN_FILE_PARSE_FAILED or null respectively.
	 */
	private ValidConfig getConfigByConfigFile(ConfigFile cfgFile){
		ValidConfig validConfig = null;
		if(cfgFile != null){
			validConfig = new ValidConfig(cfgFile.getId(), cfgFile.getName(), null,
					cfgFile.getRefer(), cfgFile.getVersion(),cfgFile.getStatus());
			validConfig.setSyncPeriod(cfgFile.getSyncPeriod());
			try{
				String refer = cfgFile.getRefer();
				String content = null;
				
				if(StringUtils.isEmpty(refer)){
					content = cfgFile.getData();
				}else{
					LogUtil.Logd("ConfigContainer", "get content from cdn:cfgName:" + cfgFile.getName() + ";refer:" + refer);						
					content = CdnResourceUtil.syncCdnResource(refer,"SyncReferFromCdn");
					if(content == null){
						ConfigReceiptRequest.doReceipt(cfgFile, "CDN_FILE_DOWNLOAD_FAILED");
						return null;
					}
				}
				
				if(EntityHelper.isDefaultDecryptionNeeded(cfgFile.getStatus())){
					LogUtil.Logd("ConfigContainer", "invoke security to decryption");
				}
				
				Map<String, ValidConfigUnit> keyValue = EntityHelper.getConfigKeyValueDetailByJson(content);
				
				if(keyValue == null){
					ConfigReceiptRequest.doReceipt(cfgFile, "CDN_FILE_PARSE_FAILED");
					return null;
				}
				
				validConfig.setKcfgWithTimerMap(keyValue);
				ConfigReceiptRequest.doReceipt(cfgFile, null);
			}catch(Exception e){
				LogUtil.Loge("ConfigContainer", "getConfigByConfigFile failed,cfgName:" + cfgFile.getName(), e);
				return null;
			}	
		}
		return validConfig;
	}
	
	@Override
	public void onFinished(MtopFinishEvent event, Object context) {
		super.onFinished(event, context);
		if(event == null || event.getMtopResponse() == null){
			LogUtil.Loge("ConfigContainer", "invalid MtopFinishEvent or MtopResponse ");
			return;
		}
		
		MtopResponse nativeResponse = event.getMtopResponse();
		ConfigMtopResponse responseObj = null;
		
        LogUtil.Logd("ConfigContainer", "init config action on data arrive");
        
        // Dequeueing comes before the response is inspected, so the names are released whether the
        // reply succeeds, fails or throws during conversion.
        ConfigStatusUtil.dequeue(null, requestGroupNames,null);
		
		if(nativeResponse == null){
			LogUtil.Loge("ConfigContainer", "init config request result is null!");	
		}else if(nativeResponse.isApiSuccess()){
			try {
				responseObj = (ConfigMtopResponse) MtopConvert.mtopResponseToOutputDO(nativeResponse, ConfigMtopResponse.class);
				String content =EntityHelper.getMtopResultDetail(responseObj);
				Map<String, ValidConfig> currentRequestDatas = new HashMap<String, ValidConfig>();
				
				// An empty result still runs configsUpdate, which then only refreshes and resaves
				// the cached groups.
				if(StringUtils.isEmpty(content)){
					configsUpdate(currentRequestDatas);
				}else{
					LogUtil.Logd("ConfigContainer", "mtop result content:" + content);
					List<ConfigFile> configFiles = EntityHelper.result2CfgFileList(content);
					if(configFiles != null && !configFiles.isEmpty()){
						for(ConfigFile cfgFile : configFiles){						
							
							ValidConfig validConfig = getConfigByConfigFile(cfgFile);
							
							if(validConfig != null){
								// Configs whose name key comes out empty are left out of the
								// update.
								String configNameKey = EntityHelper.getConfigNameKey(null, validConfig.getConfigName());
								if(!StringUtils.isEmpty(configNameKey)){
									currentRequestDatas.put(configNameKey,validConfig);
									UserTrackUtil.commitSuccess("SynconfigUpdateConfig", validConfig.getConfigUniqueKey());
								}
							}						
						}
						configsUpdate(currentRequestDatas);
					}else{
						configsUpdate(currentRequestDatas);
					}
				}
			} catch (Exception e) {
				// Conversion or processing errors are only logged; the group names were already
				// dequeued above.
				LogUtil.Loge("ConfigContainer", e.getMessage());
			}
		}else{
			String retError = nativeResponse.getRetCode()+"::"+nativeResponse.getRetMsg();
			UserTrackUtil.commitFail("SyncConfigsFromApi", retError, null);
			String retCode = nativeResponse.getRetCode();
			String errMsg;
			// The carried count is incremented here. Starting from 0, the first failure reaches 1
			// and requests a new token with loopTime 1. A failure arriving with loopTime 1 reaches
			// 2 and returns without logging errMsg.
			if("MC_BIZ_UNREGISTER".equalsIgnoreCase(retCode)){
				errMsg =  "init config request fail,detail：" + "configToken is unregistered or has missed!";
				loopTime++;
				if(loopTime < 2){
					LogUtil.Loge("ConfigContainer", "synConfigTokenRequest retry,loopTime:" + loopTime);
					ConfigTokenRequest.synConfigTokenRequest(requestGroupNames,loopTime, appVersion);
				}else{
					return;
				}
			}else if("MC_BIZ_NORESULTS".equalsIgnoreCase(retCode)){
				errMsg =  "init config request fail,detail：" + "there is no available result matched on server side!";
			}else if("MC_BIZ_EXCEPTION".equalsIgnoreCase(retCode)){
				errMsg =  "init config request fail,detail：" + "there is something exception on server!";
			}else{
				errMsg =  "init config request fail,detail：" + "unKnown error occured on server!";
			}
			LogUtil.Loge("ConfigContainer",  errMsg + "; retError:" + retError);
		}
		
	}

}
