/*
 * Loads and refreshes SDK switch settings. At startup initConfigReceiverAndLoadLocalConfig loads
 * dispatch and cache config and registers two broadcast receivers. It then reads the security and
 * response-sign API lists from ConfigContainer and restores stored ApiConfig JSON for the current
 * environment. Later switch broadcasts reach SwitchConfigReceiver, which calls the update methods
 * on a pool thread; they write into the sets and map obtained from SwitchConfig.
 * updateAndStoreApiConfig puts a config into SwitchConfig at once and stores it asynchronously
 * under a prefix that includes the app version, so configs saved under another app version are not
 * loaded back.
 */
package mtopsdk.mtop.config;

import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.wswitch.business.ConfigContainer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.common.util.ConfigStoreManager;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.antiattack.CheckCodeValidateReceiver;
import mtopsdk.mtop.cache.config.CacheConfigManager;
import mtopsdk.mtop.dispatch.DispatchConfigManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * Function switch configuration manager
 */
public class SwitchConfigManager {

	/**
	 * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
	 * built instance.
	 */
	private static volatile SwitchConfigManager instance = null;

	private final String TAG = "mtopsdk.SwitchConfigManager";

	/**
	 * Replaced by a new receiver on each successful registerSwitchConfigReceiver call; stays null
	 * if registration stops early.
	 */
	private static SwitchConfigReceiver switchConfigReceiver = null;

	private static CheckCodeValidateReceiver checkCodeValidateReceiver = null;

	private SwitchConfigManager() {
	}

	/**
	 * storePrefixName: API_CONFIG_STORE.$(version).
	 */
	final String getApiConfigStorePrefixName() {
		// With app version "1.2" the prefix is "API_CONFIG_STORE.1.2."; with a blank version it is
		// just "API_CONFIG_STORE.".
		StringBuilder storePrefixName = new StringBuilder("API_CONFIG_STORE.");
		if(StringUtils.isNotBlank(SDKConfig.getInstance().getGlobalAppVersion())) {
			storePrefixName.append(SDKConfig.getInstance().getGlobalAppVersion()).append(".");
		}
		return storePrefixName.toString();
	}
	/**
	 * get SwitchConfigManager instance.
	 */
	public static SwitchConfigManager getInstance() {
		// The unsynchronized check skips locking once the instance exists; the second check inside
		// the lock stops two threads from both creating one.
		if (instance == null) {
			synchronized (SwitchConfigManager.class) {
				if (instance == null) {
					instance = new SwitchConfigManager();
				}
			}
		}
		return instance;
	}


	/**
	 * Init switch setting.
	 */
	private void initLoaclSwitchSetting() {
		// Reads the include/exclude security lists first, then rebuilds the response-sign set from
		// ConfigContainer values.
		this.updateSecurityAppKeyApiList();
		this.updateValidateRespSignApiList();

		TBSdkLog.d(TAG, "initLoaclSwitchSetting succeed.");
	}

	/**
	 * use local config service to set local apiconfig
	 */
	private void initLocalApiConfigSetting() {
		// Entry keys are used unchanged as SwitchConfig keys, matching the apiKey passed to
		// saveConfigItem in updateAndStoreApiConfig.
		Map<String, String> apiConfigStrMap = ConfigStoreManager.getInstance()
				.getAllConfigItemsByPrefix(SDKConfig.getInstance().getGlobalContext(),
						"MtopConfigStore", getApiConfigStorePrefixName());
		if (apiConfigStrMap != null && !apiConfigStrMap.isEmpty()) {
			EnvModeEnum curEnvMode = SDKConfig.getInstance().getGlobalEnvMode();
			ApiConfig apiConfig = null;
			//parse apiConfig from jsonStr
			for (Map.Entry<String, String> item : apiConfigStrMap.entrySet()) {
				try {
					apiConfig = JSON.parseObject(item.getValue(), ApiConfig.class);
					// Configs saved for another environment are skipped here but left in the
					// store.
					if(apiConfig != null && curEnvMode == apiConfig.envMode) {//check apiConfig envMode
						SwitchConfig.getInstance().setApiConfig(item.getKey(), apiConfig);
					}
				} catch (Exception e) {
					TBSdkLog.e(TAG, "[initLocalApiConfigSetting] parse apiConfigStr from localStore error."+ "---" +
						e.toString());
				}
			}
			TBSdkLog.d(TAG, "[initLocalApiConfigSetting]load  apiconfigs from localStore succeed.");
		}
	}


