/*
 * Fans events from the IM channel out to registered callback sets, one set per kind of listener,
 * and adds a few rules on the way. Notification flags pass through shouldDing, which silences them
 * while a PC client is online unless the account asks otherwise. Public-account pushes that arrive
 * offline are parked in a queue and matched against app-wide broadcasts carrying the same message
 * identify. A message another instance has already announced is therefore delivered without a
 * notification. For the wx app id, single pushes from conversations prefixed cnbotbot go through a
 * priority queue drained by a background thread instead of going straight to callbacks. Logout
 * stops the threads and unregisters the broadcast receiver.
 */
package com.alibaba.mobileim.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.IDispatchMsg.DispatchMsgType;
import com.alibaba.mobileim.channel.constant.WXType.WXOnlineState;
import com.alibaba.mobileim.channel.constant.WXType.WXPwdType;
import com.alibaba.mobileim.channel.constant.WXType.WxOrderStatus;
import com.alibaba.mobileim.channel.event.IAmpMessageCallback;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.IcbuCompat;
import com.alibaba.mobileim.channel.wantu.WantuManager;
import com.alibaba.mobileim.config.ConfigFetcher;
import com.alibaba.util.ShortVideoProtocalProcesser;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each IChannelListener method below forwards to one callback set. A boolean result reports
 * whether the push was taken: usually true when any callback accepted it, or when the relevant set
 * is non-empty.
 */
public class MessageDispatcher implements IChannelListener{

	/**
	 * Account whose online state, PC-online flags, login params and server time drive shouldDing,
	 * initLoginSuccess and the robot delay.
	 */
	private EgoAccount mWxContext;
	private Context mContext;
	/**
	 * Callback sets are plain HashSets. Adding the same callback twice keeps one entry, and
	 * delivery order is unspecified. They are iterated without locking, so a registration must not
	 * run while another thread iterates a set, or the iterator can throw
	 * ConcurrentModificationException.
	 */
	private Set<ILoginCallback> loginNotifys = new HashSet<ILoginCallback>();
	private Set<ITribeMessageCallback> tribeMsgCallbacks = new HashSet<ITribeMessageCallback>();
	private Set<IContactCallback> contactCallbacks = new HashSet<IContactCallback>();
	private Set<IP2PMessageCallback> messageCallbacks = new HashSet<IP2PMessageCallback>();
	private Set<IPluginCallback> pluginCallbacks = new HashSet<IPluginCallback>();
	private Set<IPublicMessageCallback> mPublicCallbacks = new HashSet<IPublicMessageCallback>();
	private Set<IMessgaeReadedCallback> mMessageReadCallbacks = new HashSet<IMessgaeReadedCallback>();
	private Set<IAmpMessageCallback> mAmpMessageCallbacks = new HashSet<IAmpMessageCallback>();
	private Set<ITradeInfoCallback> mTradeInfoCallbacks = new HashSet<ITradeInfoCallback>();
	
	
	/**
	 * Handler on mThread, created lazily by startTimeOutCheck and reset to null by recycle, so the
	 * next offline public push starts a new thread.
	 */
	private Handler mCheckHandler;
	private HandlerThread mThread;
	/**
	 * Thread that runs robotReorderRunnable; it exists only when IMChannel.isWxAppId() held at
	 * construction.
	 */
	private HandlerThread mRobotThread;
	/**
	 * Public-account pushes waiting to be delivered. Every access is synchronized on this list
	 * because timeOutCheck runs on mThread while the receiver and the push methods run on other
	 * threads.
	 */
	private ArrayList<IDispatchMsg> mDispatchingMsgQueue = new ArrayList<IDispatchMsg>();
    //key:msgIdentify
    private Map<String, IDispatchMsg> mDispatchedMsg = Collections.synchronizedMap(new HashMap<String, IDispatchMsg>());
	/**
	 * Action shared by all instances: the constructor registers the receiver for it, and
	 * broadCastMsgNotifyed sends it with the message identify and the sender's hashCode.
	 */
	private static final String ACTION_BROADCAST_NOTIFYED = "com.alibaba.mobileim.action_broadcast_notifyed2";
    private static final String PARAM_BROADCAST_MSGID = "param_broadcast_msgid";
    private static final String PARAM_SENDER_HASH_CODE = "param_sender_hash_code";
    /**
     * Set true only after registerReceiver succeeded, so recycle unregisters only what was
     * actually registered.
     */
    private boolean isAddReceiver = false;

	private static final String TAG = "MessageDispatcher";
	
	/**
	 * Registers the notify receiver at once. For the wx app id it also starts the robot thread and
	 * posts robotReorderRunnable, which then blocks on the priority queue for the thread's life.
	 */
	public MessageDispatcher(EgoAccount account, Context context) {
		mWxContext = account;
		mContext = context;
		
		if (!isAddReceiver) {
			IntentFilter filter = new IntentFilter(ACTION_BROADCAST_NOTIFYED);
			try {
				mContext.registerReceiver(mNotifyedReceive, filter);
				isAddReceiver = true;
			} catch (Exception e) {
				// A failed registration is only logged. The instance still dispatches, but it will
				// not hear other instances' broadcasts.
				Log.w(TAG, e);
			}
		}
		if(IMChannel.isWxAppId()){
			HandlerThread thread = new HandlerThread("MessageDispatcher_robotReorderRunnable");
			thread.start();
			mRobotThread = thread;
			Handler handler = new Handler(thread.getLooper());
			handler.post(robotReorderRunnable);
		}
	}
	
