/*
 * Builds and sends the request that syncs the named config groups with the server. syncByDefault
 * skips empty names and names for which ConfigStatusUtil.enqueueIfAbsent returns true, pairs each
 * remaining name with the id and version of its cached config, and serializes the set to JSON.
 * doSyncAction wraps that JSON with the config token, receipt info and any app version, then sends
 * it asynchronously as a POST. The reply goes to a ConfigDetailRequestListener carrying the same
 * group names, retry count and app version.
 */
package com.taobao.wswitch.net.request;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigDetailInputDO;
import com.taobao.wswitch.model.ConfigGroup;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * init request to sync configs with server side.
 */
public class ConfigDetaiInitRequest {
	private final String[] requestGroupNames;
	private final String configToken;
	private int loopTime = 0;
	private String appVersion = "";

	public ConfigDetaiInitRequest(String[] requestGroupNames,String configToken,int loopTime, String appVersion) {
		this.requestGroupNames = requestGroupNames;
		this.configToken = configToken;
		this.loopTime = loopTime;
		this.appVersion = appVersion;
	}
	
	private void doSyncAction(String gNamesJson){
		ConfigDetailInputDO cdido = new ConfigDetailInputDO(gNamesJson,configToken);
		
		cdido.setReceipt(ReceiptUtil.getAndClearReceiptInfoListInJson());
		
		if(!StringUtils.isBlank(appVersion))
			cdido.setAppVersion(appVersion);
		
		// The listener gets the same loopTime and appVersion so that an unregistered-token reply
		// can retry with them.
		ConfigDetailRequestListener ll = new ConfigDetailRequestListener(requestGroupNames,loopTime, appVersion);
		
		Mtop.instance(ConfigContainer.getInstance().mGlobalContext)
			.build(cdido, null)
			.addListener(ll)
			.reqMethod(MethodEnum.POST)
			.setBizId(4097)
			.asyncRequest();
		LogUtil.Logw("ConfigContainer", "ConfigDetaiInitRequest.doSyncAction,appVersion:" + appVersion + ",gNames:" + gNamesJson);
	}
	
	/**
	 * A group with no cached config is sent with only its name, leaving id and version unset.
	 */
	private ConfigGroup initRequestConfigGroups(String gName){
		ConfigGroup configGroup = new ConfigGroup();
		configGroup.setName(gName);
		Config cache_cfgFile = ConfigContainer.getInstance().getConfigByGroupName(gName);
		if(cache_cfgFile != null){
			configGroup.setId(cache_cfgFile.getId());
			configGroup.setVersion(cache_cfgFile.getVersion()+"");	
		}
		return configGroup;
	}
	
	public synchronized void syncByDefault() {
		if(requestGroupNames != null && requestGroupNames.length > 0){
			try {
				Set<ConfigGroup> groups = new HashSet<ConfigGroup>();
				
				for(String gName : requestGroupNames){
					if(StringUtils.isEmpty(gName))
						continue;
					else{
						if (ConfigStatusUtil.enqueueIfAbsent(null, gName, null)) {
							continue;
						}
					}
					
					ConfigGroup cg = initRequestConfigGroups(gName);
					if(cg != null){
						groups.add(cg);
					}
				}
				
				// When every name was skipped, no request is sent at all.
				if(groups.size() > 0){
					String gNamesJson = JSON.toJSONString(groups);					
					doSyncAction(gNamesJson);
				}
			} catch (Throwable e) {
				// Any failure, including JSON serialization, is logged here instead of being
				// passed to the caller.
				LogUtil.Loge("ConfigContainer", "syncByDefault failed",e);
			}
		}
	}
}