	/**
	 * Register anti-attack checkCode validate receiver.
	 */
	private void registerAntiAttackCheckCodeValidateReceiver() {
		try {
			Context globalContext = SDKConfig.getInstance().getGlobalContext();
			// Without a context no receiver is registered and checkCodeValidateReceiver keeps its
			// previous value.
			if (globalContext == null) {
				TBSdkLog.e(TAG, "[registerAntiAttackCheckCodeReceiver] Context is null");
				return;
			}
			String actionName = "mtopsdk.mtop.antiattack.checkcode.validate.broadcast_action";
			IntentFilter receiverFilter = new IntentFilter(actionName);
			checkCodeValidateReceiver = new CheckCodeValidateReceiver();
			globalContext.registerReceiver(checkCodeValidateReceiver, receiverFilter);
			TBSdkLog.d(TAG, "registerAntiAttackCheckCodeReceiver succeed.actionName=" + actionName);
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "registerAntiAttackCheckCodeReceiver failed --- " + e.toString());
		}
	}

	/**
	 * Register SwitchConfig receiver
	 */
	private void registerSwitchConfigReceiver() {

		try {
			//register Config container mapping
			ConfigContainer.getInstance().addIntentActionNameMapping(new String[]{"mtopsdk_android_switch"});

			// The action mapping is added before this check, so ConfigContainer holds it even when
			// no receiver can be registered.
			Context globalContext = SDKConfig.getInstance().getGlobalContext();
			if (globalContext == null) {
				TBSdkLog.e(TAG, "[registerSwitchConfigReceiver] Context is null");
				return;
			}

			// Resolves the action name from the mapping added above; if it is blank nothing is
			// registered and remote switch changes are not received.
			String actionName = ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch");
			if (StringUtils.isBlank(actionName)) {
				TBSdkLog.e(TAG, "[registerSwitchConfigReceiver] actionName is blank");
				return;
			}
			IntentFilter receiverFilter = new IntentFilter(actionName);
			switchConfigReceiver = new SwitchConfigReceiver();
			globalContext.registerReceiver(switchConfigReceiver, receiverFilter);
			TBSdkLog.d(TAG, "registerSwitchConfigReceiver succeed.actionName=" + actionName);

		} catch (Throwable e) {
			TBSdkLog.e(TAG, "registerSwitchConfigReceiver failed ---" + e.toString());
		}
	}


	/**
	 * init dispatch Config.
	 */
	public void initConfigReceiverAndLoadLocalConfig() {

		//init Mtop dispatchConfig
		DispatchConfigManager.loadDispatchConfig();

		//init Mtop cache config
		CacheConfigManager.getInstance().initCacheConfigReceiverRegister();

		// Both registrations log and return on failure, so the local settings below are still
		// loaded.
		this.registerSwitchConfigReceiver();


		this.registerAntiAttackCheckCodeValidateReceiver();


		//init Mtop LocalCache setting
		CacheConfigManager.getInstance().initLoaclCacheSetting();


		//init Mtop switch setting
		this.initLoaclSwitchSetting();

		//use local config service to set local apiconfig
		this.initLocalApiConfigSetting();
	}


	/**
	 * Stores the config even when its envMode differs from the global one; only the in-memory
	 * SwitchConfig update depends on the match, and initLocalApiConfigSetting filters by
	 * environment on the next load.
	 */
	public void updateAndStoreApiConfig(ApiConfig apiConfig) {
		if (apiConfig == null || apiConfig.configVersion == null) {
			return;
		}
		final String apiKey = StringUtils.concatStr2LowerCase(apiConfig.apiName, apiConfig.apiVersion);
		if (StringUtils.isBlank(apiKey)) {
			return;
		}
		// step1: set runtimeCache
		if (SDKConfig.getInstance().getGlobalEnvMode() == apiConfig.envMode) {
			SwitchConfig.getInstance().setApiConfig(apiKey, apiConfig);
			if(TBSdkLog.isPrintLog()) {
				TBSdkLog.d(TAG, "[updataAndStoreApiConfig]updata runtime apiconfig,apiKey=" + apiKey + ",apiconfig=" + apiConfig.toString());
			}
		}

		// A final local lets the anonymous Runnable capture the config.
		final ApiConfig config = apiConfig;
		//step2 : serialize apiconfig and store in local
		Runnable serializatonAndStore = new Runnable() {
			@Override
			public void run() {
				try {
					String apiConfigStr = JSON.toJSONString(config);
					if (StringUtils.isNotBlank(apiConfigStr)) {
						// The prefix is computed when the task runs on the pool thread, so it uses
						// the app version current at that moment.
						ConfigStoreManager.getInstance().saveConfigItem(SDKConfig.getInstance().getGlobalContext(), "MtopConfigStore", getApiConfigStorePrefixName(),
								apiKey, apiConfigStr);
						if(TBSdkLog.isPrintLog()){
							TBSdkLog.d(TAG, "[updataAndStoreApiConfig]store apiconfig succeed,apiKey=" + apiKey + ",apiConfigJson=" + apiConfigStr);
						}
					}

				} catch (Exception e) {
					TBSdkLog.e(TAG, "[updataAndStoreApiConfig] serialize and store apiConfig error --- " + e.toString());
				}

			}
		};
		// Returns before the store completes; a serialization or storage failure is only logged.
		MtopSDKThreadPoolExecutorFactory.submit(serializatonAndStore);

	}

	/**
	 * Update the individual API lock interval config
	 * <p>
	 * key:api，value:limit interval，example: {"mtop.common.getTimestamp":1000,"com.taobao.client.sys.time":2000}
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void updateIndividualApiLockIntervalMap() {
		TBSdkLog.d(TAG, "updateIndividualApiLockIntervalMap called");

		String intervalStr = ConfigContainer.getInstance().getConfig(SDKConfig.getInstance().getGlobalAppKey(),
				"mtopsdk_android_switch", "individualApiLockInterval", "");

		// The map is cleared before parsing, so a blank or unparsable config leaves it empty
		// rather than keeping old intervals.
		Map<String, Long> interMap = SwitchConfig.getInstance().getIndividualApiLockIntervalMap();
		//clear
		if(!interMap.isEmpty()) {
			interMap.clear();
		}

		if (!StringUtils.isBlank(intervalStr)) {
			try {
				Map<String, Long> parseIntervalMap = JSON.parseObject(intervalStr, new TypeReference<Map<String, Long>>(){});
				if(parseIntervalMap != null) {
					for(Map.Entry entry : parseIntervalMap.entrySet()) {
						if(StringUtils.isNotBlank((String)entry.getKey())) {
							// Keys are lowercased and blank keys dropped, e.g. {"Mtop.A":1000}
							// becomes "mtop.a" -> 1000.
							interMap.put(((String)entry.getKey()).toLowerCase(), (Long) entry.getValue());
						}
					}
				}

			} catch (Throwable e) {
				TBSdkLog.e(TAG, "[updateIndividualApiLockIntervalMap] deSerialize intervalStr error.---" + e.toString());
			}

			// Logged whenever the string was not blank, even if parsing failed above.
			TBSdkLog.d(TAG, "[updateIndividualApiLockIntervalMap]parse and update individual ApiLock Interval Map succeed");
		}

	}

	/**
	 * Update high security appKey API list, which are api need safe checkCode:appKey!
	 * <p>
	 * includeApiList:["mtop.common.getTimestamp","com.taobao.client.sys.time","com.taobao.client.sys.invalidSession"]
	 * excludeApiList:["mtop.common.getTimestamp","com.taobao.client.sys.time","com.taobao.client.sys.invalidSession"]
	 */
	public void updateSecurityAppKeyApiList() {
		// Unlike the other updates this set is never cleared: includes add and excludes remove, so
		// entries persist across updates. Excludes run after includes, so include ["A","B"] with
		// exclude ["b"] leaves {"a"}. Each list has its own try, so a bad include list does not
		// stop the exclude step.
		TBSdkLog.d(TAG, "updateSecurityAppKeyApiList called");
		// includeApiList
		String includeListStr = ConfigContainer.getInstance().getConfig(SDKConfig.getInstance().getGlobalAppKey(),
				"mtopsdk_android_switch", "includeApiList", "");
		if (StringUtils.isNotBlank(includeListStr)) {
			try {
				List<String> includeList = JSON.parseArray(includeListStr, String.class);
				if (includeList != null && !includeList.isEmpty()) {
					for (String item : includeList) {
						if (item != null) {
							SwitchConfig.getInstance().getSecurityApiSets().add(item.toLowerCase());
						}
					}
					TBSdkLog.d(TAG, "parse and include security appkey apiList succeed");
				}

			} catch (Throwable e) {
				TBSdkLog.e(TAG, "[updataSecurityAppKeyApiList]parse and include security appkey apiList error ---" + e.toString());
			}
		}

		//excludeApiList
		String excludeListStr = ConfigContainer.getInstance().getConfig(SDKConfig.getInstance().getGlobalAppKey(),
				"mtopsdk_android_switch", "excludeApiList", "");

		if (StringUtils.isNotBlank(excludeListStr)) {
			try {
				List<String> excludeList = JSON.parseArray(excludeListStr, String.class);
				if (excludeList != null && !excludeList.isEmpty()) {
					for (String item : excludeList) {
						if (item != null) {
							SwitchConfig.getInstance().getSecurityApiSets().remove(item.toLowerCase());
						}
					}
					TBSdkLog.d(TAG, "parse and exclude security appkey apiList succeed");
				}
			} catch (Throwable e) {
				TBSdkLog.e(TAG, "[updataSecurityAppKeyApiList]parse and exclude security appkey apiList error ---" + e.toString());
			}
		}

	}

	/**
	 * Update the validate response sign switch config
	 * example:["mtop.common.getTimestamp","com.taobao.client.sys.time","com.taobao.client.sys.invalidSession"]
	 */
	public void updateValidateRespSignApiList() {
		TBSdkLog.d(TAG, "updateValidateRespSignApiList called");
		// One try covers reading, clearing and parsing; a parse failure after the clear leaves the
		// set empty or partly filled.
		try {
			String validateRespSignListStr = ConfigContainer.getInstance().getConfig(SDKConfig.getInstance().getGlobalAppKey(),
					"mtopsdk_android_switch", "validateRespSignApiList", "");
			Set<String> validateRespSignSet = SwitchConfig.getInstance().getValidateRespSignApiSets();
			//clear
			if(!validateRespSignSet.isEmpty()) {
				// Clearing first means a blank config string empties the set.
				validateRespSignSet.clear();
			}
			if (!StringUtils.isBlank(validateRespSignListStr)) {
				List<String> parseList = JSON.parseArray(validateRespSignListStr, String.class);
				if(parseList != null && !parseList.isEmpty()) {
					for (String item : parseList) {
						if (item != null) {
							validateRespSignSet.add(item.toLowerCase());
						}
					}
					TBSdkLog.d(TAG, "[updateValidateRespSignApiList]parse and update validate response sign apiList succeed");
				}
			}
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "[updateValidateRespSignApiList]parse and update validate response sign apiList error ---" + e.toString());
		}
	}

}
