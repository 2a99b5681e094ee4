/*
 * Adapts the Wx IM core (YWIMCore) to the app's ImService interface, covering login with a stored
 * wxToken or a havana token, logout, login state queries, and forwarding of connection,
 * unread-count and push events to the app's own listener sets. Both login paths build a
 * YWLoginParam and hand it to doLogin. On success, doLogin wires up conversation and contact
 * listeners, calls enableListener to attach the unread and push listeners to the core, and fires
 * onReConnected on the connection bridge. logout detaches those listeners through unableListener
 * and tells each registered push and unread listener to log out.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.openim.factory.WxMessageUtils;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImUtils;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.UserContext;

import java.util.HashSet;
import java.util.Set;

public class ImServiceWxImpl extends AbstractBaseImService implements ImService {

	public static final String TAG = "ImServiceWxImpl";

	/**
	 * Error code passed to the login callback when no wxToken is stored for the login id.
	 */
	public static final int WX_TOKEN_GET_EMPTY = -10001;
	
	/**
	 * App-level connection listeners, guarded by synchronizing on the set itself in the dispatch
	 * loops and in unregister.
	 */
	private final Set<ImConnectionListener> mCacheConnectionListeners = new HashSet<ImConnectionListener>();

	/**
	 * Single bridge from the core's connection events to mCacheConnectionListeners, created lazily
	 * the first time registerConnectionListener runs.
	 */
	private IYWConnectionListener mConnectionListener;

	private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;

	private IYWPushListener mPushListener;

	/**
	 * The push and unread sets are changed and iterated without locking; dispatch over them runs
	 * inside Runnables handed to post.
	 */
	private Set<ImPushListener<ImMessage>> mPushListenerSet = new HashSet<ImPushListener<ImMessage>>();

	private Set<ImUnreadChangeListener> mUnreadListenerSet = new HashSet<ImUnreadChangeListener>();
	
	/**
	 * Static, so one value is shared by all instances; it is set in the bridge's onReConnected,
	 * including the call doLogin makes after a successful login.
	 */
	private static long mLatestConnectTime;

	public ImServiceWxImpl(OpenImCore openImContext) {
		super(openImContext);
	}

	/**
	 * 尝试使用本地保存的 wxToken 登录
	 * 
	 * @return 登录信息
	 */
	@Override
	public ImLoginInfo wxTokenLogin(ImLoginInfo info, ImLoginCallback callback) {
		// The token is looked up by the id converted through loginId2EnAliIntLongId, while the
		// login itself uses the unconverted id.
		String wxLoginId = info.getLoginId();
		final String wxToken = WXUtil.getWXToken(ImUtils.loginId2EnAliIntLongId(wxLoginId));
		final ImLoginInfo loginInfo = info;
		final ImLoginCallback loginCallback = callback;
		// Set before the lookup; it is reset only when the token is empty and there is no callback
		// to report the failure to.
		info.setTryWxToken(true);
		
		if (TextUtils.isEmpty(wxToken)) {
			if (callback != null) {
				String error = "wxToken empty " + wxLoginId;
				loginInfo.setErrorMsg(error);
				loginCallback.onError(new ImException(WX_TOKEN_GET_EMPTY, error), loginInfo);
			} else {
				loginInfo.setTryWxToken(false);
			}
		} else {
			final OpenImCore openImContext = getOpenImContext();
			openImContext.setLoginId(wxLoginId);
			YWLoginParam loginParam = new YWLoginParam(wxLoginId, wxToken, ImContextFactory.getAppKey());
			loginParam.setPwdType(YWPwdType.token);
			doLogin(openImContext, loginParam, loginInfo, loginCallback);
		}
		// Returns the same object that was passed in; the login outcome arrives later through the
		// callback.
		return info;
	}

	@Override
	public void login(ImLoginParam loginParam, ImLoginInfo loginInfo,
			ImLoginCallback loginCallback) {
		YWLoginParam loginParamWx = null;
		final OpenImCore openImContext = getOpenImContext();
		if(loginParam != null){
			openImContext.setLoginId(loginParam.getLoginId());
			// Account login sends the havana token as the password; a null loginParam still
			// reaches doLogin with a null YWLoginParam.
			loginParamWx = new YWLoginParam(loginParam.getLoginId(), loginParam.getHavanaToken(), ImContextFactory.getAppKey());
			loginParamWx.setPwdType(YWPwdType.havana_token);
		}
		doLogin(openImContext, loginParamWx, loginInfo, loginCallback);
	}
	

	/**
	 * 具体登录过程
	 */
	private void doLogin(final OpenImCore openImContext,
			final YWLoginParam loginParam, final ImLoginInfo loginInfo,
			final ImLoginCallback loginCallback) {
		// Passing null creates the connection bridge if needed and attaches it to the core when a
		// login id is set, without adding an app listener.
		registerConnectionListener(null);
		final YWIMCore imCore = openImContext.getImCore();
		// With no core, the error goes only to the callback, and nothing is reported if the
		// callback is null.
		if(imCore == null){
			if(loginCallback != null){
				String error = "ImCore error"; 
				loginInfo.setErrorMsg(error);
				loginCallback.onError(new Throwable(error), loginInfo);
			}
			return;
		}
		imCore.login(loginParam, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// Uses the login id that was set on the context before the call to pick the
				// matching ImContext.
				ImContext imContext = ImContextFactory.getInstance().withWx(openImContext.getLoginId());
				imContext.getConversationService().addConversationListener(null);
				imContext.getContactsService().addContactListener(null);
				// Hooks unread and push forwarding into this core; repeated logins reuse the same
				// listener objects held in the fields.
				enableListener(imCore);
				if (loginCallback != null) {
					loginInfo.setErrorMsg(null);
					loginCallback.onSuccess(result, loginInfo);
				}
				// Fires onReConnected so registered listeners and mLatestConnectTime are updated
				// on login, not only on later reconnects.
				if (mConnectionListener != null) {
					mConnectionListener.onReConnected();
				}
			}

			@Override
			public void onError(int errCode, String description) {
				if (loginCallback != null) {
					loginInfo.setErrorMsg(description);
					// The core's description goes into loginInfo, while the exception carries the
					// fixed text atmLoginError.
					loginCallback.onError(new ImException(errCode, "atmLoginError"), loginInfo);
				}
			}

			@Override
			public void onProgress(int i) {

			}
		});
	}

	@Override
	public void logout(final ImCallback callback) {
		final YWIMCore imCore = getOpenImContext().getImCore();
		// Without a core the callback is never called.
		if(imCore == null)
			return;
		imCore.getLoginService().logout(new IWxCallback() {
			@Override
			public void onSuccess(Object... args) {
				// Listeners are detached only after the core confirms logout.
				unableListener(imCore);
				if (callback != null)
					callback.onSuccess(args);
			}

			@Override
			public void onError(int errCode, String description) {
				if (callback != null)
					callback.onError(null, description);
			}

			@Override
			public void onProgress(int i) {

			}
		});
	}

	@Override
	public boolean isLogin() {
		return ImLoginState.success.equals(getLoginState());
	}

	@Override
	public UserContext getUserContext() {
		final YWIMCore imCore = getOpenImContext().getImCore();
		return imCore != null ? imCore.getUserContext() : null;
	}


	@Override
	public boolean isPcOnline() {
		final YWIMCore imCore = getOpenImContext().getImCore();
		return imCore != null ? imCore.isPCWWOnline() : false;
	}

	@Override
	public ImLoginState getLoginState() {
		final YWIMCore imCore = getOpenImContext().getImCore();
		// A missing core counts as idle, so isLogin returns false.
		if(imCore == null)
			return ImLoginState.idle;
		return ImLoginState.valueOf(imCore.getLoginState().getValue());
	}

	@Override
	public void setLoginId(String loginId) {
		getOpenImContext().setLoginId(loginId);
	}


	@Override
	public void setAliId(String aliId) {
		getOpenImContext().setAliId(aliId);
	}

	public static long getLatestConnectTime() {
		return mLatestConnectTime;
	}

	@Override
	public void registerConnectionListener(ImConnectionListener connectionListener) {
		// A listener already in the set returns early, so it is neither added twice nor does it
		// cause another attachment to the core.
		if(mCacheConnectionListeners.contains(connectionListener))
			return;
		if(mConnectionListener == null)
			mConnectionListener = new IYWConnectionListener() {

				@Override
				public void onDisconnect(int code, String info) {
					synchronized (mCacheConnectionListeners) {
						for (ImConnectionListener listener : mCacheConnectionListeners) {
							listener.onDisconnect(code, info);
						}
					}
				}

				@Override
				public void onReConnecting() {
					synchronized (mCacheConnectionListeners) {
						for (ImConnectionListener listener : mCacheConnectionListeners) {
							listener.onReConnecting();
						}
					}
				}

				@Override
				public void onReConnected() {
					// The timestamp is recorded before listeners run, so they can read it through
					// getLatestConnectTime.
					mLatestConnectTime = System.currentTimeMillis();
					synchronized (mCacheConnectionListeners) {
						for (ImConnectionListener listener : mCacheConnectionListeners) {
							listener.onReConnected();
						}
					}
				}
			};
		
			// The app listener is stored even when no login id is set yet, and it starts getting
			// events once the bridge is attached to the core.
			if(connectionListener != null){
				synchronized (mCacheConnectionListeners) {
					mCacheConnectionListeners.add(connectionListener);
				}
			}
			// The bridge attaches only when a login id is set; doLogin calls this after
			// setLoginId, so the attachment happens then.
			if(TextUtils.isEmpty(getOpenImContext().getLoginId()))
				return;
			YWIMCore imCore = getOpenImContext().getImCore();
			if(imCore != null)
				imCore.addConnectionListener(mConnectionListener);
	}

	@Override
	public void unregisterConnectionListener(ImConnectionListener connectionListener) {
		synchronized (mCacheConnectionListeners) {
			mCacheConnectionListeners.remove(connectionListener);
		}
	}

	@Override
	public void registerMessagePushListener(ImPushListener<ImMessage> pushListener) {
		// Null is ignored, and the HashSet drops duplicates.
		if(pushListener != null)
			mPushListenerSet.add(pushListener);
	}

	@Override
	public void unregisterMessagePushListener(ImPushListener<ImMessage> pushListener) {
		mPushListenerSet.remove(pushListener);
	}

	@Override
	public void registerUnreadChangeListener(ImUnreadChangeListener unreadListener) {
		if(unreadListener != null)
			mUnreadListenerSet.add(unreadListener);
	}

	@Override
	public void unregisterUnreadChangeListener(ImUnreadChangeListener unreadListener) {
		mUnreadListenerSet.remove(unreadListener);
	}

	
	@Override
	public PaasImCore getPaasImCore() {
		return null;
	}

	@Override
	public String getLoginFailInfo() {
		return null;
	}

	@Override
	public YWIMCore getImCore() {
		return getOpenImContext().getImCore();
	}

	private void enableListener(final YWIMCore imCore) {
		if(mConversationUnreadChangeListener == null)
			mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
				@Override
				public void onUnreadChange() {
					// The total is read inside the posted Runnable, so listeners receive the count
					// as it stands when the Runnable runs.
					post(new Runnable() {
						@Override
						public void run() {
							int count = imCore.getConversationService().getAllUnreadCount();
							for (ImUnreadChangeListener listener : mUnreadListenerSet) {
								listener.onChangeUnread(count);
							}
						}
					});
				}
			};
			imCore.getConversationService().addTotalUnreadChangeListener(mConversationUnreadChangeListener);
			
			if (mPushListener == null)
			mPushListener = new IYWPushListener() {
			@Override
			public void onPushMessage(IYWContact user, YWMessage message) {
				post(new Runnable() {
					@Override
					public void run() {
						String appKey = user.getAppKey();
						// The app's own mtop appkey is replaced with enaliint before the id prefix
						// is built.
						if (TextUtils.equals(appKey, SourcingBase.getInstance().getRuntimeContext().getMtopAppkey())) {
							appKey = "enaliint";
						}
						
						ImUser imUser = null;
						// fullId is the appkey followed by the user id; for example, appkey
						// enaliint and user id 123 give enaliint123. If this equals the author id,
						// the contact becomes the author; otherwise a contact is built from the
						// author's user id alone.
						String fullId = appKey + user.getUserId();
						if (TextUtils.equals(fullId,message.getAuthorId())) {
							imUser = WxImUserFactory.createContact(user);
						} 
						else {
							String authorUserId =message.getAuthorUserId();
							imUser = WxImUserFactory.createContact(authorUserId, null, authorUserId);
						}
						
						ImMessage imMessage = WxMessageUtils.convertMessage(message, imUser);
						// A message that convertMessage returns as null is dropped.
						if(imMessage != null) {
							// An exception from one listener is caught and printed, and it also
							// stops delivery to the listeners after it; the tribe path below has
							// no such catch.
							try {
								for (ImPushListener<ImMessage> listener : mPushListenerSet)  {
									listener.onPush(imMessage);
								}
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
			@Override
			public void onPushMessage(final YWTribe tribe, final YWMessage message) {
				post(new Runnable() {
					@Override
					public void run() {
						// Tribe messages use the tribe itself as the message's user.
						ImUser user = WxImUserFactory.createTribe(tribe);
						ImMessage imMessage = WxMessageUtils.convertMessage(message, user);
						if(imMessage != null) {
							for (ImPushListener<ImMessage> listener : mPushListenerSet)  {
								listener.onPush(imMessage);
							}
						}
					}
				});
			}
		};
		
		imCore.getConversationService().addPushListener(mPushListener);
	}

	/**
	 * Removes the listener objects created in enableListener; the fields keep them, so a later
	 * login reuses them.
	 */
	private void unableListener(YWIMCore imCore) {
		IYWConversationService conversationService = imCore.getConversationService();
		conversationService.removeTotalUnreadChangeListener(mConversationUnreadChangeListener);
		conversationService.removePushListener(mPushListener);
		// Each registered listener is told of the logout but stays in its set.
		for (ImPushListener<ImMessage> pushListener : mPushListenerSet) {
			pushListener.logout();
		}
		for (ImUnreadChangeListener unreadChangeListener : mUnreadListenerSet) {
			unreadChangeListener.logout();
		}
	}

}
