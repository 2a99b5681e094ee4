/*
 * Process-wide singleton that starts and stops the messaging SDK for each user identifier.
 * injectGlobalDependency runs once per process before initSDK: it installs the app-level
 * dependencies, registers the ACCS sync service and registers one GlobalListenerDispatchImpl under
 * the login, init and event listener interfaces. initSDK builds the account and derives the
 * identifier, and returns early if that identifier already has status "2". Otherwise it registers
 * the channel initializers, brings up ACCS, sync and the message SDK, runs each channel's services
 * and starts receiving messages. It finally records a status in sInitMap. identifierChannelMap
 * remembers which channels were set up, so unInit can tear each one down.
 */
package com.taobao.message.launcher.init;

import android.app.Application;
import android.util.Log;

import com.alibaba.dingtalk.accs.DtAccsManager;
import com.alibaba.dingtalk.accs.Logger;
import com.alibaba.dingtalk.accs.connection.BridgeLogger;
import com.taobao.accs.ACCSManager;
import com.taobao.message.UserConfigManger;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.init.accs.AccsReceiverCallback;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.message.launcher.init.dependency.NewDependencyImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.init.sync.SyncHostApplicationImp;
import com.taobao.message.launcher.login.ILoginListener;
import com.taobao.message.launcher.provider.DefaultDependencyProviderImpl;
import com.taobao.message.launcher.provider.SearchConfig;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.sync_sdk.ISyncSDK;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;
import com.taobao.taobao.message.monitor.MonitorManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description : IM SDK 初始化入口  可以重复 init
 */

public final class SdkInitManager implements IMessageSdkInit {

	private static final String TAG = "SdkInitManager";

	public static final String AMP_SYNC_SERVICE_ID = "amp-sync";
	/**
	 * Set only after all three injection steps finish, so a throw partway through leaves it false
	 * and the next call starts again from step one.
	 */
	private static boolean isInjectGlobalDependency = false;
	/**
	 * volatile is required for the double-checked locking in getInstance, so other threads never
	 * see a partly built instance.
	 */
	private static volatile SdkInitManager instance;
	/**
	 * Status per identifier: "2" for an initialized real user, "1" for the no-login identity, "-1"
	 * for failed or uninitialized. initSDK treats a missing entry as "-1".
	 */
	private Map<String, String> sInitMap;
	/**
	 * Written by initChannel and removed by unInit; an identifier whose channel list was empty is
	 * never added.
	 */
	private Map<String, List<String>> identifierChannelMap;

	private SdkInitManager() {
		sInitMap = new ConcurrentHashMap<>();
		identifierChannelMap = new ConcurrentHashMap<>();
	}

