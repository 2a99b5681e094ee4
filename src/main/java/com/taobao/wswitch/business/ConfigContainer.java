/*
 * Process-wide singleton that holds configuration groups for one app key, filled from local cache
 * files and then from network requests. init records the group names, reads app key and
 * environment from SDKConfig, and submits a task to a single background thread. That task loads
 * each group's cached JSON into mConfigMap, marks the group as loaded, and then requests any group
 * whose cache is missing or stale, using either a token request or a detail request.
 * getNeedUpdateConfigs, saveConfigs2disk and updateRuntimeConfigs are public steps for handling
 * newly delivered configs: compare them with memory, write them to files, and merge them into
 * memory with Intent broadcasts. The maps are keyed by EntityHelper.getConfigNameKey, and the
 * getters lazily call init for a group they have not seen.
 */
package com.taobao.wswitch.business;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.util.StringUtils;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.net.request.ConfigDetaiInitRequest;
import com.taobao.wswitch.net.request.ConfigTokenManager;
import com.taobao.wswitch.net.request.ConfigTokenRequest;
import com.taobao.wswitch.util.CCFileUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.UserTrackUtil;
import com.taobao.wswitch.util.VersionUtil;
import com.taobao.wswitch.xcmd.listener.WswitchXcmdExListener;
import com.taobao.wswitch.xcmd.listener.XcmdUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

/**
 * 配置管理容器，管理业务线的配置信息解析和缓存
 *
 */
public class ConfigContainer extends Observable {
	
	/**
	 * 添加的业务方groupName
	 */
	final CopyOnWriteArrayList<String>  mAllBizGroupNames = new CopyOnWriteArrayList<String>();

	/**
	 * Used only as a set of config-name keys whose local file read has finished, whether or not it
	 * found content. Entries are added by markAsLoaded and checked by isLoaded, so the background
	 * loop reads each group's file once.
	 */
	private final ConcurrentMap<String, Object> mloadedConfigMap = new ConcurrentHashMap<String, Object>();
	/***
	 * 存储块配置信息，key为appKey+"-"+configName,value:ValidConfig 数据结构
	 */
	final Map<String, ValidConfig> mConfigMap = new ConcurrentHashMap<String, ValidConfig>();
	
	/**
	 * group name -broadcast receiver's action name 的映射表
	 */
	private final Map<String, String> mIntentNameMap = new ConcurrentHashMap<String, String>();
	
	/**
	 * Stored by the private init and passed back in when getConfig lazily initializes a new group.
	 */
	private String mDeviceId = null;
	
	/**
	 * Filled once from the package versionName while blank, and sent with every token and detail
	 * request.
	 */
	public String mAppVersion = null;
	
	/**
	 * Comes from SDKConfig's global app key in initAppKeyAndIsPrd, not from the appKey argument of
	 * init. Most cache keys built in this class use it.
	 */
	private String mAppKey = null;
	
	/**
	 * Null until the first init that passes isParamLegal. While it is null, addExtraGroup only
	 * records names and no broadcast is sent.
	 */
	public Context mGlobalContext = null;
	
	/**
	 * 初始化配置中心环境,线上，预发或则日常
	 */
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;
    
	/**
	 * True for the ONLINE and PREPARE env modes and false for any other mode; recomputed on every
	 * init.
	 */
	public boolean mIsPrd = true;
	
	/**
	 * 发送广播消息的intent对象
	 */
	private Intent mIntent = null;
    
	/**
	 * defaultIActionName
	 */
	private  String defaultIActionName = null;
	
	/**
	 * Filled by the background loader only while blank, and pushed to MtopSetting at the same
	 * time.
	 */
	private String xcmdVersion = null;
	
	/**
	 * Extra key for load broadcasts, built lazily as the package name plus ".type".
	 */
	private String broadcastType=null;
	
	/**
	 * One worker thread, so local loads and the request calls that follow them run one at a time,
	 * in the order they were submitted.
	 */
	public ExecutorService executor =null;

	/**
	 * volatile so that the double-checked locking in getInstance never publishes a partly
	 * constructed instance.
	 */
	private static volatile ConfigContainer mIntance ;
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the null test
	 * is repeated inside the lock so that only one instance is ever created.
	 */
	public static ConfigContainer getInstance(){
		if(null == mIntance){
			synchronized(ConfigContainer.class){
				if(null == mIntance){
					mIntance = new ConfigContainer();
				}
			}
		}
		return mIntance;
	}
	