	/**
	 * Stops both threads and unregisters the receiver; both logout variants call it after the
	 * login callbacks have been told.
	 */
	private void recycle() {
		if (mThread != null) {
			// quitSafely still runs messages already due and drops delayed ones still pending.
			mThread.quitSafely();
			mThread = null;
		}
		if (mRobotThread != null) {
			// The interrupt makes the blocking take() in robotReorderRunnable throw
			// InterruptedException, which returns from the loop. quit alone would not wake it,
			// because the runnable never returns to the looper.
			mRobotThread.interrupt();
			mRobotThread.quit();
			mRobotThread = null;
		}
		mCheckHandler = null;
        if (mContext != null && isAddReceiver) {
            try {
                mContext.unregisterReceiver(mNotifyedReceive);
                isAddReceiver = false;
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
	}
	
	@Override
	public void onInputStatus(byte status, String userId) {
		for(IP2PMessageCallback callback : messageCallbacks){
			callback.onInputStatus(status, userId);
		}
	}

	/**
	 * Runs the RTF processor over each message in place. This happens only for conversation ids
	 * starting with enaliint and for non-empty lists; anything else passes through untouched.
	 */
	private <T extends IMsg> void preAbstractProcessMessage(String userId, List<T> msgs) {
		if (!checkArg(userId, msgs)) {
			return;
		}
		for (T msg : msgs) {
			IcbuCompat.RtfProcessor.processMessage(msg);
		}
	}

	private boolean checkArg(String userId, List msgs) {
		return !TextUtils.isEmpty(userId) && userId.startsWith("enaliint") && msgs != null && !msgs.isEmpty();
	}

	/**
	 * Returns true if any message callback accepted the push, or if it was diverted to the robot
	 * queue.
	 */
	@Override
	public boolean onPushMessage(String conversationId, List<MessageItem> msgs,
			int compress, String encodeKey, boolean isOnlinePush) {
		// For the wx app id, pushes from cnbotbot conversations bypass the callbacks. Each item
		// records its conversation and a notify flag of true in its additional properties, which
		// robotReorderRunnable reads back when it delivers the item.
		if (IMChannel.isWxAppId()) {
			if (null != conversationId && conversationId.startsWith("cnbotbot") && null != msgs) {
				for (MessageItem item : msgs) {
					item.getAdditionalProperties().put("conversationId", conversationId);
					item.getAdditionalProperties().put("dingdong", true);
					priorityBlockingQueue.offer(item);
				}
				// Reports the push as handled even though delivery happens later on the robot
				// thread.
				return true;
			}
		}
		
		preAbstractProcessMessage(conversationId, msgs);
		
		if(messageCallbacks != null && messageCallbacks.size() > 0){
			boolean res = false;
			for(IP2PMessageCallback callback : messageCallbacks){
				// Every callback is called, each with its own copy of the list, and the result is
				// true if any of them returned true. The notify flag is shouldDing(true),
				// independent of isOnlinePush.
				boolean b = callback.onPushMessage(conversationId, new ArrayList<MessageItem>(msgs), shouldDing(true));
				if (!res && b) {
					res = b;
				}
			}
			if (res) {
				return true;
			}
		}
		// In debug builds, an unhandled push with no registered callbacks fails loudly; release
		// builds just return false.
		if(IMChannel.DEBUG){
			if (messageCallbacks == null || messageCallbacks.size() == 0) {
				throw new IllegalStateException("messageCallbacks is empty");
			}
		}
		return false;
	}

	/**
	 * Unlike the message paths, compress is forwarded and the flag comes from shouldPluginDing, so
	 * an online PC client silences only plugin id 2.
	 */
	@Override
	public boolean onPushPlugin(NotifyPlugin mNotifyPlugin, int compress, String encryptKey, boolean isOnlinePush) {
		boolean res = false;
		for(IPluginCallback callback : pluginCallbacks){
			boolean b = callback.onPushPlugin(mNotifyPlugin, compress, shouldPluginDing(mNotifyPlugin, isOnlinePush));
			if (!res&& b) {
				res = b;
			}
		}
		return res;
	}
	
	@Override
	public boolean onPushPlugins(List<NotifyPlugin> notifyPlugins, int compress, String encryptKey, boolean isOnlinePush) {
		boolean res = false;
		for(IPluginCallback callback : pluginCallbacks){
			// One flag covers the whole batch. It stays true only if every plugin in the list
			// keeps it true, and an empty list keeps isOnlinePush.
			boolean b = callback.onPushPlugin(notifyPlugins, compress, shouldPluginDing(notifyPlugins, isOnlinePush));
			if (!res&& b) {
				res = b;
			}
		}
		return res;
	}

	/**
	 * Returns true as soon as at least one contact callback exists; the callbacks return nothing,
	 * so the result cannot depend on them.
	 */
	@Override
	public boolean onContactNotify(byte type, String fromId, String data,
			String strangerId, String groupName, boolean isOnlinePush) {
		boolean res = false;
		if(contactCallbacks != null){
			for(IContactCallback callback : contactCallbacks){
				callback.onContactOperate(type, fromId, data, strangerId, shouldDing(isOnlinePush));
				res = true;
			}
		}
		return res;
	}
	
	@Override
	public void onRecommendFriend(List<FriendRecommendItem> friendRecommendItems, String data, boolean isOnlinePush) {
		if(contactCallbacks == null){
			return;
		}
		for(IContactCallback callback : contactCallbacks){
			callback.onRecommendFriend(friendRecommendItems, shouldDing(isOnlinePush));
		}
	}

	@Override
	public boolean onTribeInvite(long tribeId, String senderId, int type,
			String nick, String invitorNick, String requestId,
			String tribeName, boolean isOnlinePush) {
		for(ITribeMessageCallback callback : tribeMsgCallbacks){
			callback.onTribeInvite(tribeId, senderId, type, nick, invitorNick, requestId, shouldDing(isOnlinePush));
		}
		// The result says only whether any tribe callback is registered, not whether one handled
		// the invite.
		return tribeMsgCallbacks.size() > 0;
	}

	@Override
	public boolean onTribeMessage(long serverTime,
			List<MessageItem> tribeMessageList, String data,
			boolean isOnlinePush) {
		// An empty list reaches no callback, yet the method still returns true when callbacks
		// exist.
		if (tribeMessageList.size() > 0) {
			for(ITribeMessageCallback callback : tribeMsgCallbacks){
				callback.onTribeMessage(serverTime, new ArrayList<MessageItem>(tribeMessageList), shouldDing(isOnlinePush));
			}
		}
		return tribeMsgCallbacks.size() > 0;
	}

	@Override
	public boolean onTribeSysMessage(long serverTime,
			List<MessageItem> plainTextMsgList, String data,
			boolean isOnlinePush) {
		if (plainTextMsgList.size() > 0) {
			for(ITribeMessageCallback callback : tribeMsgCallbacks){
				callback.onTribeSysMessage(serverTime, new ArrayList<MessageItem>(plainTextMsgList), shouldDing(isOnlinePush));
			}
		}
		return tribeMsgCallbacks.size() > 0;
	}

	@Override
	public void onOtherPlatformLoginStateChange(int platformState, int clientType,
			int loginState) {
		// Only platformState 6 with clientType 0 updates the account's PC-online flag, which
		// shouldDing consults; every state change is still forwarded.
		if (platformState==6 && clientType==0) {
			mWxContext.setPCWWOnline(loginState == WXOnlineState.online.getValue());
		}
		for(ILoginCallback callback : loginNotifys){
			callback.onOtherPlatformLoginStateChange(platformState, clientType, loginState);
		}
	}
	
	/**
	 * Releases the wake lock taken in doLoggingIn, notifies listeners, then sends the post-login
	 * requests.
	 */
	@Override
	public void loginSuccess(String userId, String userShowName, String[] friends
			, String avatarPath, String tnetServerAddr, String wgServerAddr,
			String username, String signature, long onlineState) {
		AlarmReceiver.releaseLoginWakeLock();
		for(ILoginCallback callback : loginNotifys){
			// Each callback is guarded separately, so one throwing callback does not stop the
			// others from hearing of the login. If an early call throws, that callback's later
			// calls are skipped.
			try{
				callback.onServerAddressNotify(tnetServerAddr);
				callback.onVersionNotify(wgServerAddr, signature);
				callback.onLoginSuccess(userShowName, username);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if (SysUtil.notBuyerApp()) {
			DegradeStrategyMgr.getInstance().handleLoginFinish(0);
		}

        // Runs after the callbacks, so listeners see the login before the status and session
        // requests below are sent.
        initLoginSuccess();
	}
	
	/**
	 * Builds a comma-separated key=value summary from mLoginTimeMap, whose values are strings of
	 * the form time|status. For dns, allot, checkversion, login and renewal only the first entry
	 * is used. For connect the times of all entries are summed and the status comes from the last
	 * one. Example: consume_dns holding 120|true plus consume_connect holding 30|false and
	 * 40|false gives dns=120,dnsStatus=1,ct=70,ctStatus=2.
	 */
	public String getTBSTimeArray(int errorCode) {
		StringBuilder sb = new StringBuilder();
		{
			List<String> times = mLoginTimeMap.get("consume_dns");
			if (null != times && times.size() > 0) {
				String dns = times.get(0);
				if (null != dns) {
					String[] split = dns.split("\\|");
					if(null!=split&&split.length>=1){
						String dnsTime = split[0];
						try{
							// The text is parsed before anything is appended, so an unparsable
							// time adds neither the time nor its status. A status other than true
							// or false adds no status key.
							sb.append("dns=" + Long.parseLong(dnsTime) + ",");
							if(split.length==2){
								String dnsStatus = split[1];
								if(!TextUtils.isEmpty(dnsStatus) && dnsStatus.equals("true")){
									sb.append("dnsStatus=1,");
								}
								else if(!TextUtils.isEmpty(dnsStatus) && dnsStatus.equals("false")){
									sb.append("dnsStatus=2,");
								}
							}
						}catch(Exception e){
							if(IMChannel.DEBUG)
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		{
			List<String> times = mLoginTimeMap.get("consume_allot");
			if (null != times && times.size() > 0) {
				String allot = times.get(0);
				String[] split = allot.split("\\|");
				if(null!=split&&split.length>=1){
					String allotTime = split[0];
					try{
						sb.append("allot=" + Long.parseLong(allotTime) + ",");
						if(split.length==2){
							String allotStatus = split[1];
							if(!TextUtils.isEmpty(allotStatus) && allotStatus.equals("true")){
								sb.append("allotStatus=1,");
							}
							else if(!TextUtils.isEmpty(allotStatus) && allotStatus.equals("false")){
								sb.append("allotStatus=2,");
							}
						}
					}catch(Exception e){
						if(IMChannel.DEBUG)
							e.printStackTrace();
					}
				}
			}
		}
		
		{
			List<String> times = mLoginTimeMap.get("consume_connect");
			if (null != times && times.size() > 0) {
				// An unparsable entry is skipped in the sum, but ct is appended anyway, so a list
				// of only bad entries yields ct=0.
				long total = 0;
				String[] split=null;
				for (String conn : times) {
					split = conn.split("\\|");
					if(null!=split&&split.length>=1){
						String conTime = split[0];
						try{
							total += Long.parseLong(conTime);
						}catch(Exception e){
							if(IMChannel.DEBUG)
								e.printStackTrace();
						}
					}
				}
				sb.append("ct=" + total + ",");
				// split still holds the last entry's parts, so only the final connect attempt
				// decides ctStatus.
				if(null!=split&&split.length==2){
					String connStatus = split[1];
					if(!TextUtils.isEmpty(connStatus) && connStatus.equals("true")){
						sb.append("ctStatus=1,");
					}
					else if(!TextUtils.isEmpty(connStatus) && connStatus.equals("false")){
						sb.append("ctStatus=2,");
					}
				}
			}
		}
		
		{
			List<String> times = mLoginTimeMap.get("consume_checkversion");
			if (null != times && times.size() > 0) {
				String check = times.get(0);
				String[] split = check.split("\\|");
				if(null!=split&&split.length>=1){
					String checkTime = split[0];
					try{
						sb.append("cv=" + Long.parseLong(checkTime) + ",");
						if(split.length==2){
							String checkStatus = split[1];
							if(!TextUtils.isEmpty(checkStatus) && checkStatus.equals("true")){
								sb.append("cvStatus=1,");
							}
							else if(!TextUtils.isEmpty(checkStatus) && checkStatus.equals("false")){
								sb.append("cvStatus=2,");
							}
						}
					}catch(Exception e){
						if(IMChannel.DEBUG)
							e.printStackTrace();
					}
				}
			}
		}
		
		{
			List<String> times = mLoginTimeMap.get("consume_login");
			if (null != times && times.size() > 0) {
				String login = times.get(0);
				String[] split = login.split("\\|");
				if(null!=split&&split.length>=1){
					String loginTime = split[0];
					try{
						sb.append("login=" + Long.parseLong(loginTime) + ",");
						if(split.length==2){
							String loginStatus = split[1];
							if(!TextUtils.isEmpty(loginStatus) && loginStatus.equals("true")){
								sb.append("loginStatus=1,");
							}
							else if(!TextUtils.isEmpty(loginStatus) && loginStatus.equals("false")){
								sb.append("loginStatus=2,");
							}
						}
					}catch(Exception e){
						if(IMChannel.DEBUG)
							e.printStackTrace();
					}
				}
			}
		}
		
		{
			List<String> times = mLoginTimeMap.get("consume_renewal");
			if (null != times && times.size() > 0) {
				String renewal = times.get(0);
				String[] split = renewal.split("\\|");
				if(null!=split&&split.length>=1){
					String renewalTime = split[0];
					try{
						sb.append("renewal=" + Long.parseLong(renewalTime) + ",");
						if(split.length==2){
							String rewalStatus = split[1];
							if(!TextUtils.isEmpty(rewalStatus) && rewalStatus.equals("true")){
								sb.append("renewalStatus=1,");
							}
							else if(!TextUtils.isEmpty(rewalStatus) && rewalStatus.equals("false")){
								sb.append("renewalStatus=2,");
							}
						}
					}catch(Exception e){
						if(IMChannel.DEBUG)
							e.printStackTrace();
					}
				}
			}
		}
		
		// A nonzero errorCode is appended last as ec, for example ec=5.
		if (errorCode != 0) {
			sb.append("ec" + "=" + errorCode + ",");
		}
		
		
		// Drops the trailing comma; an empty map with a zero errorCode gives an empty string.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
    /**
     * Shared by fresh and reconnect logins. A stored offline state is restored to stealth if the
     * previous state was stealth, and to online otherwise. For account type 0, a status change is
     * sent whenever the state was not already online. The session info request follows in every
     * case.
     */
    private void initLoginSuccess() {
        WXOnlineState state = mWxContext.getOnlineState();
        if (state != WXOnlineState.online) {
            if (state == WXOnlineState.offline) { //先处理之前离线的情况
                state = WXOnlineState.online;
                WXOnlineState lastState = mWxContext.getLastOnlineState();
                if (lastState == WXOnlineState.stealth)
                    mWxContext.setOnlineState(WXOnlineState.stealth);
                else
                    mWxContext.setOnlineState(state);
            }
            if (mWxContext.getLoginParam().getAccountType() == 0)
            	SocketChannel.getInstance().changeOnlineStatus(mWxContext, state, 10);
        }
        SocketChannel.getInstance().getLogonSessionInfo(mWxContext, null, 10);

        // The e-service status is queried only for app id 1. Wantu setup with its upload token
        // prefetch runs for every app id except 133299.
        if (IMChannel.getAppId()==1) {
        	SocketChannel.getInstance().getEServicceStatus(mWxContext);
        }
        if(IMChannel.getAppId()!=133299){
        	ShortVideoProtocalProcesser.WantuSDKInit(mContext);
        	WantuManager.getInstance().preGetWantuUploadToken(mWxContext);
        }
    }

	@Override
	public void loginFail(String YWIMCoreErrorCode, int errorcode,
			String tnetServerAddr, String wgServerAddr, String signature) {
		AlarmReceiver.releaseLoginWakeLock();
		// For the listed codes, the stored password and token are cleared so a later login cannot
		// reuse them, unless the password type is password or auth.
		boolean tokenError = errorcode == 1 || errorcode == 2 || errorcode == 35 
				|| errorcode == 37 || errorcode == 3 || errorcode == 254 
				|| errorcode == 38 || errorcode == 32 || errorcode == -3 || errorcode == 128;
		if (tokenError && mWxContext.getLoginParam().getPwdType()!=WXPwdType.password && mWxContext.getLoginParam().getPwdType()!=WXPwdType.auth) {
			mWxContext.getLoginParam().setPassword(null);
			mWxContext.getLoginParam().setToken(null);
		}
		for(ILoginCallback callback : loginNotifys){
			callback.onVersionNotify(wgServerAddr, signature);
			callback.onFail(errorcode);
		}
		// Each callback hears onFail before SocketChannel.logout runs, and the degrade manager is
		// told the code last.
		SocketChannel.getInstance().logout(mWxContext, errorcode);
		if (SysUtil.notBuyerApp()) {
			DegradeStrategyMgr.getInstance().handleLoginFinish(errorcode);
		}
	}

	@Override
	public void logonKickedOff(byte kickedOffReason, String YWIMCoreErrorCode,
			String ukeySn) {
		for(ILoginCallback callback : loginNotifys){
			callback.onForceDisconnect(kickedOffReason, YWIMCoreErrorCode, ukeySn);
		}
	}
	
	/**
	 * Registration adds to a set, so a callback registered twice is notified once; of these sets,
	 * only the amp callbacks have a remove method.
	 */
	public void addLoginNotify(ILoginCallback callback){
		loginNotifys.add(callback);
	}
	
	public void addTribeMsgCallback(ITribeMessageCallback callback){
		tribeMsgCallbacks.add(callback);
	}
	
	public void addContactCallback(IContactCallback callback){
		contactCallbacks.add(callback);
	}
	
	public void addMessageCallback(IP2PMessageCallback callback){
		messageCallbacks.add(callback);
	}
	
	public void addAmpMessageCallback(IAmpMessageCallback callback) {
		mAmpMessageCallbacks.add(callback);
	}
	
	public void removeAmpMessageCallback(IAmpMessageCallback callback) {
		mAmpMessageCallbacks.remove(callback);
	}
	
	public void addTradeInfoCallback(ITradeInfoCallback callback) {
		mTradeInfoCallbacks.add(callback);
	}
	
	
	public void addMessageReadCallback(IMessgaeReadedCallback callback){
		mMessageReadCallbacks.add(callback);
	}
	
	public void addPluginCallback(IPluginCallback callback){
		pluginCallbacks.add(callback);
	}
	

	/**
	 * Same tail as loginSuccess, minus the address and version notifications and the degrade
	 * report.
	 */
	@Override
	public void reConLoginSuccess() {
		AlarmReceiver.releaseLoginWakeLock();
		for(ILoginCallback callback : loginNotifys){
			callback.onReLoginSuccess();
		}
		initLoginSuccess();
		
	}

	@Override
	public void doLoggingIn() {
		// Holds a wake lock until loginSuccess, reConLoginSuccess or loginFail releases it.
		AlarmReceiver.acquireLoginWakeLock();
		for(ILoginCallback callback : loginNotifys){
			callback.onLogining();
		}
	}
	
	@Override
	public void logout() {
		for(ILoginCallback callback : loginNotifys){
			callback.onLogout();
		}
		// After recycle the receiver and threads are gone. A later offline public push would start
		// a fresh timeout thread through startTimeOutCheck, but other instances' broadcasts are no
		// longer heard.
		recycle();
	}

	@Override
	public void logout(int logoutReason) {
		for(ILoginCallback callback : loginNotifys){
			callback.onLogout(logoutReason);
		}
		recycle();
	}
	/**
	 * Counts failures on the robot thread over the whole life of the instance; it is never reset.
	 */
	private int robotMsgExceptionCount = 0;
	/**
	 * Login step timings read by getTBSTimeArray; getLoginTimeMap returns this map itself rather
	 * than a copy, which is how entries can be added.
	 */
	private Map<String, List<String>> mLoginTimeMap = new HashMap<String,List<String>>();
	
	/**
	 * Raw queue fed by onPushMessage. Items come out in their natural ordering, so anything
	 * offered must be Comparable.
	 */
	private PriorityBlockingQueue priorityBlockingQueue = new PriorityBlockingQueue<Object>();

	// Holds robot messages until they are at least 800 ms old (server time), then dispatches them
	private Runnable robotReorderRunnable = new Runnable() {
		// Loops until recycle interrupts it. A message taken too early is put straight back, so
		// the thread keeps taking and re-offering until server time passes send time plus 800 ms.
		// Example: sent at 10000 with server time 10500 gives 500, below 800, so it is re-queued;
		// at 10800 it goes out. Due messages go out one at a time, each as a one-item list with
		// the conversation id and flag stored by onPushMessage.
		public void run() {
			while(true){
				try {
					List<MessageItem> msgList = new ArrayList<MessageItem>();
					MessageItem msg = (MessageItem) priorityBlockingQueue.take();
					
					if (mWxContext.getServerTime() - msg.getMsgSendTimeMillis() < 800) {
						priorityBlockingQueue.offer(msg);
					} else {
						msgList.add(msg);
						if(messageCallbacks != null && messageCallbacks.size() > 0){
							for(IP2PMessageCallback callback : messageCallbacks){
								callback.onPushMessage((String)msg.getAdditionalProperties().get("conversationId"), new ArrayList<MessageItem>(msgList), shouldDing((Boolean)msg.getAdditionalProperties().get("dingdong")));
							}
						}
					}
				} catch (InterruptedException e) {
					// Interruption is the normal way out of the loop.
					return;
				} catch (Exception e1) {
					robotMsgExceptionCount++;
					e1.printStackTrace();
					// After 100 failures in total the exception is rethrown, which ends the loop
					// and with it robot delivery.
					if (robotMsgExceptionCount >= 100) {
						throw new  RuntimeException(e1);
					}
				}
			}
		}
	};
	
	
	@Override
	public boolean onPushMessages(Map msgs, int compress, String encodeKey,
			boolean isOnlinePush) {
		// An empty map or a missing encodeKey is rejected before anything runs; otherwise the
		// result is true whether or not any callback exists.
		if (msgs == null || msgs.isEmpty()) {
			return false;
		}
		if (TextUtils.isEmpty(encodeKey)) {
			return false;
		}
		// Sorts in place, so the lists shared by the shallow HashMap copies below are already
		// ordered when callbacks see them.
		reorderRobotMsgs(msgs);
		if(messageCallbacks != null && messageCallbacks.size() > 0){
			for(IP2PMessageCallback callback : messageCallbacks){
				callback.onPushMessages(new HashMap<String, List<MessageItem>>(msgs), shouldDing(isOnlinePush));
			}
		}
		return true;
	}
	
	/**
	 * For every conversation, applies the RTF processing, and for cnbotbot conversations also
	 * sorts the list by send time, earliest first. Example: send times 300, 100, 200 become 100,
	 * 200, 300. Pairs that are not both MessageItem compare equal and keep their relative order,
	 * since Collections.sort is stable.
	 */
	private void reorderRobotMsgs(Map msgs) {
		Set<Entry> set = msgs.entrySet();
		for (Entry entry : set) {
			List<MessageItem> msgList = (List<MessageItem>) entry.getValue();
			String conversationId = (String) entry.getKey();
			preAbstractProcessMessage(conversationId, msgList);
			if(conversationId.startsWith("cnbotbot")){
				Collections.sort(msgList,new Comparator<IMsg>() {
					@Override
					public int compare(IMsg imsg1, IMsg imsg2) {
						if(imsg1 instanceof MessageItem && imsg2 instanceof MessageItem){
							MessageItem msg1 = (MessageItem)imsg1;
							MessageItem msg2 = (MessageItem)imsg2;
							long dur = msg1.getMsgSendTimeMillis() - msg2.getMsgSendTimeMillis();
							if(dur > 0){
								return 1;
							}else if(dur < 0){
								return -1;
							}else{
								return 0;
							}
						}
						return 0;
					}
				});
			}
		}
	}
	
	/**
	 * Online pushes are announced to other instances and delivered at once. Offline pushes are
	 * delivered silently when another instance has already announced their identify. Otherwise
	 * they are queued for timeOutCheck, and the push is reported handled.
	 */
	@Override
	public boolean onPushPublicMessage(String creatorId,
			List<MessageItem> msgList, String msgIdentify, boolean isOnlinePush) {
		boolean res = false;
		if (isOnlinePush) {
			//在线推送立即广播
			if (mPublicCallbacks.size() > 0) {
				// The announcement is sent only when a public callback here will consume the
				// message, so an instance with none never claims it.
				if (msgList != null && msgList.size() > 0) {
					DispatchMsgWrapper msgToBroadcast = new DispatchMsgWrapper();
					msgToBroadcast.setMsgIdentify(msgIdentify);
					broadCastMsgNotifyed(msgToBroadcast);
				}
			}
			for(IPublicMessageCallback callback : mPublicCallbacks){
				// The online path passes isOnlinePush as the notify flag directly; the public
				// paths never go through shouldDing.
				boolean b = callback.onPushPublicMessage(creatorId, new ArrayList<MessageItem>(msgList), isOnlinePush);
				if (!res && b) {
					res = b;
				}
			}
		}else {
			if (msgList != null && msgList.size() > 0) {
				DispatchMsgWrapper msg = new DispatchMsgWrapper();
				msg.setDispatchMsgType(DispatchMsgType.PubPrivate_Online_Msg);
				msg.setMsgIdentify(msgIdentify);
				// Adding 0 makes the message due at once, so timeOutCheck, posted with zero delay,
				// delivers it on the next pass of mThread.
				msg.setTimeToNotify(System.currentTimeMillis() + 0);
				msg.addParam(creatorId);
				msg.addParam(msgList);
				
				if(hasNotifyed(msg)) {
					for(IPublicMessageCallback callback : mPublicCallbacks){
						boolean b = callback.onPushPublicMessage(creatorId, new ArrayList<MessageItem>(msgList), false);
						if (!res && b) {
							res = b;
						}
					}
				}else {
					addMsgToDispatchingQueue(msg);
					startTimeOutCheck(0);
					res = true;
				}
			}
		}
		return res;
	}
	
	@Override
	public boolean onPushPublicMessages(Map msgs, String encodeKey,
			boolean isOnlinePush) {
		// Starting true for app id 2 makes the result true even when no callback accepts; the
		// checks below still return false for empty input.
		boolean res = false;
		if(IMChannel.sAppId==2){// app id 2 always reports the messages as handled
			res = true;
		}
		if (msgs == null || msgs.isEmpty()) {
			return false;
		}
		if (TextUtils.isEmpty(encodeKey)) {
			return false;
		}
		
		if (isOnlinePush) {
			//在线推送立即广播
			if (mPublicCallbacks.size() > 0) {
				DispatchMsgWrapper msg = new DispatchMsgWrapper();
				msg.setMsgIdentify(encodeKey);
				broadCastMsgNotifyed(msg);
			}
			for(IPublicMessageCallback callback : mPublicCallbacks){
				boolean b = callback.onPushPublicMessages(new HashMap<>(msgs), isOnlinePush);
				if (!res && b) {
					res = b;
				}
			}
		}else {
			DispatchMsgWrapper msg = new DispatchMsgWrapper();
			msg.setDispatchMsgType(DispatchMsgType.PubPrivate_Offline_Msg);
			msg.setMsgIdentify(encodeKey);
			msg.setTimeToNotify(System.currentTimeMillis() + 0);
			msg.addParam(msgs);
			
			if(hasNotifyed(msg)) {
				for(IPublicMessageCallback callback : mPublicCallbacks){
					boolean b = callback.onPushPublicMessages(new HashMap<String, List<MessageItem>>(msgs), false);
					if (!res && b) {
						res = b;
					}
				}
			}else {
				// Unlike the single-message path, queuing leaves the result as it was, so it is
				// true here only for app id 2.
				addMsgToDispatchingQueue(msg);
				startTimeOutCheck(0);
			}
		}
		return res;
	}
	
	public void addPublicCallback(IPublicMessageCallback callback){
		mPublicCallbacks.add(callback);
	}
	
	@Override
	public void onMessageReadTimeNotify(ReadTimeItem readTimeItem) {
		for (IMessgaeReadedCallback messgaeReadedCallback : mMessageReadCallbacks) {
			// Null entries are skipped here, though the other loops over these sets call every
			// entry directly.
			if (messgaeReadedCallback != null) {
				messgaeReadedCallback.onReadTimesNotify(readTimeItem);
			}
		}
	}
	
	@Override
	public void onMessageReadTimeRsp(List<ReadTimeItem> readTimeItemlist, int resCode) {
		for (IMessgaeReadedCallback messgaeReadedCallback : mMessageReadCallbacks) {
			if (messgaeReadedCallback != null) {
				messgaeReadedCallback.onReadTimesRsp(readTimeItemlist, resCode);
			}
		}
	}
	
	@Override
	public void onMessageReadTime(String userId, int readTime) {
		for (IP2PMessageCallback p2pMessageCallback : messageCallbacks) {
			p2pMessageCallback.onReadTime(userId, readTime);
		}
	}
	
	@Override
	public void onTribeMessageReadTime(long tribeId, int readTime) {
		for (ITribeMessageCallback tribeMsgCallback : tribeMsgCallbacks) {
			tribeMsgCallback.onTribeReadTime(tribeId, readTime);
		}
	}
	
	@Override
	public void onMessageReadTimes(List<ReadTimeItem> readTimeItemList, boolean isSuccess) {
		for (IP2PMessageCallback p2pMessageCallback : messageCallbacks) {
			// Each callback gets its own copy of the read-time list.
			p2pMessageCallback.onReadTimes(new ArrayList<>(readTimeItemList), isSuccess);
		}
	}
	
	@Override
	public void onTribeMessageReadTimes(List<ReadTimeItem> readTimeItemList, boolean isSuccess) {
		for (ITribeMessageCallback tribeMsgCallback : tribeMsgCallbacks) {
			tribeMsgCallback.onTribeReadTimes(new ArrayList<>(readTimeItemList), isSuccess);
		}
	}
	
	@Override
	public void onPubMessageReadTime(String cl, int readTime) {
		for (IPublicMessageCallback pubMessageCallback : mPublicCallbacks) {
			pubMessageCallback.onPublicReadTime(cl, readTime);
		}
	}
	
	@Override
	public void onPubMessageReadTimes(List<ReadTimeItem> readTimeItemList, boolean isSuccess) {
		for (IPublicMessageCallback pubMessageCallback : mPublicCallbacks) {
			pubMessageCallback.onPublicReadTimes(new ArrayList<>(readTimeItemList), isSuccess);
		}
	}
	
    /**
     * Synchronized because timeOutCheck and handleReceiveBroadCast remove from the same list on
     * other threads.
     */
    private void addMsgToDispatchingQueue(IDispatchMsg msg) {
    	if (msg== null) {
			return;
		}
    	synchronized (mDispatchingMsgQueue) {
    		mDispatchingMsgQueue.add(msg);
		}
    }
    
    private void addMsgToDispatchedQueue(IDispatchMsg msg) {
    	if (msg== null) {
			return;
		}
    	// A second message with the same identify overwrites the first entry, so the map holds at
    	// most one entry per identify.
    	mDispatchedMsg.put(msg.getMsgIdentify(), msg);
    }
    
    private void removeMsgFromDispatchedQueue(IDispatchMsg msg) {
    	if (msg== null) {
			return;
		}
    	mDispatchedMsg.remove(msg.getMsgIdentify());
    }
    
    /**
     * Sends the identify with this instance's hashCode; handleReceiveBroadCast on the same
     * instance compares that hash to drop its own broadcast.
     */
    private void broadCastMsgNotifyed(IDispatchMsg msg) {
		if (msg == null) {
			return;
		}
		Intent intent = new Intent(ACTION_BROADCAST_NOTIFYED);
		intent.putExtra(PARAM_BROADCAST_MSGID, msg.getMsgIdentify());
		intent.putExtra(PARAM_SENDER_HASH_CODE, hashCode());
		mContext.sendBroadcast(intent);
	}

    /**
     * The thread and handler are created on first use. Every call posts one more check, so several
     * queued messages schedule several passes, each of which handles all entries that are due.
     */
    private void startTimeOutCheck(long delay) {
    	if (mCheckHandler == null) {
    		mThread = new HandlerThread("dispatchTimeOutCheckThread");
    		mThread.start();
    		mCheckHandler = new Handler(mThread.getLooper());
		}
    	mCheckHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				timeOutCheck();
			}
		}, delay);
    }
    
    /**
     * True when another instance's broadcast for this identify arrived first.
     */
    private boolean hasNotifyed(IDispatchMsg msg) {
    	if (msg == null) {
			return false;
		}
    	return mDispatchedMsg.containsKey(msg.getMsgIdentify());
    }
    
    /**
     * Delivers and removes every queued message whose time has come. Each one is announced first
     * and rung only if no other instance announced it meanwhile. Its identify is then removed from
     * the dispatched map.
     */
    private void timeOutCheck() {
    	synchronized (mDispatchingMsgQueue) {
    		// The lock is held during delivery, so callbacks run under it and receiver lookups
    		// wait until the pass ends.
    		for (Iterator<IDispatchMsg> iterator = mDispatchingMsgQueue.iterator(); iterator.hasNext();) {
				IDispatchMsg msg = iterator.next();
				if (msg.getTimeToNotify() <= System.currentTimeMillis()) {
					broadCastMsgNotifyed(msg);
					boolean isDing = !hasNotifyed(msg);
					dispatchDelayedMsg(msg, isDing);
					removeMsgFromDispatchedQueue(msg);
					iterator.remove();
				}
			}
		}
    }
    
    @SuppressWarnings("unchecked")
	private void dispatchDelayedMsg(IDispatchMsg msg, boolean isDing) {
    	if (msg == null || messageCallbacks == null) {
			return;
		}
    	List paramList = msg.getParamList();
    	DispatchMsgType msgType = msg.getMsgType();
    	if (msgType == DispatchMsgType.P2P_Online_Msg) {
    		for(IP2PMessageCallback callback : messageCallbacks){
    			String conversationId = (String) paramList.get(0);
    			List<MessageItem> msgList = (List<MessageItem>) paramList.get(1);
    			callback.onPushMessage(conversationId, new ArrayList<MessageItem>(msgList), shouldDing(isDing));
    		}
		}else if (msgType == DispatchMsgType.P2P_Offline_Msg) {
			for(IP2PMessageCallback callback : messageCallbacks){
				Map<String, List<MessageItem>> map = (Map<String, List<MessageItem>>) paramList.get(0);
    			callback.onPushMessages(new HashMap<>(map), shouldDing(isDing));
    		}
		}else if (msgType == DispatchMsgType.PubPrivate_Online_Msg) {
			String creatorId = (String) paramList.get(0);
			List<MessageItem> msgList = (List<MessageItem>) paramList.get(1);
			for(IPublicMessageCallback callback : mPublicCallbacks){
				callback.onPushPublicMessage(creatorId, new ArrayList<MessageItem>(msgList), isDing);
			}
		}else if (msgType == DispatchMsgType.PubPrivate_Offline_Msg) {
			for(IPublicMessageCallback callback : mPublicCallbacks){
				Map<String, List<MessageItem>> map = (Map<String, List<MessageItem>>) paramList.get(0);
    			callback.onPushPublicMessages(new HashMap<>(map), isDing);
    		}
		}else {
			// An unknown type fails loudly in debug builds and is dropped silently otherwise.
			if (IMChannel.DEBUG) {
				throw new RuntimeException("should deal with new msgType="+msgType);
			}
		}
    }
    
    
    /**
     * Handles another instance's announcement. A queued message with that identify is dequeued and
     * delivered without a notification. If none is queued, the identify is recorded so that
     * message is delivered silently if it later arrives offline.
     */
    private void handleReceiveBroadCast(Context ctx, Intent intent) {
		if (ctx == null || intent == null) {
			return;
		}
		// 0 is the default when the extra is missing, so a zero hash is never treated as this
		// instance's own.
		int senderHashCode = intent.getIntExtra(PARAM_SENDER_HASH_CODE, 0);
		if (senderHashCode != 0 && senderHashCode == hashCode()) {
			return;
		}
		
		String msgId = intent.getStringExtra(PARAM_BROADCAST_MSGID);
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		IDispatchMsg msgToDispatch = null;
		synchronized (mDispatchingMsgQueue) {
			for (int i = 0; i < mDispatchingMsgQueue.size(); i++) {
				IDispatchMsg msg = mDispatchingMsgQueue.get(i);
				if (msgId.equals(msg.getMsgIdentify())) {
					msgToDispatch = msg;
					// Removing inside the index loop is harmless because the loop breaks right
					// after.
					mDispatchingMsgQueue.remove(i);
					break;
				}
			}
		}
		if (msgToDispatch != null) {
			dispatchDelayedMsg(msgToDispatch, false);
			removeMsgFromDispatchedQueue(msgToDispatch);
		}else {
			msgToDispatch = new DispatchMsgWrapper();
            msgToDispatch.setMsgIdentify(msgId);
            addMsgToDispatchedQueue(msgToDispatch);
		}
	}
    
    /**
     * Returns isDing unchanged unless a PC client is online and the account does not want
     * notifications then. Example: PC online, notify-when-PC-online off, isDing true gives false;
     * any other combination keeps isDing.
     */
    private boolean shouldDing(boolean isDing) {
    	boolean res;
    	
    	if (mWxContext.isNotifyMsgWhenPCWWOnline() || !mWxContext.isPCWWOnline()) {
			res = isDing;
		}else {
			res = false;
		}
		
		return res;
	}
    
    /**
     * Only plugin id 2 is subject to the PC-online rule; other plugins keep the incoming flag.
     */
    private boolean shouldPluginDing(NotifyPlugin notifyPlugin, boolean isDing){
    	boolean res;
    	if(notifyPlugin.getPluginid() == 2){
    		res = shouldDing(isDing);
    	}else{
    		res = isDing;
    	}
    	return res;
    }
    
    /**
     * ANDs the per-plugin flags. Once one plugin yields false, later plugins are checked with
     * false and the result stays false.
     */
    private boolean shouldPluginDing(List<NotifyPlugin> notifyPlugins, boolean isDing){
    	for(NotifyPlugin plugin:notifyPlugins){
    		isDing &= shouldPluginDing(plugin, isDing);
    	}
    	return isDing;
    }
	
	@Override
	public void onMsgFilter(long catId,  String extId) {
		// Ids matched by the AccountUtils check are converted by its id mapping before any
		// callback sees them; onMsgSecurity does the same.
		if(AccountUtils.isCnTaobaoUserId(extId)) {
			extId = AccountUtils.tbIdToHupanId(extId);
		}
		for(IP2PMessageCallback callback : messageCallbacks){
			callback.onMsgFilter(catId, extId);
		}
	}
	
	@Override
	public void onMsgSecurity(long catId, String extId, List<String> url, int securityLevel) {
		if(AccountUtils.isCnTaobaoUserId(extId)) {
			extId = AccountUtils.tbIdToHupanId(extId);
		}
		for(IP2PMessageCallback callback : messageCallbacks){
			callback.onMsgSecurity(catId, extId, url, securityLevel);
		}
	}
	
	@Override
	public void onOrderStatusChange(long catId,  String extId, int extContent) {
		for(ITradeInfoCallback callback : mTradeInfoCallbacks){
			// The int is turned into a WxOrderStatus inside the loop, once per callback.
			callback.onOrderStatusChange(catId, extId, WxOrderStatus.valueOf(extContent));
		}
	}
	
	
	@Override
	public boolean onPushSyncContactMsg(String userId, MessageItem msg,
			boolean isOnlinePush) {
		for(IP2PMessageCallback callback : messageCallbacks){
			callback.onPushSyncContactMsg(userId, msg, isOnlinePush);
		}
		// Always reports the push handled, even with no callback; the flag is passed on without
		// shouldDing.
		return true;
	}
	
	@Override
	public void onNeedAuthCheck(long catId, String extId, String simpleUrl) {
		for(IP2PMessageCallback callback : messageCallbacks){
			callback.onNeedAuthCheck(catId, extId, simpleUrl);
		}
	}
	
	  @Override
	  public void onUpdateData(String funcName, String appId, String tag, String updatedData) {    
		  // Only a non-empty funcName is processed; after that the tag alone picks the branch.
		  if(TextUtils.isEmpty(funcName))
			  return;
		  //service session id、secret
          if ("renewal_session".equals(tag)) {
              // For renewal_session, the JSON's id and secret are stored in the security store
              // under keys prefixed by appId. Both values are read before either is stored, so a
              // missing key makes getString throw and nothing is stored.
              try {
                  JSONObject jSsession = new JSONObject(updatedData);
                  String serviceSessionId = jSsession.getString("id");
                  String secret  = jSsession.getString("secret");
                  WXSecurityStoreWrapper.putString(appId+"_sessionId", serviceSessionId);
                  WXSecurityStoreWrapper.putString(appId+"_secret", secret);                
              } catch (JSONException e) {
                  Log.w(TAG, "onUpdateData", e);
              }        
          }
          else if ("track".equals(tag)) {
        	  try {
				JSONObject jsonObject = new JSONObject(updatedData);
				if("login".equals(jsonObject.optString("name"))){
					int allComsume = jsonObject.optInt("comsume");
					int allResult = jsonObject.optInt("result");// 0 success;1
																// fail
					Map<String, String> userTrack=new HashMap<String, String>();
					JSONArray jsonArray = jsonObject.optJSONArray("steps");
					if (jsonArray != null) {
						Map<String, Integer[]> tempMap = new HashMap<String, Integer[]>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectSteps = jsonArray.optJSONObject(i);
							if (jsonObjectSteps != null) {
								String stepName = jsonObjectSteps.optString("name");
								int stepComsume = jsonObjectSteps.optInt("comsume");
								int stepResult = jsonObjectSteps.optInt("result");
								tempMap.put(stepName, new Integer[] { stepResult, stepComsume });
							}
						}
						if (tempMap.size() > 0) {
							for (Entry<String, Integer[]> entry : tempMap.entrySet()) {
								String key = entry.getKey();
								Integer[] values = entry.getValue();
								if ("allot_dns".equals(key)) {
									userTrack.put("dns", String.valueOf(values[1]));
									if (values[0] == 0) {
										userTrack.put("dnsStatus", "1");
									} else {
										userTrack.put("dnsStatus", "2");
									}
								} else if ("allot".equals(key)) {
									userTrack.put("allot", String.valueOf(values[1]));
									if (values[0] == 0) {
										userTrack.put("allotStatus", "1");
									} else {
										userTrack.put("allotStatus", "2");
									}
								} else if ("connect2ims".equals(key)) {
									userTrack.put("ct", String.valueOf(values[1]));
									if (values[0] == 0) {
										userTrack.put("ctStatus", "1");
									} else {
										userTrack.put("ctStatus", "2");
									}
								} else if ("exchangekey".equals(key)) {
									userTrack.put("cv", String.valueOf(values[1]));
									if (values[0] == 0) {
										userTrack.put("cvStatus", "1");
									} else {
										userTrack.put("cvStatus", "2");
									}
								} else if ("loginstep".equals(key)) {
									userTrack.put("login", String.valueOf(values[1]));
									if (values[0] == 0) {
										userTrack.put("loginStatus", "1");
									} else {
										userTrack.put("loginStatus", "2");
									}
								}
								else if ("renewal".equals(key)) {
									userTrack.put("renewal", String.valueOf(values[1]));
									if (values[0] == 0) {
										userTrack.put("renewalStatus", "1");
									} else {
										userTrack.put("renewalStatus", "2");
									}
								}
							}
						}
					}

				
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
          }
    }

	@Override
	public void onNtfEsSysMsg(int type, Bundle data) {
		// Type 0 forwards an e-service status parsed from onService, and type 2 forwards a
		// conversation account change for toId. Every other type is ignored.
		if (data == null) {
			return;
		}
		if(type==0){
			String onService = data.getString("onService");
			String timestamp = data.getString("timestamp");
			// timestamp must be present, but its value is not used.
			if(TextUtils.isEmpty(onService) || TextUtils.isEmpty(timestamp)){
				return;
			}
			byte status = 0;
			boolean isError = false;
			try {
				// Byte.valueOf rejects text outside -128..127 as well as non-numbers, and either
				// failure drops the update.
				status = Byte.valueOf(onService);
			} catch (NumberFormatException e) {
				isError = true;
				if (SysUtil.isDebug()) {
					Log.d(TAG, "onNtfEsSysMsg: " + e);
				}
			}
			if (isError) {
				return;
			}
			for(ILoginCallback callback : loginNotifys){
				if (callback != null) {
					callback.onEServiceStatusUpdate(status);
				}
			}
			return;
		} else if (type==2) {
			final String toId = data.getString("toId");
			if (TextUtils.isEmpty(toId)) {
				return;
			}
			for(IP2PMessageCallback callback : messageCallbacks){
				if(callback == null){
					continue;
				}
				callback.onConversationAccountChanged(toId);
			}
		}
	}
	public Map<String, List<String>> getLoginTimeMap() {
		return mLoginTimeMap;
	}
	
	@Override
	public void onNtfGroupOperate(int operateCode, List<UserChggroup> contactGroupList, long version) {
		for (IContactCallback contactCallback : contactCallbacks) {
			contactCallback.onGroupInfoChanged(operateCode, contactGroupList, version);
		}
	}
	
	@Override
	public boolean onOtherTribeMsg(String friendId, String tribeId, int tribeType, int otherTribeMsgType, String pushNotify, boolean isOnlinePush) {
		for(ITribeMessageCallback callback : tribeMsgCallbacks){
			callback.onOtherTribeMsg(friendId, tribeId, tribeType, otherTribeMsgType, pushNotify, shouldDing(isOnlinePush));
		}
		// Like the other tribe paths, the result reflects only whether callbacks are registered.
		return tribeMsgCallbacks.size() > 0;
	}
	
	@Override
	public void onMsgReallyRead(List<IMsg> msgList, String conversationId) {
		for(IP2PMessageCallback callback : messageCallbacks){
			callback.onMsgReallyReaded(msgList, conversationId);
		}
	}
	
	@Override
	public void onAmpMessage(byte[] ampData, Map<String, String> additionalInfo) {
		// The raw bytes and the map are handed to each callback as they are, with no copy.
		for (IAmpMessageCallback callback : mAmpMessageCallbacks) {
			callback.onAmpMessagePush(ampData, additionalInfo);
		}
	}
	
	@Override
	public void onConfigChanged(List<String> listKeys) {
		// The changed keys go straight to ConfigFetcher.getAllConfig for this account; nothing is
		// dispatched to callbacks.
		ConfigFetcher.getInstance().getAllConfig(mWxContext, listKeys);
	}
	
	/**
	 * Registered in the constructor and unregistered in recycle. It runs on the main thread, since
	 * no handler is given at registration, and passes every notify-action broadcast to
	 * handleReceiveBroadCast, this instance's own included.
	 */
	private BroadcastReceiver mNotifyedReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleReceiveBroadCast(context, intent);
        }
    };


}