	public static SdkInitManager getInstance() {
		if (instance == null) {
			synchronized (SdkInitManager.class) {
				if (instance == null) {
					instance = new SdkInitManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void injectGlobalDependency(Application application, GlobalConfigInfo configInfo) {
		// The null checks run before the already-injected check, so a null argument throws even on
		// a repeat call.
		if (application == null) {
			throw new RuntimeException(" hi brother injectGlobalDependency  application is  null ");
		}

		if (configInfo == null) {
			throw new RuntimeException(" hi brother injectGlobalDependency  configInfo is  null ");
		}

		if (isInjectGlobalDependency) {
			MessageLog.e(TAG, " injected GlobalDependency return ");
			return;
		}

		// 1、注入全局依赖 App 维度
		DependencyManager.injectDependency(new DefaultDependencyProviderImpl(new EnvParamsProviderImpl(application, configInfo)));

		// 2、注册 accs 服务
		ACCSManager.registerSerivce(Env.getApplication(), AMP_SYNC_SERVICE_ID, AccsReceiverCallback.class.getName());

		// 3、注入 监听容器  APP 维度
		GlobalListenerDispatchImpl globalListenerDispatchImpl = new GlobalListenerDispatchImpl();
		// The same instance sits behind all three interfaces, so login, init and generic events
		// reach one shared listener list. setInitState later reads these registrations and skips
		// its notifications when they are absent.
		GlobalContainer.getInstance().register(ILoginListener.class, globalListenerDispatchImpl);
		GlobalContainer.getInstance().register(IInitListener.class, globalListenerDispatchImpl);
		GlobalContainer.getInstance().register(IEventListener.class, globalListenerDispatchImpl);

		isInjectGlobalDependency = true;
	}

	@Override
	public String initSDK(UserParam userParam) {
		if (userParam == null) {
			throw new RuntimeException(" hi brother initSDK userParam is  error ");
		}

		// Outside the main process nothing is initialized and the caller gets an empty identifier.
		if (!Env.isMainProgress()) {
			MessageLog.e(TAG, " initSDK is not mainProgress ");
			return "";
		}

		long startTime = System.currentTimeMillis();
		MessageLog.e(TAG, "start initSDK ");

		// 2、初始化 Account
		AccountProvider provider = initAccount(userParam);

		// 3、获取 identifier
		String identifier = TaoIdentifierProvider.getIdentifier(provider.getUserId() + "");

		// 3.2、如果已经 init 成功了  打印日志  并且 return
		String initStatus = (sInitMap.get(identifier) != null) ? sInitMap.get(identifier) : "-1";
		// Only status "2" short-circuits, which is what makes repeat init possible: a second call
		// for a logged-in user returns at once, while "1" or "-1" runs the whole sequence again.
		if (TextUtils.equals(initStatus, "2")) {
			MessageLog.d(TAG, "init SDk  return because success " + identifier);
			return identifier;
		}

		// 3.8、设置链路监控 provider
		initUserConfig(identifier);
		MessageLog.d(TAG, "init SDk start initSDK  " + identifier + " " + Env.isDebug());

		// 3.9、注入各 channel 的 initService 实现  初始化监控
		injectInitServiceImpl(identifier);
		MonitorManager.init(new MessageMonitorApplicationImpl(identifier), String.valueOf(provider.getUserId()));

		// 4、找到需要 init 的 channel
		List<String> channelTypeList = getChannelList();

		// 4.5、初始化 accs、Sync 与 messageSDK 依赖
		initNewSDkDependency(identifier);

		// 5、初始化 channel 中的所有 service
		initChannel(identifier, channelTypeList);

		// 5.8、回调 init 进度开放点
		callBackInitProgressOpenPoint(identifier);

		// 5.9、初始化 search config
		new SearchConfig(identifier, channelTypeList).init();

		// 6、继续初始化 data SDK 所有的 service
		AllServiceInit.init(identifier, channelTypeList);

		// 7、初始化 cmd service
		CmdServiceInit.init();

		// 8、开始所有的 channel 消息的接收
		startReceiveMessage(identifier, channelTypeList);

		// 9、如果已经登陆成功 通知一次登录成功  并设置 init 状态
		setInitState(identifier);

		long endTime = System.currentTimeMillis();
		MessageLog.e(TAG, "initSDK use time is " + (endTime - startTime) + " " +  identifier);
		return identifier;

	}

	@Override
	public void unInit(String identifier) {
		try {
			callBackUnInitOpenPoint(identifier);
			// The cache is cleared and the status reset before the channel lookup, so isInit
			// reports false afterwards even when no channel list was recorded.
			ConversationCacheManager.getInstance(identifier).clearAll();
			sInitMap.put(identifier, "-1");
			List<String> channelList = identifierChannelMap.get(identifier);
			// A list is missing when initSDK never reached the recording step in initChannel
			// (non-main process, empty channel list) or when unInit already ran for this
			// identifier.
			if (channelList == null) {
				String errorMsg = " unInit identifierChannelMap get channelList is null "  + identifier  + " : "+ identifierChannelMap.size() + " " +AccountContainer.getInstance();
				MessageLog.e(TAG, "unInit error is :" + errorMsg);
				return;
			}
			for (String channelType : channelList) {
				MessageChannelInitializer initService = getInitService(identifier, channelType);
				if (initService == null) {
					MessageLog.e(TAG, "unInit error is : " + "MessageChannelInitializer impl is null");
					continue;
				}
				// An exception from one channel's unInit skips the remaining channels and the map
				// removal; it is logged and the success line below still prints.
				initService.unInit();
			}
			// After removal, a second unInit for the same identifier takes the missing-list
			// branch.
			identifierChannelMap.remove(identifier);
		} catch (Exception e) {
			e.printStackTrace();
			MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
		}

		MessageLog.e(TAG, "unInit success :" + identifier);
	}


	/**
	 * 开始所有的 channel 消息的接收
	 *
	 * @param channelTypeList
	 */
	private void startReceiveMessage(String identifier, List<String> channelTypeList) {
		// The no-login identity gets its services initialized but never starts receiving messages.
		if (TextUtils.equals(identifier, "default_identity_no_login")) {
			return;
		}
		for (String channelType : channelTypeList) {
			getInitService(identifier, channelType).startReceiveMessage();
		}
	}

	/**
	 * 设置一个 init SuccessTag init getstatus 通知信息给 out 用户
	 *
	 * @param identifier
	 */
	private void setInitState(String identifier) {
		IAccount account = AccountContainer.getInstance().getAccount(identifier);
		// Login success is replayed only when the account reports being logged in on "im_cc". It
		// fires before the new status is stored, so a listener calling isInit at that moment still
		// sees the previous value.
		if(account != null && account.isLogin(identifier, "im_cc")) {
			ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
			if(loginListener != null) {
				loginListener.onLoginSuccess("00006", identifier);
			}
		}

		String success;

		// Example: "default_identity_no_login" maps to "1", any other non-empty identifier maps to
		// "2", and an empty one maps to "-1".
		if (TextUtils.equals(identifier, "default_identity_no_login")) {
			success = "1";
		} else if (!TextUtils.isEmpty(identifier)) {
			success = "2";
		} else {
			success = "-1";
		}
		sInitMap.put(identifier, success);
		// The listener's own status map is updated as well, so its getInitStatus mirrors sInitMap.
		IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
		if(initListener != null) {
			initListener.setInitStatus(identifier, success);
			if(success == "2") {
				initListener.onInitSuccess(identifier);
			}
		}
	}

	private AccountProvider initAccount(UserParam userParam) {
		String domain = AccountUtils.getPrefixFromAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
		MessageLog.e(TAG, "-- domain : " + domain);
		AccountProvider accountProvider;
		// A blank user id becomes userId -1. A non-numeric user id or account type throws
		// NumberFormatException here, before initSDK has changed any state.
		if (!TextUtils.isEmpty(userParam.getUserId())) {
			accountProvider = new AccountProvider(userParam.getUserNick(), Long.parseLong(userParam.getUserId()), Integer.parseInt(userParam.getAccountType()), domain);
		} else {
			accountProvider = new AccountProvider(userParam.getUserNick(), -1L, Integer.parseInt(userParam.getAccountType()), domain);
		}
		String identifier = AccountContainer.getInstance().getIdentifier(accountProvider);
		AccountContainer.getInstance().putAccount(identifier, accountProvider);
		return accountProvider;
	}


	/**
	 * 注入 initService 内部实现
	 *
	 * @param identifier
	 */
	private static void injectInitServiceImpl(String identifier) {
		// Each enabled channel gets a fresh initializer under the key (identifier, channel type)
		// that getInitService reads. A channel returned by getChannelList without one here is
		// treated by initChannel as an error.
		if (ChannelHelper.getInstance().isInitBc()) {
			SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_bc",
					new BCNewChannelInitialize(identifier, "im_bc"));
		}

		if (ChannelHelper.getInstance().isInitCc()) {
			SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_cc",
					new CCNewChannelInitialize(identifier, "im_cc"));
		}

		if (ChannelHelper.getInstance().isInitImba()) {
			SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "imba",
					new ImbaNewChannelInitialize(identifier, "imba"));
		}

		if (ChannelHelper.getInstance().isInitDingTalk()) {
			SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_dingtalk",
					new DTalkNewChannelInitialize(identifier, "im_dingtalk"));
		}
	}

