/*
 * Runs an Android bound service that exposes a binder interface over the process-wide InetIO
 * network layer. onBind records whether the bind used the WX action and fills the app id, debug
 * flag and IM version from intent extras when they are not already set. If no application is
 * registered, onBind also loads the native library. Most binder calls first check the calling UID
 * against an allow list, which introduceMe fills. Account contexts are cached in a static map
 * shared with searchEgo, and listeners added over binder are dropped when their process dies.
 */
package com.alibaba.mobileim.channel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IBinder.DeathRecipient;
import android.os.Process;
import android.os.RemoteException;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.WxSecurity;
import com.alibaba.mobileim.channel.constant.WXType.WXSysEventType;
import com.alibaba.mobileim.channel.exception.WXRuntimeException;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.AlarmReceiver;
import com.alibaba.mobileim.channel.util.ContactNameUtil;
import com.alibaba.mobileim.channel.util.LoginLogger;
import com.alibaba.mobileim.channel.util.LogUtil2;
import com.alibaba.mobileim.channel.util.TaskExecutor;
import com.alibaba.util.SOManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InetIOService extends Service {

	private static final String TAG = "InetIOService";
	DataNetworkManager mDataNetworkManager;
	/**
	 * Set to true by setWxInBound and cleared only by quit with appId 2.
	 */
	boolean mWxInBound = false;
	/**
	 * Keyed by appId, so a second listener for the same appId replaces the first.
	 */
	Map<Integer, IWXSysListener> mListeners = new ConcurrentHashMap<Integer, IWXSysListener>();
	/**
	 * Static, so every instance of the service shares it; getEgoAccount fills it on demand.
	 */
	static Map<String, IEgoAccount> sCTXMap = new ConcurrentHashMap<String, IEgoAccount>(1);
	private static boolean sIsWxService = false;
	private IInetIOImpl impl ;
	/**
	 * Raised in onBind and onRebind and lowered in onUnbind; it is only logged.
	 */
	private int mBoundCount;
	IImageMsgPacker mPacker;
	
	/**
	 * Guarded by synchronizing on the list itself; introduceMe adds without checking, so a UID can
	 * appear more than once.
	 */
	List<Integer> mAllowUids = new ArrayList<Integer>(5);
	
	
	/**
	 * Built once per instance, so every onBind returns the same stub.
	 */
	public InetIOService() {
		impl = new IInetIOImpl(this);
	}
	
	public static final String EXTRA_APPID = "extra_appid";
	public static final String EXTRA_DEBUG = "extra_debug";
	public static final String EXTRA_IMVERSION = "extra_imversion";

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		// A missing or different action clears the flag, and because the flag is static the latest
		// bind decides it for all instances.
		if(action != null && action.equals("com.alibaba.mobileim.ACTION_WXSERVICE")){
			setWxService(true);
		}else{
			setWxService(false);
		}
		mBoundCount++;
		// An app id extra is read only while none is set, and it defaults to 0 when the extra is
		// absent.
		if(IMChannel.getAppId() == 0)
			InetIO.setAppId(intent.getIntExtra(EXTRA_APPID, 0));
		boolean mIsDebug = IMChannel.DEBUG;
		// The debug extra is read only when IMChannel.DEBUG is false; the same value later goes to
		// nsetDebugFlag.
		if(!mIsDebug){
			mIsDebug = intent.getBooleanExtra(EXTRA_DEBUG, false);
			InetIO.setDebug(mIsDebug);
		}
		
		// After an UnsatisfiedLinkError, the load waits one second and retries once, and a second
		// failure propagates. An interrupt during the wait, or a NoClassDefFoundError, is rethrown
		// as UnsatisfiedLinkError.
		if(IMChannel.getApplication() == null){
			InetIO.setContext(this);
			SOManager soManager = SOManager.getInstance(this);
			try {
				soManager.loadInetSo();
			} catch (UnsatisfiedLinkError error) {
				LogUtil2.error(TAG, "load inet so err.");
				try {
					Thread.sleep(1000);
					soManager.loadInetSo();
				} catch (InterruptedException e) {
					LogUtil2.printStack(TAG, e);
					throw new UnsatisfiedLinkError("InterruptedException");
				}
			}catch (NoClassDefFoundError e) {
				LogUtil2.printStack(TAG, e);
				throw new UnsatisfiedLinkError("cert check error.");
			}
			
			InetIO.nsetDebugFlag(mIsDebug);
		}
		
		if(IMChannel.getIMVersion() == null)
			InetIO.setImVersion(intent.getStringExtra(EXTRA_IMVERSION));
		
		LogUtil2.info(TAG, "onBind, It's wx service?" + isWxService());
		return impl;
	}

	
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil2.info(TAG, "Service_oncreate");
		// The log dump runs on the executor, and only in debug builds with app id 2.
		if(IMChannel.DEBUG && IMChannel.getAppId() == 2){
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				
				 LogUtil2.dumpLog(InetIOService.this);
			
				
			}}); 
		}
		InetIO inetIO = InetIO.getInstance();
		mDataNetworkManager = DataNetworkManager.getInstance();
		// onDestroy unregisters this receiver.
		mDataNetworkManager.registerNetBroadCastReceiver(this);
		mPacker = new ImageMsgPacker(this);
		inetIO.setImageMsgPacker(mPacker);
		// Tells the statically registered listener, if any, that the service state is 0.
		if(sListener != null){
			try {
				sListener.onWXSysListener(WXSysEventType.service_state.getValue(), 0);
			} catch (RemoteException e) {
				LogUtil2.exception("WxException", e.getMessage(), e);
			}
		}
	}
	
	

	@Override
	public void onDestroy(){
		LogUtil2.info(TAG, "onDestroy");
		AlarmReceiver.cancelAlarm(getApplicationContext());
		mDataNetworkManager.unRegisterNetBroadCastReceiver(this);
		super.onDestroy();
	}


	@Override
	public void onRebind(Intent intent) {
		mBoundCount++;
		LogUtil2.info(TAG, "onRebind, mBoundCount:" + mBoundCount);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	

	@Override
	public boolean onUnbind(Intent intent) {
		mBoundCount--;
		LogUtil2.info(TAG, "onUnbind, mBoundCount" + mBoundCount);
		// Returning true makes later binds go to onRebind instead of onBind.
		return true;
	}
	
	/**
	 * An unknown UID gets one retry through introduceMe on this service's own stub. Because this
	 * runs inside the caller's binder transaction, getCallingUid there still yields the same
	 * caller. The lock is reentrant, so introduceMe can lock the list again.
	 */
	final boolean isAllowUid(int uid){
		boolean contains;
		synchronized(mAllowUids){
			if(mAllowUids.contains(uid)){
				
			}else if(impl != null){
				try {
					impl.introduceMe("");
					LogUtil2.warn(TAG, "retry introduceMe");
				} catch (RemoteException e) {
					LogUtil2.exception("WxException", e.getMessage(), e);
				}
			}
			contains = mAllowUids.contains(uid);
		}
		LogUtil2.info(TAG, uid +"is allow? " +contains);
		return contains;
	}
	
	/**
	 * Only the five listed request codes are wrapped, together with the context, param, appId and
	 * current packer; any other code gets the caller's callback back unchanged.
	 */
	final IIChannelCallback getStubCallback(WXContextDefault ctx, int reqType,int param,int appId, IIChannelCallback callback) {
		if(reqType == 16777245 || 
				reqType == 16777745 || 
				reqType == 67108865 ||
				reqType == 16777332 ||
				reqType == 16777345) {
			WXIMAsycCallbackWrapper wrapper = new WXIMAsycCallbackWrapper(callback, ctx, InetIO.getInstance(), param, appId);
			wrapper.setImageMsgPacker(mPacker);
			return wrapper;
		} else {
			return callback;
		}

	}
	
	/**
	 * Each id is followed by a comma, so UIDs 1000 and 10123 give "1000,10123,".
	 */
	final String printAllowUids(){
		StringBuilder sb = new StringBuilder();
		synchronized(mAllowUids){
			for(Integer i : mAllowUids){
				sb.append(i).append(",");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Holds a single static slot: registering replaces the previous listener.
	 */
	private static IWXSysListener sListener;
	
	public static void registerListener(IWXSysListener listener){
		sListener = listener;
	}
	
	public static void unRegisterListener(){
		sListener = null;
	}
	
	
	static boolean isWxService(){
		return sIsWxService;
	}
	
	private static void setWxService(boolean flag){
		if(sIsWxService != flag){
			sIsWxService = flag;
		}
		
	}

	// Finds a cached account whose id or account name matches the given one
	static WXContextDefault searchEgo(String account){
		for(IEgoAccount ego : sCTXMap.values()){
			WXContextDefault ctx = (WXContextDefault) ego;
			String id = ctx.getId(0);
			// && binds tighter than ||, so the account-name comparison runs even when id or
			// account is null. Map iteration order decides which of several matches is returned.
			if(id != null && account != null && ContactNameUtil.isSame(id, account) || ContactNameUtil.isSame(ctx.getAccount(0), account)){
				return ctx;
			}
		}
		return null;
	}


	/**
	 * Every method checks the calling UID first, except isWxInBound, setWxInBound and introduceMe.
	 */
	class IInetIOImpl extends IInetIO.Stub {
		final InetIOService service;
		/**
		 * Stays empty unless IMChannel.DEBUG is set. It prefixes each rejection message, which is
		 * followed by the allowed UIDs and the caller's UID.
		 */
		private String errInfo = "";
		IInetIOImpl(InetIOService outer){
			service = outer;
			if(IMChannel.DEBUG)
				errInfo = "你hack旺信了吗? 签名证书不对吧？";
		}
		
		@Override
		public synchronized void asyncCall(IEgoAccount ctx, int reqType, byte[] reqinfo,
				int cookie, int param, int appId, int subAppId,
				IIChannelCallback callback) {

			if (!isAllowUid(getCallingUid())) {
				// Rejection throws an unchecked WXRuntimeException instead of returning an error.
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			InetIO inetIO = InetIO.getInstance();
			// The cast requires ctx to be a WXContextDefault.
			IIChannelCallback stubCallback = getStubCallback((WXContextDefault) ctx, reqType,param,appId,callback);

			inetIO.asyncCall(reqType, reqinfo, cookie, param, appId, subAppId, stubCallback);
		}

		@Override
		public List<String> getBoundAppIds() {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			return InetIO.getInstance().getBoundAppIds();
		}
		
		@Override
		public IEgoAccount getEgoAccount(String egoUserid) {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			// Locking makes the lookup and insert one step, so concurrent callers asking for the
			// same id get the same context.
			synchronized (sCTXMap) {
				IEgoAccount result = sCTXMap.get(egoUserid);
				if (result == null) {
					result = new WXContextDefault(egoUserid);
					sCTXMap.put(egoUserid, result);
				}
				return result;
			}
		}


		@Override
		public boolean isWxInBound() throws RemoteException {
			LogUtil2.debug(TAG, "isWxInBound"+mWxInBound);
			return mWxInBound;
		}

		@Override
		public void setWxInBound() {
			LogUtil2.debug(TAG, "setWxInBound true");
			mWxInBound = true;
		}

		@Override
		public void addWXSysListener(final IWXSysListener listener, final int appId)
				throws RemoteException {
			if(!isAllowUid(getCallingUid())){
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			LogUtil2.debug(TAG, "addWXSysListener" + listener.hashCode());

			// linkToDeath throws RemoteException if the listener's process is already dead, so
			// nothing is stored in that case. The death callback undoes all three registrations
			// for this appId.
			listener.asBinder().linkToDeath(new DeathRecipient() {

				public void binderDied() {
					mListeners.remove(appId);
					InetIO.getInstance().removeAccountChangeListener(appId);
					mDataNetworkManager.removeDataNetworkListener(appId);
				}

			}, 0);
			mListeners.put(appId, listener);
			// Only appId 2 receives account-change events.
			if(appId == 2)
				InetIO.getInstance().addAccountChangeListener(listener, appId);
			mDataNetworkManager.addDataNetworkListener(listener, appId);

			
		}

		@Override
		public void introduceMe(String packageName) throws RemoteException {
			int uid = getCallingUid();
			// A caller in the service's own process is admitted without a certificate check.
			if(Process.myUid() == uid ){
				synchronized (mAllowUids) {
					mAllowUids.add(uid);
				}
				
				LogUtil2.info(TAG, "uid:" + uid + " is same as service, introduceMe ok");
			}else{
				// Another caller is admitted only if its certificate check against the configured
				// app id passes; a failure is only logged.
				if(WxSecurity.getInstance().checkCertificateByUID(IMChannel.getAppId(), uid)){
					synchronized (mAllowUids) {
						mAllowUids.add(uid);
					}
					LogUtil2.info(TAG, "uid:" + uid + " has introduceMe ok");
				}else{
					LogUtil2.error(TAG, "uid:" + uid + " has introduceMe fail");
				}
			}
			
		}

		@Override
		public IEgoAccount getLoginEgoAccount() throws RemoteException {
			if(!isAllowUid(getCallingUid())){
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			return InetIO.getInstance().getLoginAccount();
		}

		@Override
		public void quit(int appId) throws RemoteException {
			if(!isAllowUid(getCallingUid())){
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			if(appId == 2){
				mWxInBound = false;
			}
			// When InetIO.quit returns 0, the service stops itself.
			if (InetIO.getInstance().quit(appId) == 0) {
				service.stopSelf();
			}
		}

		@Override
		public synchronized void login(final IEgoAccount ctx, LoginParam param) {
			if(!isAllowUid(getCallingUid())){
				LoginLogger.log("WxLogin", "introduceMe failed");
				throw new WXRuntimeException(errInfo + printAllowUids() +" uid:"+getCallingUid());
			}
			InetIO.getInstance().login(ctx, param);
		}

		@Override
		public synchronized void logout(IEgoAccount ctx, int reason) throws RemoteException {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() + " uid:" + getCallingUid());
			}
			InetIO inetIO = InetIO.getInstance();
			inetIO.logout(ctx, reason, false);
		}

		@Override
		public synchronized void setImageMsgPacker(IImageMsgPacker packer)
				throws RemoteException {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() + " uid:" + getCallingUid());
			}
			InetIO.getInstance().setImageMsgPacker(packer);
			// Also kept on the service, so callbacks wrapped afterwards by getStubCallback use
			// this packer.
			service.mPacker = packer;
		}

		@Override
		public void destryoInetIO() throws RemoteException {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() + " uid:" + getCallingUid());
			}
			InetIO.getInstance().destroyInetIO();
			
		}



		@Override
		public synchronized void logoutCurrentAccount(int reason) {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() + " uid:" + getCallingUid());
			}
			InetIO.getInstance().logoutCurrentAccount(reason);
		}



		@Override
		public void setCurrentConversationId(String conversationId) {
			if (!isAllowUid(getCallingUid())) {
				throw new WXRuntimeException(errInfo + printAllowUids() + " uid:" + getCallingUid());
			}
			InetIO.getInstance().setCurrentConversationId(conversationId);
		}
		
		

	}

}
