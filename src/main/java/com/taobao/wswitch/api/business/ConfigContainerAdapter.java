/*
 * Gives callers a single Observable entry point to a config-center service that is obtained
 * asynchronously, so config reads never block and never throw. Supplying a Context through
 * init(Context) submits one lookup task to a single-thread executor, and the result is published
 * in the volatile static field. Until that service exists, each accessor just starts another
 * lookup attempt and returns its default, null or empty result. Group names given to init(appKey,
 * ...) before the service is ready wait in a bounded static queue and are sent along with the next
 * init call that finds the service. A broadcast receiver registered for the app's action name
 * calls notifyRegisteredObservers, so observers hear of config changes.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.service.Services;
import com.taobao.wswitch.api.model.Config;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.api.util.LogUtil;
import com.taobao.wswitch.api.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ConfigContainerAdapter extends Observable {

	/**
	 * Key under which SERVICE_INIT_LOCK holds a marker while a lookup is pending or after it has
	 * succeeded.
	 */
	private static final String SERVICE_INIT_LOCK_KEY = "configCenterService";
	//等待初始化的分组名数量容量
	private static final int WAITE_INIT_GROUP_NAMES_CAPACITY = 1000;
	//等待初始化的分组名
	private final static BlockingQueue<String> WAITE_INIT_GROUP_NAMES = new LinkedBlockingQueue<String>(WAITE_INIT_GROUP_NAMES_CAPACITY);
	//保证服务只初始化一次
	final static ConcurrentHashMap<String, Object> SERVICE_INIT_LOCK = new ConcurrentHashMap<String, Object>(1);
	
	/**
	 * Volatile so that the value written by the executor thread is seen by callers on other
	 * threads; null means the service is not yet available, and each accessor except
	 * reportLocalConfig checks it.
	 */
	static volatile IConfigCenterService configCenterService;
	
	/**
	 * Static and set by init(Context); lookups and receiver registration do nothing while it is
	 * null.
	 */
	static Context context;

	private static ConfigContainerAdapter instance = new ConfigContainerAdapter();

	private String defaultIActionName = null;

	private String registeredIActionName = null;
	
	/**
	 * A single worker thread, so lookup tasks run one after another.
	 */
	ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1, new ServiceThreadFactory(this));
	
	/**
	 * Caches the action name for the first non-blank appKey, while blank keys bypass the cache.
	 * Example: calls with "k1" and then "k2" both return the name ending in "_k1", because the
	 * cache is already filled.
	 */
	private String getDefaultIActionName(String appKey) {
		if (StringUtils.isBlank(appKey)) {
			return getIActionNameByAppKey(appKey);
		}
		if (StringUtils.isBlank(defaultIActionName)) {
			defaultIActionName = getIActionNameByAppKey(appKey);
		}
		return defaultIActionName;
	}

	private static String getIActionNameByAppKey(String appKey) {
		// A blank appKey gives the base action; otherwise "_" and the key are appended, e.g. "abc"
		// gives the name ending in "notify_abc".
		return StringUtils.isBlank(appKey) ? "com.taobao.taobao.config.update.notify" : "com.taobao.taobao.config.update.notify_"+appKey;
	}
	
	public static synchronized ConfigContainerAdapter getInstance() {
		if (null == instance) {
			instance = new ConfigContainerAdapter();
		}
		return instance;
	}
	
	
	/**
	 * 服务的最小初始化化条件
	 */
	private void init() {
		initService(context);
	}

	/**
	 * 初始化配置服务
	 * 
	 * @param con
	 */
	private void initService(Context con) {
		// Returns early when there is no Context, when the service already exists, or when
		// putIfAbsent finds a marker, meaning a lookup is pending or done.
		if (con == null || configCenterService != null || SERVICE_INIT_LOCK.putIfAbsent(SERVICE_INIT_LOCK_KEY, new Object()) != null) {
			return;
		}
		EXECUTOR_SERVICE.submit(new Runnable() {
			@Override
			public void run() {
				try {
					configCenterService = Services.a(context, IConfigCenterService.class);
				} catch (Throwable e) {
					LogUtil.Loge("ConfigContainer", "ConfigContainerAdapter init service failed" + e.getMessage());
				}finally{
					// The marker is removed only when the lookup left the service null, so a later
					// accessor call can try again.
					if (configCenterService == null) {
						SERVICE_INIT_LOCK.remove(SERVICE_INIT_LOCK_KEY);
					}
				}
			}
		});
	}

	/**
	 * 外部通知已注册的观察者配置内容有变更
	 */
	final void notifyRegisteredObservers() {
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers();
	}

	/**
	 * 注册系统默认的广播
	 */
	private synchronized void registerDefaultBoradcastReceiver(String appKey) {

		if (context == null) {
			return;
		}
		String iActionName = getDefaultIActionName(appKey);
		// Skipping an already registered action name keeps repeated init calls from stacking
		// receivers.
		if (iActionName.equals(registeredIActionName)) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		BroadcastReceiver receiver = new ConfigContainertDefaultReceiver(this, iActionName);
		intentFilter.addAction(iActionName);
		context.registerReceiver(receiver, intentFilter);
		registeredIActionName = iActionName;
	}

	/**
	 * 新增分组
	 * @param groupName
	 */
	public void addExtraGroup(String appKey, String groupName,boolean isRecommend) {
		// While the service is missing, the request itself is dropped and only a lookup is
		// started; the same pattern holds in the accessors below.
		if (configCenterService == null) {
			init();
		} else {
			try {
				configCenterService.addExtraGroup(appKey, groupName,isRecommend);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService addExtraGroup exception,appKey:"+appKey+",groupName" + groupName
						+ ",detail:" + e.getMessage());
			}
		}
	}
	
	/**
	 * 新增广播action的name
	 * @param groupNames
	 */
	public void addIntentActionGroupNames(String[] groupNames) {
		if (groupNames != null && groupNames.length > 0) {
			if (configCenterService == null) {
				init();
			} else {
				try {
					configCenterService.addIntentActionGroupNames(groupNames);
				} catch (Exception e) {
					LogUtil.Loge("ConfigContainer", "configCenterService addIntentActionGroupNames exception,groupNames:" + groupNames
							+ ",detail:" + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 获取配置
	 * @param groupName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	@Deprecated
	public String getConfig(String groupName, String key, String defaultValue) {
		String config = defaultValue;
		// defaultValue is returned unchanged when the service is missing or throws.
		if (configCenterService == null) {
			init();
		} else {
			try {
				config = configCenterService.getConfig(groupName, key, defaultValue);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,groupName:" + groupName + ",key:" + key
						+ ",detail:" + e.getMessage());
			}
		}
		return config;
	}
	
	/**
	 * 获取配置，灰度推荐
	 * @param groupName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getConfig(String appKey, String groupName, String key, String defaultValue) {
		String config = defaultValue;
		if (configCenterService == null) {
			init();
		} else {
			try {
				// Goes through getConfigRecommend, unlike the three-argument overload, which calls
				// getConfig.
				config = configCenterService.getConfigRecommend(appKey,groupName, key, defaultValue);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,appKey:"+appKey+",groupName" + groupName + ",key:" + key
						+ ",detail:" + e.getMessage());
			}
		}
		return config;
	}
	
	/**
	 * 获取配置内容
	 * 
	 * @param groupName
	 * @return
	 */
	public Config getConfigContent(String groupName) {
		// Stays null when the service is missing, the content is blank, or the JSON does not parse
		// into Config.
		Config configObj = null;
		String configContents = null;
		if (configCenterService == null) {
			init();
		} else {
			try {
				configContents = configCenterService.getConfigContent(groupName);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,groupName:" + groupName + ",detail:" + e.getMessage());
			}
			if (!StringUtils.isBlank(configContents)) {
				try {
					configObj = JSON.parseObject(configContents, Config.class);
				} catch (Exception e) {
					LogUtil.Loge("ConfigContainer", "JSON.parseObject exception,contents:" + configContents + ",detail:" + e.getMessage());
				}
			}
		}
		return configObj;
	}
	
	/**
	 * 获取配置内容，灰度推荐
	 * 
	 * @param groupName
	 * @return
	 */
	public Config getConfigContent(String appKey, String groupName) {
		Config configObj = null;
		String configContents = null;
		if (configCenterService == null) {
			init();
		} else {
			try {
				// Uses the recommend variant of the content lookup, keyed by appKey as well.
				configContents = configCenterService.getConfigContentRecommand(appKey,groupName);
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,appKey:"+appKey+",groupName:" + groupName + ",detail:" + e.getMessage());
			}
			if (!StringUtils.isBlank(configContents)) {
				try {
					configObj = JSON.parseObject(configContents, Config.class);
				} catch (Exception e) {
					LogUtil.Loge("ConfigContainer", "JSON.parseObject exception,contents:" + configContents + ",detail:" + e.getMessage());
				}
			}
		}
		return configObj;
	}
	
	/**
	 * 获取json的value是list的配置列表
	 * 
	 * @param groupName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public List<String> getConfigListByKey(String appKey,String groupName, String key, String defaultValue) {
		// Because this goes through getConfig, defaultValue is also parsed as JSON. Example:
		// "[\"a\",\"b\"]" gives [a, b], while a blank or unparseable string gives a new empty
		// ArrayList.
		String confString = getConfig(appKey,groupName, key, defaultValue);
		List<String> configList = null;
		if (StringUtils.isBlank(confString)) {
			configList = new ArrayList<String>();
		} else {

			try {
				configList = JSON.parseObject(confString, new TypeReference<List<String>>() {
				});
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "string value to list action fail! content:" + confString + ",detail:" + e.getMessage());
				configList = new ArrayList<String>();
			}
		}
		return configList;
	}
	
	/**
	 * 获取json的value是map的配置列表
	 * 
	 * @param groupName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public Map<String, String> getConfigMapByKey(String appKey, String groupName, String key, String defaultValue) {
		// Same approach as the list variant. Example: "{\"x\":\"1\"}" gives a map with x→1, while
		// a blank or unparseable string gives a new empty HashMap.
		String confString = getConfig(appKey, groupName, key, defaultValue);
		Map<String, String> configList = null;
		if (StringUtils.isBlank(confString)) {
			configList = new HashMap<String, String>();
		} else {
			try {
				configList = JSON.parseObject(confString, new TypeReference<Map<String, String>>() {
				});
			} catch (Exception e) {
				LogUtil.Loge("ConfigContainer", "string value to map action fail! content:" + confString + ",detail:" + e.getMessage());
				configList = new HashMap<String, String>();
			}
		}
		return configList;
	}
	

	/**
	 * 根据分组获取广播名
	 * @param groupName
	 * @return
	 */
	public String getIntentActionNameByGroupName(String groupName) {
		
		// Stays null for a blank group name, a missing service, or a service exception.
		String iActionName = null;
		if (!StringUtils.isBlank(groupName)) {
			if (configCenterService == null) {
				init();
			} else {
				try {
					iActionName = configCenterService.getIntentActionNameByGroupName(groupName);
				} catch (Exception e) {
					LogUtil.Loge("ConfigContainer", "configCenterService getIntentActionNameByGroupName exception,groupName:" + groupName
							+ ",detail:" + e.getMessage());
				}
			}
		}
		return iActionName;
	}
	
	
	/**
	 * 初始化配置中心
	 * 
	 * @param context
	 */
	public void init(Context context) {
		if (context != null) {
			// Assigns the static field shared by every instance, then starts the lookup.
			this.context = context;
			initService(this.context);
		}
	}
	

	
	/**
	 * 初始化配置中心必需的现场值参数
	 * 
	 * @param appKey
	 * @param deviceId
	 * @param appVersion
	 * @param groupNames
	 * @param isDebug
	 */
	public void init(String appKey, String deviceId, String appVersion, boolean isDebug, String[] groupNames) {
		
		try {
			// An empty or null group list returns before the receiver is registered, so the call
			// has no effect.
			if (groupNames == null || groupNames.length == 0) {
				return;
			}
			LogUtil.Loge("ConfigContainer", "ConfigContainerAdapter init entry");
			// The receiver is registered once per action name.
			registerDefaultBoradcastReceiver(appKey);
			// With no service yet, the names are queued, a lookup is started, and the call
			// returns.
			if (configCenterService == null) {
				// 缓存需要初始化的分组名
				for (String groupName : groupNames) {
					if (groupName != null) {
						WAITE_INIT_GROUP_NAMES.offer(groupName);
					}
				}
				init();
				LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init fail! service is null!");
				return;
			}
			LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init start:" + System.currentTimeMillis());
			// Copied into an ArrayList because the list from Arrays.asList is fixed-size and add()
			// would throw.
			List<String> initGroupNames = new ArrayList<String>(Arrays.asList(groupNames));
			// 把缓存的分组名添加到初始化的分组名列表中
			if (!WAITE_INIT_GROUP_NAMES.isEmpty()) {
				// Drains at most the queue's capacity, stopping at the first null poll, which
				// means the queue is empty.
				for (int i = 0; i < WAITE_INIT_GROUP_NAMES_CAPACITY; i++) {
					String groupName = WAITE_INIT_GROUP_NAMES.poll();
					if (groupName != null) {
						initGroupNames.add(groupName);
					}else {
						break;
					}
				}
			}
			// Queued names follow the caller's names, and duplicates are passed through as they
			// are.
			configCenterService.init(appKey, deviceId, appVersion, isDebug, initGroupNames.toArray(new String[initGroupNames.size()]));
		} catch (Throwable e) {
			LogUtil.Loge(
					"ConfigContainer",
					"configCenterService init exception,appKey:" + appKey + ",deviceId:" + deviceId + ",appVersion:" + appVersion
							+ ",groupNames:" + groupNames + ",isPrd" + isDebug + ",detail:" + e.getMessage());
		}
		
		LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init stop:" + System.currentTimeMillis());
	}


	/**
	 * 上报本地配置信息
	 */
	public void reportLocalConfig() {
		try {
			// There is no null check or lookup attempt here; anything thrown is caught and logged.
			configCenterService.reportLocalConfig();
		} catch (Throwable e) {

			LogUtil.Loge("ConfigContainer", "configCenterService reportLocalConfig an exception occurred, " + e.getMessage());
		}
	}
	
}