	/**
	 * 获取所有需要登录的 channelList
	 *
	 * @return
	 */
	private List<String> getChannelList() {
		return ChannelHelper.getInstance().getInitChannelList();
	}


	/**
	 * init every channel  ing ...
	 *
	 * @param channelList
	 */
	private void initChannel(String identifier, List<String> channelList) {

		// An empty list returns before the conversation cache is registered and before the list is
		// recorded, so unInit later finds nothing to tear down.
		if (channelList == null || channelList.isEmpty()) {
			return;
		}
		GlobalContainer.getInstance().register(IConversationCache.class, identifier, "", ConversationCacheManager.getInstance(identifier));
		// The list is recorded before any initService runs, so unInit still covers the channels
		// when a later one fails.
		this.identifierChannelMap.put(identifier, channelList);
		// 逐个 channel 初始化 service
		for (String channelType : channelList) {
			MessageChannelInitializer channelInitializer = getInitService(identifier, channelType);
			// Debug builds throw. Release builds log and return, which skips the remaining
			// channels and monitorLaunch.
			if (channelInitializer == null) {
				if (Env.isDebug()) {
					throw new RuntimeException(" MessageChannelInitializer impl is null" + identifier + " " + channelType);
				}
				MessageLog.e(TAG, " MessageChannelInitializer impl is null " + identifier + " " + channelType);
				return;
			}
			MessageLog.e(TAG, "channelInitializer initService with " + identifier + " " + channelType);
			channelInitializer.initService();
		}


		monitorLaunch(identifier, channelList);

	}