	private ConfigContainer(){
		executor = Executors.newFixedThreadPool(1,
				new ThreadFactory(){
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "CONFIG_CONTAINER");
					}
				});
	}
	
	/**
	 * 判断group是否已经被更新
	 * @param appKey  
	 * @param groupName  业务方定义的group name
	 * @return
	 */
	final boolean isLoaded(String appKey, String groupName) {
		// Answers only whether the local read finished for this pair; the group may still have no
		// config in mConfigMap.
		String configNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
		return mloadedConfigMap.containsKey(configNameKey);
	}
	
	/**
	 * 初始化配置中心信息
	 * @param appKey 业务方的appKey
	 * @param deviceId 设备唯一标识
	 * @param appVersion 业务方的客户端版本号
	 * @param context 应用程序的android.content.Context对象
	 * @param isPrd 业务是否处于线上或则预发模式
	 * @param initGroupNames 对象的配置信息分组名称
	 */
	public void init(String appKey, String deviceId, String appVersion, Context c, boolean isPrd, String[] initGroupNames) {
		try {
			// Names are added before initialization starts, so requestConfig includes them.
			// addAllAbsent keeps the list free of duplicates.
			mAllBizGroupNames.addAllAbsent(Arrays.asList(initGroupNames));
			// Passes a null objectMap to the private overload.
			init(appKey, deviceId, appVersion, c, isPrd, initGroupNames, null);			
			// Logs mAppKey, the SDK app key, which may differ from the appKey argument.
			LogUtil.Logw("ConfigContainer", "init appKey with:" + mAppKey + ",groupNames:" + Arrays.toString(initGroupNames)
					+",threadId:"+Thread.currentThread().getId()+"ThreadName:"+Thread.currentThread().getName());
		} catch (Throwable e) {
			// On any throwable the names are dropped again, so a later getConfig for them calls
			// init again and retries.
			mAllBizGroupNames.removeAll(Arrays.asList(initGroupNames));
			LogUtil.Loge("ConfigContainer", "init action fail!,appKey:" + appKey
					+ ",grouNames:" + Arrays.toString(initGroupNames),e);
		}
	}
	
	/**
	 * add extra group, not commited by a action-init 
	 */
	public void addExtraGroup(String  appKey, String newGroupName, boolean isPrd) {
		// Empty names are ignored.
		if (StringUtils.isEmpty(newGroupName)) {
			return;
		}
		// With a context already known, the group is initialized at once with the stored mIsPrd
		// and null device and version, and init then stores that null deviceId into mDeviceId.
		if(null != mGlobalContext){
			init(appKey, null, null, mGlobalContext, mIsPrd, new String[]{newGroupName});
		}else{
			// Before any init, the name is only recorded. requestConfig picks it up once a later
			// init runs.
			mAllBizGroupNames.add(newGroupName);
		}
	}
	
	/**
	 * Returns the input unchanged when the cache is empty or the input is null or empty. Otherwise
	 * it returns a de-duplicated, unordered array of the names whose key is empty, whose config is
	 * not cached, or whose cached version VersionUtil reports as missed. Empty names are dropped.
	 * Example: with "a" cached and current and "b" absent, input ["a","b"] yields ["b"].
	 */
	private String[] getMissedConfigGroupNames(String[] groupNames){
		if(mConfigMap == null || mConfigMap.isEmpty() ||  groupNames == null || groupNames.length <=0){
			return  groupNames;
		}
		Set<String> missedGroupNames = new HashSet<String> ();
		for (String gName : groupNames) {
			if(StringUtils.isEmpty(gName)){
				continue;
			}
			// Built with mAppKey, the same key the loader and updateRuntimeConfigs use.
			String groupNameKey = EntityHelper.getConfigNameKey(mAppKey, gName);
			if(StringUtils.isEmpty(groupNameKey)){
				missedGroupNames.add(gName);
			}else{
				ValidConfig vcfg = mConfigMap.get(groupNameKey);
				if(vcfg == null){
					// 这个gName的配置文件的cache不存在
					missedGroupNames.add(gName);
				}else{
					if(VersionUtil.isCurVersionMiss(vcfg)){
						LogUtil.Logd("ConfigContainer","getMissedConfigGroupNames.version.expired,groupNameKey:"+groupNameKey
								+"ThreadName:"+Thread.currentThread().getName());
						missedGroupNames.add(gName);
					}
				}
			}
			
		}	
		LogUtil.Logw("ConfigContainer", "getMissedConfigGroupNames ,appKey:" + mAppKey
				+ ",gNames:" + missedGroupNames+", ThreadName:"+Thread.currentThread().getName());
		groupNames = missedGroupNames.toArray(new String[missedGroupNames.size()]);
		return groupNames;
	}

	/**
	 * 初始化核心逻辑入口
	 * @param appKey  业务方的appKey
	 * @param deviceId  设备唯一标识
	 * @param appVersion 客户端版本号
	 * @param c 上下文
	 * @param isPrd 是否生产环境，true=生产环境,false=日常环境
	 * @param initGroupNames 对象的配置信息分组名称
	 */
	private void init(final String appKey, String deviceId, String appVersion, final Context c, final boolean isPrd, final String[] initGroupNames, Map<String, String> objectMap) {
		// Runs on the caller's thread up to the task submission; all file and network work happens
		// later on the executor.
		LogUtil.Logd("ConfigContainer", "configContainer init invoke start");
		// Must run before validation, because isParamLegal checks mAppKey, not the appKey
		// argument. If SDKConfig throws, mAppKey keeps its old value, which may be null.
		initAppKeyAndIsPrd();
		// Returns silently. Names already added to mAllBizGroupNames by the public init stay
		// there, because no exception is thrown.
		if (!isParamLegal(mAppKey, c, initGroupNames, objectMap)) {
			LogUtil.Logw("ConfigContainer","init params is illegal,pls check!");
			return;
		}
        //设置编译环境模式：预发/日常
		LogUtil.setIsRelease(mIsPrd);
		ReceiptUtil.init(c, mAppKey);
		
		// 持久化deviceId
		mDeviceId = deviceId;
		// Setting the context here enables broadcasts and the immediate-init branch of
		// addExtraGroup.
		mGlobalContext = c;
		// Keeps the first version found, because initAppVersion only fills a blank value.
		initAppVersion(mGlobalContext);  
		// 添加配置中心mtop下发的日志管理命令的监听器  
		this.addXcmdListener();
		//异步拉取系统存储的配置内容并主动请求最新的配置数据
		this.loadLocalAndRequestConfig(mGlobalContext, mAppKey, Arrays.asList(initGroupNames));
	}
	
	/**
	 * 异步拉取系统存储的配置内容并主动请求最新的配置数据
	 * @param c 上下文
	 * @param appKey app标识
	 * @param groupNames 该app中的所有配置分组名称
	 */
   private void loadLocalAndRequestConfig(final Context c, final String appKey, final List<String> groupNames) {
		
		// Guards the task against missing inputs, so nothing is submitted.
		if (c == null || StringUtils.isEmpty(appKey) || groupNames == null) {
			LogUtil.Loge("ConfigContainer","loadLocalAndRequestConfig error:context|appKey|gNames is null!");
			return;
		}
		
		 //异步读取本地配置内容
		executor.submit(new Runnable() {
			@Override
			public void run() {
					try {
						// Each group is read at most once. Empty names and groups already marked
						// loaded are skipped, and a missing, empty or unparseable file still marks
						// the group as loaded so the file is not read again.
						for (String gName : groupNames) {
							if(StringUtils.isEmpty(gName) || isLoaded(appKey, gName)){
								continue;
							}
							
							// Reads the cached JSON that saveConfigs2disk writes for the same app
							// key and config name.
							String configContent = CCFileUtil.read(c, appKey, gName);
							if(StringUtils.isEmpty(configContent)){
								markAsLoaded(appKey, gName);
								continue;
							}
							ValidConfig vc = EntityHelper.string2ValidConfig(configContent);
							if (vc == null) {
								markAsLoaded(appKey, gName);
								continue;
							}
							// The key comes from the stored config's own name, not from gName, so
							// the entry lands where the lookups for that config name will find it.
							String newGroupNameKey = EntityHelper.getConfigNameKey(appKey, vc.getConfigName());
							if(StringUtils.isEmpty(newGroupNameKey)){
								markAsLoaded(appKey, gName);
								continue;
							}
							// Stored before the group is marked loaded and the load broadcast is
							// sent, so receivers of that broadcast can already read the config.
							mConfigMap.put(newGroupNameKey, vc);
							markAsLoaded(appKey, gName);
							// Sends a broadcast only if an action was registered for gName through
							// addIntentActionNameMapping.
							sendBroadcastMsgByLoadGroupName(gName);
							//配置内容成功加载的消息通知统计
							UserTrackUtil.commitSuccess("NotifyLoadConfig", vc.getConfigUniqueKey());
							LogUtil.Logw("ConfigContainer","loadLocalConfig successful, appKey:"+appKey+",groupName:"+gName);
						}
						
						// 本地xcmdVersion获取
						if (StringUtils.isBlank(getXcmdVersion())) {
							// Queried only while no version is held, so the lookup happens once
							// per process once it succeeds.
							String xVer = XcmdUtils.queryXcmdVersion();
							if (!StringUtils.isBlank(xVer)) {
								setXcmdVersion(xVer);
								MtopSetting.setXcmdVersion(xVer);
							}
							LogUtil.Logi("ConfigContainer", "load x-cmd-version="+xVer);
						}
						
                    // 发送request请求最新配置
						requestConfig();
						
					} catch (Exception e) {
						//有任何异常都要将其从mAllBizGroupNames中拿走
						mAllBizGroupNames.removeAll(groupNames);
						// Reached after the names were removed from mAllBizGroupNames, so a later
						// getConfig for them calls init again.
						LogUtil.Loge("ConfigContainer","loadLocalAndRequestConfig error,appKey:"+appKey
								+",gNames:"+String.valueOf(groupNames),e);
					}
			}
			
		});
	}

	/**
	 * 初始化配置中心内部需要使用的app key、环境信息
	 */
	private synchronized void initAppKeyAndIsPrd() { 
		// synchronized so that concurrent inits do not interleave the writes to envMode, mAppKey
		// and mIsPrd.
		try {			  
			SDKConfig sDKConfig = SDKConfig.getInstance();
			EnvModeEnum currentEnvMode = sDKConfig.getGlobalEnvMode();
			envMode = currentEnvMode;
			mAppKey = sDKConfig.getGlobalAppKey();
			// Example: PREPARE gives true, so LogUtil is set to release mode as for ONLINE.
			mIsPrd = (currentEnvMode == EnvModeEnum.ONLINE || currentEnvMode== EnvModeEnum.PREPARE);
			LogUtil.Logd("ConfigContainer", "[initAppKeyAndIsPrd] appKey:" + mAppKey
					+ ",isPrd:" + mIsPrd+",EnvModeEnum:"+currentEnvMode);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "ConfigContainer.initAppKeyAndIsPrd,an exception occurred", e);
		}
	}
    
	/**
	 * 根据参数判断所添加的分组名是否正确
	 * @param appKey 添加的分组名称所属的appKey
	 * @param c 上下文
	 * @param initGroupNames 分组名
	 * @param objectMap 
	 * @return boolean true=合法，false=非法
	 */
	private boolean isParamLegal(String appKey, Context c,String[] initGroupNames,Map<String, String> objectMap) {		
		// objectMap is accepted but not checked.
		if (StringUtils.isEmpty(appKey)) {
			LogUtil.Loge("ConfigContainer", "init param appKey is null!");
			return false;
		}
		if (c == null) {
			LogUtil.Loge("ConfigContainer", "init param context is null!");
			return false;
		}
		// An empty array is rejected. Empty names inside a non-empty array pass here and are
		// skipped later by the loader.
		if (initGroupNames == null || initGroupNames.length < 1) {
			LogUtil.Loge("ConfigContainer", "init param groupNames is null!");
			return false;
		}
		return true;
	}
	
	/** 获取app的version，并赋值mAppVersion  */
	private synchronized void initAppVersion(Context c) {
		try {
			// Filled only while blank, so later calls do nothing once a versionName has been read.
			// A null versionName is retried on the next call.
			if (StringUtils.isBlank(mAppVersion)) {
				// The flags argument of 0 requests no extra package details, only the basic fields
				// such as versionName.
				mAppVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
				LogUtil.Logw("ConfigContainer", "[initAppVersion] mAppVersion:" + mAppVersion);
			}
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "ConfigCenterLifecycleObserver.getVersionName,an exception occurred,msg:", e);
		}
	}
	
	/**
	 * 请求缓存缺失的配置内容
	 */
    final void requestConfig() {
		// Takes a snapshot of the copy-on-write list, so groups added while this runs are handled
		// on the next call.
		String[] groupNames = mAllBizGroupNames.toArray(new String[mAllBizGroupNames.size()]);
		// Leaves only the groups with no cache or a stale version, so current groups cause no
		// request.
		String[] missedGroupNames = getMissedConfigGroupNames(groupNames);
		
		// Nothing is requested when every registered group is cached and current.
		if(missedGroupNames == null|| missedGroupNames.length <=0){
			LogUtil.Logd("ConfigContainer","there is no configGroup missed cache! " +
					"groupName:"+JSON.toJSONString(mAllBizGroupNames));
			return;
		}
		// Reloads the token from local storage before reading its value and its missing flag.
		ConfigTokenManager.getInstance().loadConfigToken();
		String configToken = ConfigTokenManager.getInstance().getTokenValue();
		boolean isConfigTokenMiss =  ConfigTokenManager.getInstance().isLocalConfigTokenMiss();
		// 本地token缺失时请求token
		if (isConfigTokenMiss) {
			// Without a local token, a token request is sent for the missed groups instead of a
			// content request.
			ConfigTokenRequest.synConfigTokenRequest(missedGroupNames, 0, mAppVersion);
		} else {
			// 同步请求数据接口
			configSyncByInit(missedGroupNames, configToken);
		}
	};

	/**
	 * 提供同步更新已有配置的API
	 * @param groupNames
	 * @param configToken
	 */
	private void configSyncByInit(final String[] groupNames, final String configToken) {
		// Empty input sends nothing.
		if (groupNames == null || groupNames.length <= 0) {
			return;
		}
		// An empty token falls back to the same token request as the missing-token branch of
		// requestConfig.
		if(StringUtils.isEmpty(configToken)){
			LogUtil.Loge("ConfigContainer", "configToken is null! configSyncByInit is blocked!");
			// 先获取token、后获取内容
			ConfigTokenRequest.synConfigTokenRequest(groupNames, 0, mAppVersion);
			return;
		}
		//同步加载配置内容
		try {
			ConfigDetaiInitRequest request = new ConfigDetaiInitRequest(groupNames, configToken, 0, mAppVersion);
			// Exceptions from the synchronous request are logged and swallowed, so the calling
			// loader task continues.
			request.syncByDefault();
		}catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "init sync config content error,detail:", e);
		}
	}

    /**
     * 获取全局广播消息的分发handler
     *
     * @param appKey 业务方申请的appKey
     * @return 全局广播消息的分发handler所对应的IntentActionName
     */
	private String getDefaultIActionName(String appKey){
		// A blank appKey gets a freshly computed name each time and does not touch the cache.
		// Otherwise the first non-blank appKey's name is cached and returned for every later
		// non-blank appKey.
		if(StringUtils.isBlank(appKey)){
			return EntityHelper.getIActionNameByAppKey(appKey);
		}
		if(StringUtils.isBlank(defaultIActionName)){
			defaultIActionName = EntityHelper.getIActionNameByAppKey(appKey);
		}
		return defaultIActionName;
	}
	
	/**
	 * 采用广播消息模式发送配置更新通知
	 * @param inputActionName 广播消息的IntentActionName
	 */
	private void sendBroadcastMsg(String inputActionName) {
		// Reuses one shared Intent object, setting a new action on every call. No extras are
		// added, which sets these broadcasts apart from the load broadcasts.
		if (mGlobalContext == null) {
			return;
		}
		if (mIntent == null) {
			mIntent = new Intent();
		}
		// A blank action falls back to the app-wide default action for mAppKey.
		if (StringUtils.isBlank(inputActionName)) {
			String iActionName = getDefaultIActionName(mAppKey);
			mIntent.setAction(iActionName);
		} else {
			mIntent.setAction(inputActionName);
		}
		mGlobalContext.sendBroadcast(mIntent);
	}
	
	/**
	 * 采用广播消息模式发送配置加载通知
	 * @param gName 分组名称
	 */
	final void sendBroadcastMsgByLoadGroupName(String gName) {
		// Builds a new Intent on each call, whose local variable hides the shared field. The extra
		// packageName.type is set to "load", so receivers can tell a cache load from an update.
		if (mGlobalContext == null) {
			return;
		}
     String groupNameKey = EntityHelper.getConfigNameKey(mAppKey, gName);
		String actionName = mIntentNameMap.get(groupNameKey);
		// Groups with no registered action get no load broadcast at all.
		if (!StringUtils.isBlank(actionName)) {// 广播action集合存在
			Intent mIntent = new Intent();
			mIntent.setAction(actionName);
			if (StringUtils.isBlank(broadcastType)) {
				broadcastType = mGlobalContext.getPackageName() + ".type";
			}
			mIntent.putExtra(broadcastType, "load");
			mGlobalContext.sendBroadcast(mIntent);
			LogUtil.Logi("ConfigContainer", "intent actionName:" + mIntent.getAction() + ", "
					+ broadcastType + "=load");
		}
	}
	
	/**
     * add xcmd listener
     *
     */
    private void addXcmdListener() {
		try {
			// Called on each successful init; uninit removes the same listener instance.
			XcmdEventMgr.getInstance().addNewXcmdListener(WswitchXcmdExListener.getInstance());
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer","add WswitchXcmdExListener fail！detail：", e);
		}
	}
	
	/**
	 * 将最新的配置数据持久化到本地
	 * @param newConfigMap
	 * @return boolean  true=成功，false=失败
	 */
	public synchronized boolean saveConfigs2disk(Map<String, ValidConfig> newConfigMap){
		// synchronized so that file writes from concurrent callers do not interleave. Each
		// non-null config is serialized with fastjson and written under mAppKey and its config
		// name, and a failure is counted before the loop moves on. Example: with three configs
		// where the second write returns false, all three writes are attempted and the method
		// returns false.
		if (newConfigMap == null || newConfigMap.isEmpty()) {
			return false;
		}
		boolean result = true;
		for (Map.Entry<String, ValidConfig> entry : newConfigMap.entrySet()) {
			ValidConfig cfg = entry.getValue();
			if (cfg == null) {
				continue;
			}
			try {
				LogUtil.Logd("ConfigContainer", "save config content with "
						+ "appKey:" + mAppKey + ",configName:"
						+ cfg.getConfigName() + ",config:" + cfg);
				String newContent = JSON.toJSONString(cfg);
				//保存到系统配置文件中
				boolean flag = CCFileUtil.write(mGlobalContext, mAppKey, cfg.getConfigName(), newContent);
				if (!flag) {
					UserTrackUtil.commitFail("SaveConfigError", cfg.getConfigUniqueKey(), null);
					result = false;
				}
			} catch (Exception e) {
				UserTrackUtil.commitFail("SaveConfigError", cfg.getConfigUniqueKey(), null);
				LogUtil.Loge("ConfigContainer", "config to disk error,groupName:"
						+ entry.getKey());
				result = false;
			}
		}
	   return result;
	}
	
	/**
	 * 更新内存中最新的配置信息
	 * @param newConfigMap
	 * @return boolean  true=成功，false=失败
	 */
	public boolean updateRuntimeConfigs(Map<String, ValidConfig> newConfigMap) {
		// ConcurrentHashMap rejects null values, so every entry in newConfigMap must be non-null
		// or putAll throws NullPointerException. Keys must use the getConfigNameKey format so that
		// getters find them.
		if (newConfigMap == null || newConfigMap.isEmpty()) {
			return false;
		}
		// 将服务端回包的最新配置赋予ConfigCenter的内部变量，供客户端API直接查询
		boolean unregistered = false;
		// Memory is updated before any broadcast, so receivers read the new values.
		mConfigMap.putAll(newConfigMap);
		//内存更新成功后，通过广播把更新的数据结果通知到业务线
		String iActionName;
		String gNameKey;
		// Example: with "a" registered and "b" not, "a"'s own action is broadcast, and then one
		// broadcast with the default action covers "b" and any other unregistered group.
		for (Map.Entry<String, ValidConfig> entry : newConfigMap.entrySet()) {
			if (entry.getValue() != null) {
				ValidConfig vcfg = entry.getValue();
				// The lookup key is rebuilt from the config name, not taken from the map key.
				gNameKey = EntityHelper.getConfigNameKey(mAppKey, vcfg.getConfigName());
				iActionName = mIntentNameMap.get(gNameKey);
				LogUtil.Logd("ConfigContainer","[updateRuntimeConfigs]send update succeed broadcast, groupNameKey :"+gNameKey+", actionName:"+iActionName);
				if(StringUtils.isBlank(iActionName)){
					unregistered = true;
				}else{
					sendBroadcastMsg(iActionName);
					//配置更新成功的通知统计
					UserTrackUtil.commitSuccess("NotifyConfigChanged", vcfg.getConfigUniqueKey());
				}
			}
		}
		if (unregistered) {
			//未注册的goupName发送全部更新
			iActionName = getDefaultIActionName(mAppKey);
			sendBroadcastMsg(iActionName);
			LogUtil.Logd("ConfigContainer","[updateRuntimeConfigs]send update succeed broadcast for all groupNameKeys , actionName:"+iActionName);
		}
		// Returns true whenever the input is non-empty, regardless of the broadcasts.
		return true;
	}
	
	/**
	 * 添加业务方分组名称和intent广播对象的映射关系
	 * @param groupNames  业务方的groupName 
	 */
	public void addIntentActionNameMapping(String[] groupNames) {
		// An existing mapping is never replaced; only groups with no mapping or a blank one get
		// the name derived from mAppKey and the group.
		if (groupNames == null || groupNames.length <= 0) {
			return;
		}
		for (String gName : groupNames) {
			if (StringUtils.isBlank(gName)) {
				continue;
			}
			// Uses mAppKey, so calls made before init use whatever mAppKey holds at that time.
			String groupNameKey = EntityHelper.getConfigNameKey(mAppKey, gName);
			String oldActionName = mIntentNameMap.get(groupNameKey);
			if (StringUtils.isBlank(oldActionName)) {// 缓存中找不到对应的记录
				String newActionName = EntityHelper.getIActionNameByGroupName(mAppKey, gName);
				mIntentNameMap.put(groupNameKey, newActionName);
				LogUtil.Logd("ConfigContainer","[addIntentActionNameMapping]add action:groupNameKey:"+groupNameKey+",actionName:"+newActionName);
			}
		}
	}
	
	/**
	 * The broadcast action that tells of updates to the group: the one mapped for it, or the
	 * one its name gives when it has no mapping yet.
	 * @param groupName 业务方的groupName
	 */
	public String getIntentActionName(String groupName) {
		if (StringUtils.isBlank(groupName)) {
			return getDefaultIActionName(mAppKey);
		}
		String actionName = mIntentNameMap.get(EntityHelper.getConfigNameKey(mAppKey, groupName));
		if (StringUtils.isBlank(actionName)) {
			// The fallback is returned but not stored in mIntentNameMap.
			actionName = EntityHelper.getIActionNameByGroupName(mAppKey, groupName);
		}
		return actionName;
	}

	/**
	 * 根据等级对象检查groupName是否已经更新,则须要重新拉取配置信息
	 * @param groupName  业务方定义的分组名称
	 * @param id  等级对象id 
	 * @param version  等级对象版本号
	 * @return
	 */
    public boolean isGroupCacheMiss(String groupName, long id, long version) {
		// An empty name counts as not missed. An id of 0 skips the id check. Example: with a
		// cached id of 5 and version 3, (5,4) is a miss, (0,3) is not, and (7,1) is a miss.
		if (StringUtils.isEmpty(groupName)) {
			return false;
		}
		String groupNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
		ValidConfig vcfg = mConfigMap.get(groupNameKey);
		//缓存中不存在这个组名
		if (vcfg == null) {
			return true;
		}
		if (id != 0 &&  (id != vcfg.getId().longValue() )) {
			// 缓存中的id与新查询得到的id不相等,则认为需要更新
			return true;
		}
		if (vcfg != null && (vcfg.getVersion() < version)) {
			// 新查询得到的版本大于缓存中的版本
			return true;
		}
		return false;
	}
    
    /**
     * 判断gName是否已记录在mAllBizGroupNames容器里
     * @param groupName
     * @return boolean
     */
    public boolean isGroupEverRequested(String groupName) {
    	// A blank name counts as already requested.
    	if (StringUtils.isBlank(groupName)) {
    		return true;
    	}
    	// Reports only whether the name was recorded by init, addExtraGroup or a lazy getter call,
    	// not whether any request has succeeded.
    	return mAllBizGroupNames.contains(groupName);
    }
    
    /**
	 * 标记是否已经请求更新
	 */
	final boolean markAsLoaded(String appKey, String groupName) {
		String groupNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
		// putIfAbsent returns null only for the first caller, so this is true just once per key.
		return mloadedConfigMap.putIfAbsent(groupNameKey, groupName) == null;
	}
    
    /**
     * 获得全部配置信息
     *
     * @return ConfigContainer [mConfigMap=]
     */
    @Override
    public String toString() {
		return "ConfigContainer [mConfigMap=" + mConfigMap + "]";
	}

    /**
     * 获取appKey
     *
     * @return
     */
    public String getmAppKey() {
		// Holds the SDK global app key, which is null before the first init.
		return mAppKey;
	}
    
    /**
     * 根据所属的groupName的key值,获取对应的Item的value值
     * @param groupName
     * @param key 
     * @param defaultValue
     * @return T类型
     */
    @Deprecated
	public <T> T getConfig(String groupName,String key, T defaultValue) {
		// Uses mAppKey as the appKey.
		return getConfig(mAppKey, groupName, key, defaultValue);
	}
	
    /**
     * 根据所属的appKey和groupName的key值,获取对应的Item的value值
     * @param appKey 
     * @param groupName
     * @param key 
     * @param defaultValue
     * @return T类型
     */
	public <T> T getConfig(final String appKey,final String groupName,final String key, T defaultValue) {
		// A group that is neither loaded nor listed triggers the public init, which lists it, so
		// the lazy init happens once. Because loading is asynchronous, the first call for a new
		// group usually returns defaultValue.
		if (!this.isLoaded(appKey, groupName) && !this.mAllBizGroupNames.contains(groupName)) {
			//该组名是新增的，则将其存入allBizGroupList，清空后可重新进行更新
			init(appKey, mDeviceId, mAppVersion, mGlobalContext, mIsPrd, new String[] { groupName });
		}
		if (mConfigMap == null || mConfigMap.isEmpty()) {
			return defaultValue;
		}
		if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(groupName) || StringUtils.isEmpty(key)) {
			return defaultValue;
		}
		try {
			String groupNameKey = EntityHelper.getConfigNameKey(appKey,
					groupName);
			// 从当前全部Config获取配置
			Config config = EntityHelper.vcfg2cfg(mConfigMap.get(groupNameKey));
			// The cast to T is unchecked, so a value of the wrong type raises ClassCastException
			// at the caller's assignment, not inside this try block.
			if (config != null && config.getVal(key) != null) {
				defaultValue = (T)config.getVal(key);
			}
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "getConfig error,groupName:"
					+ groupName + ",key:" + key + ",defaultValue:"
					+ defaultValue, e);
		}
		return defaultValue;
	}
	
	/**
	 * 根据所属的groupName，获取该分组完整的配置文件
	 * @param groupName 
	 * @return Config类型
	 */
	@Deprecated
	public Config getConfig(String groupName) {
		return getConfigByGroupName(groupName);
	}

	/**
	 *
	 * @param groupName
	 * @return Config
	 */
	public Config getConfigByGroupName(String groupName) {
		return getConfigByGroupName(mAppKey, groupName);
	}
	
	/**
	 * 根据所属的groupName，获取该分组完整的配置文件
	 * @param appKey 
	 * @param groupName
	 */
	public Config getConfigByGroupName(String appKey, String groupName) {
		
		// Makes the same lazy init as getConfig. It returns null while the group has no config,
		// including right after that init.
		if (StringUtils.isEmpty(groupName)) {
			return null;
		}
		if (!this.isLoaded(appKey, groupName) && !this.mAllBizGroupNames.contains(groupName)) {
			//该组名是新增的，则将其存入allBizGroupList，清空后可重新进行更新
			init(appKey, mDeviceId, mAppVersion, mGlobalContext, mIsPrd, new String[] { groupName });
		}
		
		String groupNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
		if (StringUtils.isEmpty(groupNameKey)){
			 return null;
		 }
		ValidConfig vcfg = mConfigMap.get(groupNameKey);
		return vcfg == null ? null : EntityHelper.vcfg2cfg(vcfg);
	}
	
	/**
	 * 根据groupName获取完整的ValidConfig格式,含has,id,version元数据
	 * @param groupName
	 * @return ValidConfig
	 */
	public ValidConfig getValidConfigByGroupName(String groupName) {
		// Does not trigger a lazy init and returns the stored object with its id and version
		// metadata.
		if (StringUtils.isEmpty(groupName)) {
			return null;
		}
		String groupNameKey = EntityHelper.getConfigNameKey(mAppKey,groupName);
		if (StringUtils.isEmpty(groupNameKey)){
			return null;
		}
		return mConfigMap.get(groupNameKey);
	}
	
	/**
	 * 获取变化的配置文件的不同部分
	 * @param newConfigMap 新下发的配置信息
	 * @return 返回全部待更新的组名，及其更新后的全部内容配置
	 */
	public Map<String,ValidConfig> getNeedUpdateConfigs(Map<String,ValidConfig> newConfigMap){

		// When either map is empty, the input map itself is returned, not a copy. Otherwise a new
		// map holds only the entries whose key is absent from the cache or whose value is not
		// equal to the cached one. Example: new {k1:A, k2:B} against cache {k1:A} gives {k2:B}.
		Map<String,ValidConfig> updateCfgs = newConfigMap;
		if(newConfigMap == null || newConfigMap.isEmpty() 
				|| mConfigMap == null || mConfigMap.isEmpty() ){
			 return  updateCfgs;
		 }
		Map<String,ValidConfig> returnConfigs = new ConcurrentHashMap<String,ValidConfig>();
		for(Map.Entry<String,ValidConfig> entry:newConfigMap.entrySet()){
			ValidConfig newValidConfig = entry.getValue();
			// Null values are skipped and never reach the result.
			if(newValidConfig == null ){
				continue;
			}
			ValidConfig oldValidConfig = mConfigMap.get(entry.getKey());
			if(oldValidConfig == null ){
				returnConfigs.put(entry.getKey(), newValidConfig);
				continue;
			}else{
				if(!newValidConfig.equals(oldValidConfig)){
					returnConfigs.put(entry.getKey(), newValidConfig);
				}
			}
		}
		updateCfgs =  returnConfigs;
		return  updateCfgs;
	}
	
	public void reportLocalConfig(){
	}
	
	/**
	 * Only unregisters the listener; cached configs, the group lists and the executor are kept.
	 */
	public void uninit(){
		try {
			XcmdEventMgr.getInstance().removeNewXcmdListener(WswitchXcmdExListener.getInstance());
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", e.getMessage());
		}
	}

	/**
	 * Set by the background loader from XcmdUtils, or directly through setXcmdVersion.
	 */
	public String getXcmdVersion() {
		return xcmdVersion;
	}

	public void setXcmdVersion(String xcmdVersion) {
		this.xcmdVersion = xcmdVersion;
	}
}