	/**
	 * 初始化依赖 accs、sync、messageSDK
	 */
	private void initNewSDkDependency(String identifier) {
		// 1、如果需要初始化 bc 通道  初始化 DtAccs
		if (ChannelHelper.getInstance().isInitBc()) {
			// DtAccs is set up only when the bc channel is enabled. The logger is installed before
			// init, so init's own output already goes through MessageLog under ACCS_MODULE.
			long accsStartTime = System.currentTimeMillis();
			BridgeLogger.setLogger(new Logger() {
				private final String ACCS_MODULE = "ACCS_MODULE";

				@Override
				public void d(String tag, String msg) {
					MessageLog.d(ACCS_MODULE, tag, msg);
				}

				@Override
				public void i(String tag, String msg) {
					MessageLog.i(ACCS_MODULE, tag, msg);
				}

				@Override
				public void w(String tag, String msg) {
					MessageLog.w(ACCS_MODULE, tag, msg);
				}

				@Override
				public void e(String tag, String msg) {
					MessageLog.e(ACCS_MODULE, tag, msg);
				}
			});
			BridgeLogger.setLevel(2);
			DtAccsManager.getInstance().init(Env.getApplication(), "accs-impaas");
			long accsEndTime = System.currentTimeMillis();
			MessageLog.e(TAG ,"DtAccsManager init time is " + (accsEndTime - accsStartTime));
		}
		// The host callbacks look the account up on every call under the identifier passed in, and
		// dereference it without a null check.
		MessageSyncFacade.getInstance().init(identifier, new SyncHostApplicationImp(identifier), Env.getApplication(), new ISyncSDK.ISyncHost() {
			@Override
			public int getAccountType(String identifier) {
				return AccountContainer.getInstance().getAccount(identifier).getTargetType();
			}

			@Override
			public String getUserID(String identifier) {
				return String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
			}
		});
		NewMessageSyncInit.checkSyncSDKReset(identifier);
		MessageSDKBizMgr.getInstance().initMessageSDK(new NewDependencyImpl());

	}


	private MessageChannelInitializer getInitService(String identifier, String channelType) {
		return SdkInitContainer.getInstance().get(MessageChannelInitializer.class, identifier, channelType);
	}

	/**
	 * Empty identifiers are never initialized. The no-login identity counts as initialized at "1",
	 * and every other identifier only at "2".
	 */
	public boolean isInit(String identifier) {
		if(TextUtils.isEmpty(identifier)) {
			return false;
		}
		if(TextUtils.equals(identifier, "default_identity_no_login")) {
			return TextUtils.equals(sInitMap.get(identifier), "1");
		}
		return TextUtils.equals(sInitMap.get(identifier), "2");
	}

	/**
	 * 回调 init 进度开放点
	 */
	private void callBackInitProgressOpenPoint(String identifier) {
		List<IInitProgressOpenPoint> initProgressOpenPoints = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
		if (initProgressOpenPoints.size() > 0) {
			// Each open point runs inside its own try, so a failure, even an Error, in one does
			// not stop the others or abort initSDK.
			for (IInitProgressOpenPoint initProgressOpenPoint : initProgressOpenPoints) {
				try {
					initProgressOpenPoint.onSDKServiceInjectAfter(identifier);
				} catch (Throwable e) {
					e.printStackTrace();
					MessageLog.e(TAG, "callBackInitProgressOpenPoint error " + e);
				}
			}
		}
	}

	/**
	 * 回调反初始化开放点
	 *
	 * @param identifier
	 */
	private void callBackUnInitOpenPoint(String identifier) {
		List<IInitProgressOpenPoint> initProgressOpenPoints = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
		if (initProgressOpenPoints.size() > 0) {
			for (IInitProgressOpenPoint initProgressOpenPoint : initProgressOpenPoints) {
				try {
					// Same isolation as during init, so one failing open point does not keep
					// unInit from clearing the cache and the channels.
					initProgressOpenPoint.onUnInit(identifier);
				} catch (Throwable e) {
					e.printStackTrace();
					MessageLog.e(TAG, "callBackUnInitOpenPoint error " + e);
				}
			}
		}
	}

	/**
	 * monitorLaunch
	 *
	 * @param channelList
	 */
	private void monitorLaunch(String identifier, List<String> channelList) {
		// Counts a launch at most once per channel per day. The last timestamp is stored under
		// "LaunchMonitorTime#<identifier>#<channel>#New". For example, a launch stored yesterday
		// at 23:00 is before today's midnight, so it is counted and the timestamp is refreshed,
		// and a second init today is skipped. The default of 0 makes the first-ever launch count.
		MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
		for (String channelType : channelList) {
			channelType = channelType + "#New";
			String key = "LaunchMonitorTime#" + identifier + "#" + channelType;
			long time = SharedPreferencesUtil.getLongSharedPreference(key, 0L);
			if (time < TimeUtil.getCurDay0ClockInMillis()) {
				monitorAdapter.commitCount("MessagePlatform", "Launcher", channelType, 1.0);
				SharedPreferencesUtil.addLongSharedPreference(key, ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
			}
		}
	}

	private void initUserConfig(String identifier) {
		// Each method forwards to the LinkMonitorManager for the captured identifier, looking it
		// up on every call rather than holding a single instance.
		UserConfigManger.getInstance(identifier).setLinkMonitorProvider(new ILinkMonitorProvider() {
			@Override
			public void monitorError(MonitorErrorInfo errorInfo, String traceId) {
				LinkMonitorManager.getInstance(identifier).reportError(errorInfo,traceId);
			}

			@Override
			public String addStartNode(String nodeName, Map<String, Object> propertyMap, CountInfo countMap) {
				return LinkMonitorManager.getInstance(identifier).addStartNode(nodeName, propertyMap, countMap);
			}

			@Override
			public void addMonitorError(String nodeName, MonitorErrorInfo errorInfo) {
				LinkMonitorManager.getInstance(identifier).addErrorNode(nodeName, errorInfo);
			}

			@Override
			public void addCompleteNode(String nodeName) {
				LinkMonitorManager.getInstance(identifier).addCompleteNode(nodeName);
			}

			@Override
			public String addStartNodeIfNotExist(String nodeName, Map<String, Object> propertyMap, CountInfo countMap) {
				return LinkMonitorManager.getInstance(identifier).addStartNodeIfNotExist(nodeName,propertyMap,countMap);
			}

			@Override
			public void addNodeExtInfo(String nodeName, Map<String,Object> ext) {
				LinkMonitorManager.getInstance(identifier).addNodeExtInfo(nodeName,ext);
			}

		});


	}

}
